// Stand-in replacement for DBFlow, written for this app (own code, shaped by its callers).
package com.raizlabs.android.dbflow.annotation;

/** Collation names for ORDER BY ... COLLATE. UNICODE is the one Android's SQLite registers for locale-aware sorting. */
public enum Collate {
    UNICODE
}
