// Stand-in replacement for DBFlow, written for this app (own code, shaped by its callers).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

/** column = value (a bound argument; null gives IS NULL), or column = other column. */
public class Operator<T> implements SQLOperator {

    private final IProperty column;
    private final Object value;
    private final IProperty otherColumn;

    public Operator(IProperty column, T value) {
        this.column = column;
        this.value = value;
        this.otherColumn = null;
    }

    public Operator(IProperty column, IProperty otherColumn) {
        this.column = column;
        this.value = null;
        this.otherColumn = otherColumn;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(column.getQuery());
        if (otherColumn != null) {
            query.append('=').append(otherColumn.getQuery());
        } else if (value == null) {
            query.append(" IS NULL");
        } else {
            query.append("=?");
            args.add(value);
        }
    }
}
