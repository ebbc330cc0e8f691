// Stand-in replacement for DBFlow, written for this app (own code, shaped by its callers).
package com.raizlabs.android.dbflow.sql.language;

/** Static starts of queries. */
public final class SQLite {

    private SQLite() {
    }

    /** SELECT COUNT(*): finish with from(..).where(..).hasData(wrapper). */
    public static Select selectCountOf() {
        return new Select(true);
    }
}
