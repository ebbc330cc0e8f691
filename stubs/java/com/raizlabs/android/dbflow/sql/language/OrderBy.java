// Stand-in replacement for DBFlow, written for this app (own code, shaped by its callers).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.annotation.Collate;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** One ORDER BY term: column [COLLATE name] [ASC|DESC]. */
public class OrderBy {

    private final IProperty column;
    private Collate collation;
    private Boolean ascending;

    private OrderBy(IProperty column, Boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }

    public static OrderBy fromProperty(IProperty column) {
        return new OrderBy(column, null);
    }

    static OrderBy fromProperty(IProperty column, boolean ascending) {
        return new OrderBy(column, ascending);
    }

    public OrderBy collate(Collate collation) {
        this.collation = collation;
        return this;
    }

    public OrderBy ascending() {
        ascending = true;
        return this;
    }

    public String getQuery() {
        StringBuilder query = new StringBuilder(column.getQuery());
        if (collation != null) {
            query.append(" COLLATE ").append(collation.name());
        }
        if (ascending != null) {
            query.append(ascending ? " ASC" : " DESC");
        }
        return query.toString();
    }
}
