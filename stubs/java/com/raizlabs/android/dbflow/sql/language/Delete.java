// Stand-in replacement for DBFlow, written for this app (own code, shaped by its callers).
package com.raizlabs.android.dbflow.sql.language;

/** DELETE FROM a table: new Delete().from(X)[.where(..)].query(), or Delete.table(X, conditions...). */
public class Delete {

    public <T> From<T> from(Class<T> table) {
        return new From<>(null, table);
    }

    /** Deletes the rows of the table matching all conditions (every row when none is given). */
    public static <T> void table(Class<T> table, SQLOperator... conditions) {
        new Delete().from(table).where(conditions).query();
    }
}
