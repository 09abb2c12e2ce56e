/*
 * Records actions in a log table and tracks their sync state. New entries start as NEW, batches
 * are re-flagged and saved together, rows marked as in progress can be dropped, and reads are
 * refused while any row is still syncing.
 */
package com.callebex.sdk.database.service;

import com.callebex.sdk.database.LogAction;
import com.callebex.sdk.database.dao.LogActionDao;
import com.callebex.sdk.service.status.SyncState;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class LogActionService {

    private final LogActionDao logActionDao;

    public LogActionService() {
        logActionDao = new LogActionDao();
    }

    /**
     * States are changed in memory first, then the whole list is saved in one transaction.
     */
    public void updateLogActions(List<LogAction> logActions, SyncState syncState) {
        for(LogAction l : logActions) {
            l.setSyncState(syncState);
        }
        logActionDao.updateAll(logActions);
    }

    public void deleteSyncInProgress() {
        logActionDao.deleteBySyncState(SyncState.SYNC_IN_PROGRESS);
    }

    /**
     * actionSource is stored as the key id, getStatesPatch as the method and operationInfo as the
     * result; the date is the current time.
     */
    public void addLogAction(String dtoStr, Long actionSource, String sender, String notes, String getStatesPatch, String operationInfo, Boolean isCommandSuccess) {
        LogAction logAction = new LogAction();
        logAction.setSyncState(SyncState.NEW);
        logAction.setDate(DateTime.now().toDate());
        logAction.setInputParams(dtoStr);
        logAction.setKeyId(actionSource);
        logAction.setSender(sender);
        logAction.setNotes(notes);
        logAction.setMethod(getStatesPatch);
        logAction.setResult(operationInfo);
        logAction.setSuccess(isCommandSuccess);

        logActionDao.insert(logAction);
    }

    public List<LogAction> getAllLogActions() {
        return logActionDao.getAll();
    }

    /**
     * Returns null as soon as any row is SYNC_IN_PROGRESS, otherwise every row in a new list. An
     * empty table gives an empty list, not null.
     */
    public List<LogAction> getLogActionsIfNotSyncing() {
        List<LogAction> allLogActions = getAllLogActions();
        List<LogAction> oldLogActions = new ArrayList<>();

        for(LogAction l : allLogActions) {
            if(l.getSyncState() == SyncState.SYNC_IN_PROGRESS) {
                oldLogActions = null;
                break;
            }
            oldLogActions.add(l);
        }

        return oldLogActions;
    }
}
