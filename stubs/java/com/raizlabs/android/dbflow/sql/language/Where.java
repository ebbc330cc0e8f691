// Stand-in replacement for DBFlow, written for this app (own code, shaped by its callers).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A whole SELECT or DELETE: conditions (joined with AND), ORDER BY, LIMIT, and the ways to run it.
 * Every value goes to SQLite as a bound argument, never into the SQL text.
 */
public class Where<T> {

    private final From<T> from;
    private final OperatorGroup conditions = OperatorGroup.clause();
    private final List<OrderBy> orderBys = new ArrayList<>();
    private int limit = -1;

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> orderBy(IProperty column, boolean ascending) {
        orderBys.add(OrderBy.fromProperty(column, ascending));
        return this;
    }

    public Where<T> orderBy(OrderBy orderBy) {
        orderBys.add(orderBy);
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    /** Builds the SQL text; the values of its `?`s are added to args in order. */
    String toSql(boolean count, List<Object> args) {
        StringBuilder query = new StringBuilder();
        String table = From.tableName(from.table);
        if (from.select == null) {
            query.append("DELETE FROM ").append(table);
        } else {
            query.append("SELECT ").append(count ? "COUNT(*)" : from.joins.isEmpty() ? "*" : table + ".*");
            query.append(" FROM ").append(table);
        }
        for (Join<?, T> join : from.joins) {
            join.appendToQuery(query, args);
        }
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendConditionToQuery(query, args);
        }
        if (!count && !orderBys.isEmpty()) {
            query.append(" ORDER BY ");
            for (int i = 0; i < orderBys.size(); i++) {
                query.append(i > 0 ? "," : "").append(orderBys.get(i).getQuery());
            }
        }
        if (!count && limit >= 0) {
            query.append(" LIMIT ").append(limit);
        }
        return query.toString();
    }

    private DatabaseWrapper database() {
        return FlowManager.getWritableDatabaseForTable(from.table);
    }

    /** Runs the DELETE (and answers null), or runs the SELECT and answers its cursor. */
    public FlowCursor query() {
        return query(database());
    }

    public FlowCursor query(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        String sql = toSql(false, args);
        if (from.select == null) {
            wrapper.executeUpdateDelete(sql, args.toArray());
            return null;
        }
        return wrapper.rawQuery(sql, args.toArray());
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<T> models = new ArrayList<>();
        FlowCursor cursor = query();
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /** The first row, or null when none matches. */
    public T querySingle() {
        if (limit < 0) {
            limit = 1;
        }
        List<T> models = queryList();
        return models.isEmpty() ? null : models.get(0);
    }

    /** Whether any row matches (a COUNT(*) query). */
    public boolean hasData(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        return wrapper.simpleQueryForLong(toSql(true, args), args.toArray()) > 0;
    }
}
