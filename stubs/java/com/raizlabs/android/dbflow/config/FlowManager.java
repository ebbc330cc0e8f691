// Stand-in replacement for DBFlow, written for this app (own code, shaped by its callers).
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.util.Log;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** Entry point: holds the config and the app's database holder, and finds a table's database and adapter. */
public final class FlowManager {

    static final String TAG = "FlowManager";
    private static final String HOLDER_CLASS = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static volatile FlowConfig config;
    private static volatile DatabaseHolder holder;

    private FlowManager() {
    }

    /**
     * Loads the app's GeneratedDatabaseHolder by reflection and, when the config asks for it, opens
     * every database (creating its tables). Calling it again (a new Application in a test) closes the
     * databases of the previous call first and starts over with the new context.
     */
    public static synchronized void init(FlowConfig flowConfig) {
        DatabaseHolder previous = holder;
        holder = null;
        if (previous != null) {
            for (DatabaseDefinition definition : previous.getDatabaseDefinitions()) {
                definition.close();
            }
        }
        config = flowConfig;
        try {
            holder = (DatabaseHolder) Class.forName(HOLDER_CLASS).newInstance();
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "Could not find " + HOLDER_CLASS + ": no database is registered");
            return;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Could not create " + HOLDER_CLASS, e);
        }
        if (flowConfig.openDatabasesOnInit()) {
            for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) {
                definition.getWritableDatabase();
            }
        }
    }

    public static Context getContext() {
        FlowConfig current = config;
        if (current == null) {
            throw new IllegalStateException("FlowManager.init(FlowConfig) has not been called");
        }
        return current.getContext();
    }

    private static DatabaseHolder holder() {
        DatabaseHolder current = holder;
        if (current == null) {
            throw new IllegalStateException("No database holder: FlowManager.init(FlowConfig) has not been called"
                    + " or " + HOLDER_CLASS + " is missing");
        }
        return current;
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = holder().getDatabase(databaseClass);
        if (definition == null) {
            throw new IllegalStateException("Database " + databaseClass.getName() + " is not registered");
        }
        return definition;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = holder().getDatabaseForTable(table);
        if (definition == null) {
            throw new IllegalStateException("Model " + table.getName() + " has no table in any registered database");
        }
        return definition;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }
}
