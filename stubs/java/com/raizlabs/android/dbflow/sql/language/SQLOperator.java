// Stand-in replacement for DBFlow, written for this app (own code, shaped by its callers).
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A condition of a WHERE or ON clause. */
public interface SQLOperator {

    /** Appends the condition's SQL, with a `?` for each value, and adds the values to args in order. */
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
