// Stand-in replacement for DBFlow, written for this app (own code, shaped by its callers).
package com.raizlabs.android.dbflow.sql.language.property;

/** A column as it appears in SQL. */
public interface IProperty {

    /** The quoted column name, table-qualified when made with withTable(). */
    String getQuery();
}
