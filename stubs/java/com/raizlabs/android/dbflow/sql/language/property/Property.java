// Stand-in replacement for DBFlow, written for this app (own code, shaped by its callers).
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

/** A column of a model's table, holding values of type T. */
public class Property<T> implements IProperty {

    private final Class<?> table;
    private final String columnName;
    private final boolean withTable;

    public Property(Class<?> table, String columnName) {
        this(table, columnName, false);
    }

    private Property(Class<?> table, String columnName, boolean withTable) {
        this.table = table;
        this.columnName = columnName;
        this.withTable = withTable;
    }

    /** The same column written as `Table`.`column`, for joins. */
    public Property<T> withTable() {
        return new Property<>(table, columnName, true);
    }

    /** column = value, the value bound as an argument (a Boolean as 1/0). */
    public Operator<T> eq(T value) {
        return new Operator<>(this, value);
    }

    /** column = other column. */
    public Operator<T> eq(IProperty other) {
        return new Operator<>(this, other);
    }

    @Override
    public String getQuery() {
        String name = QueryBuilder.quoteIfNeeded(columnName);
        return withTable ? FlowManager.getModelAdapter(table).getTableName() + "." + name : name;
    }
}
