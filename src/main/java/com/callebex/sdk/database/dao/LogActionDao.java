/*
 * Reads and writes LogAction rows with ActiveAndroid: single saves, a full-table read, a batched
 * update and a delete filtered by sync state.
 */
package com.callebex.sdk.database.dao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.callebex.sdk.database.LogAction;
import com.callebex.sdk.service.status.SyncState;

import java.util.List;

public class LogActionDao {

    public Long insert(LogAction logAction) {
        return logAction.save();
    }

    public void update(LogAction logAction) {
        logAction.save();
    }

    public List<LogAction> getAll() {
        return new Select().from(LogAction.class).execute();
    }

    public void updateAll(List<LogAction> logActions) {
        // All saves share one transaction; if any save throws, setTransactionSuccessful is skipped
        // and endTransaction in finally rolls back every row of the batch.
        ActiveAndroid.beginTransaction();

        try {
            for (LogAction la : logActions) {
                update(la);
            }
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Removes every row whose SyncState matches, without loading the rows first.
     */
    public void deleteBySyncState(SyncState syncState) {
        new Delete().from(LogAction.class)
                .where("SyncState = ?", syncState)
                .execute();
    }
}
