// Stand-in replacement for DBFlow, written for this app (own code, shaped by its callers).
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** Writes one model: update when the adapter says the row exists, else insert. */
public class ModelSaver<T> {

    private ModelAdapter<T> modelAdapter;

    public void setModelAdapter(ModelAdapter<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<T> getModelAdapter() {
        return modelAdapter;
    }

    public boolean save(T model, DatabaseWrapper wrapper) {
        if (modelAdapter.exists(model, wrapper)) {
            return update(model, wrapper);
        }
        return insert(model, wrapper) > -1;
    }

    /** UPDATE with getUpdateStatementQuery() and bindToUpdateStatement; true when a row changed. */
    public boolean update(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getUpdateStatementQuery());
        try {
            modelAdapter.bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    /** INSERT with getInsertStatementQuery() bound from 1 (start 0); the row id goes to updateAutoIncrement. */
    public long insert(T model, DatabaseWrapper wrapper) {
        return executeInsert(model, wrapper, modelAdapter.getInsertStatementQuery(), false);
    }

    /** Runs an insert: with the full column list (bindToStatement) or the insert list (bindToInsertStatement). */
    protected long executeInsert(T model, DatabaseWrapper wrapper, String sql, boolean allColumns) {
        DatabaseStatement statement = wrapper.compileStatement(sql);
        long id;
        try {
            if (allColumns) {
                modelAdapter.bindToStatement(statement, model);
            } else {
                modelAdapter.bindToInsertStatement(statement, model);
            }
            id = statement.executeInsert();
        } finally {
            statement.close();
        }
        if (id > -1) {
            modelAdapter.updateAutoIncrement(model, id);
        }
        return id;
    }
}
