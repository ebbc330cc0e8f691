// Stand-in replacement for DBFlow, written for this app (own code, shaped by its callers).
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** INNER JOIN of table J into a query over F; on(..) gives the query back. */
public class Join<J, F> {

    private final From<F> from;
    private final Class<J> table;
    private final OperatorGroup on = OperatorGroup.clause();

    Join(From<F> from, Class<J> table) {
        this.from = from;
        this.table = table;
    }

    public From<F> on(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) {
            on.and(condition);
        }
        return from;
    }

    void appendToQuery(StringBuilder query, List<Object> args) {
        query.append(" INNER JOIN ").append(From.tableName(table));
        if (!on.isEmpty()) {
            query.append(" ON ");
            on.appendConditionToQuery(query, args);
        }
    }
}
