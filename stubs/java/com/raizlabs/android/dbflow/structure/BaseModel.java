// Stand-in replacement for DBFlow, written for this app (own code, shaped by its callers).
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Superclass of the app's models. It has no instance fields (Gson serialises the models for the
 * API); the adapter is looked up by class each time.
 *
 * save() runs save(DatabaseWrapper) inside one SQL transaction, so a model that overrides
 * save(DatabaseWrapper) to write related rows (Order, DiscussionComment) has them written by every
 * save() call, together with its own row.
 */
public class BaseModel {

    @SuppressWarnings("unchecked")
    private <T> ModelAdapter<T> modelAdapter() {
        return FlowManager.getModelAdapter((Class<T>) getClass());
    }

    public boolean save() {
        DatabaseWrapper wrapper = FlowManager.getWritableDatabaseForTable(getClass());
        wrapper.beginTransaction();
        try {
            boolean saved = save(wrapper);
            wrapper.setTransactionSuccessful();
            return saved;
        } finally {
            wrapper.endTransaction();
        }
    }

    /** Saves this row through its adapter: update when it exists, else insert. */
    public boolean save(DatabaseWrapper wrapper) {
        return modelAdapter().save(this, wrapper);
    }

    /** Reloads this model's columns from its row, found by its primary key. */
    public void load() {
        modelAdapter().load(this, FlowManager.getWritableDatabaseForTable(getClass()));
    }
}
