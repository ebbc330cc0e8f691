// Stand-in replacement for DBFlow, written for this app (own code, shaped by its callers).
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Saver of tables with an AUTOINCREMENT id. A model whose id is 0 or less is inserted without it
 * (getInsertStatementQuery() + bindToInsertStatement from 1) and gets the new row id through
 * updateAutoIncrement; a model that already carries an id is inserted with it
 * (getCompiledStatementQuery() + bindToStatement).
 */
public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    @Override
    public long insert(T model, DatabaseWrapper wrapper) {
        Number id = getModelAdapter().getAutoIncrementingId(model);
        if (id != null && id.longValue() > 0) {
            return executeInsert(model, wrapper, getModelAdapter().getCompiledStatementQuery(), true);
        }
        return executeInsert(model, wrapper, getModelAdapter().getInsertStatementQuery(), false);
    }
}
