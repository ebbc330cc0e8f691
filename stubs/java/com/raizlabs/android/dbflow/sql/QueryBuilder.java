// Stand-in replacement for DBFlow, written for this app (own code, shaped by its callers).
package com.raizlabs.android.dbflow.sql;

/** SQL name quoting. */
public final class QueryBuilder {

    private QueryBuilder() {
    }

    /** Wraps a name in backticks unless it already is, so "name" and "`name`" give the same text. */
    public static String quoteIfNeeded(String name) {
        if (name == null || name.equals("*") || (name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) {
            return name;
        }
        return "`" + name.replace("`", "``") + "`";
    }
}
