// Stand-in replacement for DBFlow, written for this app (own code, shaped by its callers).
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** Work done with the database inside one SQL transaction. */
public interface ITransaction {

    void execute(DatabaseWrapper databaseWrapper);
}
