/*
 * Reads and updates the VehicleSynthesis history of a key's vehicle and tracks which rows still
 * need syncing. Lookups go from the key to its vehicle id and then to the DAO; state changes are
 * applied in memory and saved as one batch. Empty results differ by method: the history read
 * returns an empty list, while the others can return null.
 */
package com.callebex.sdk.database.service;

import android.util.Log;

import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.dao.KeyDao;
import com.callebex.sdk.database.dao.VehicleSynthesisDao;
import com.callebex.sdk.service.model.SessionInfo;
import com.callebex.sdk.service.status.SyncState;
import com.callebex.sdk.util.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class VehicleSynthesisService {

    private final KeyDao keyDao;
    private final VehicleSynthesisDao vehicleSynthesisDao;

    public VehicleSynthesisService() {
        this.keyDao = new KeyDao();
        this.vehicleSynthesisDao = new VehicleSynthesisDao();
    }

    public List<VehicleSynthesis> getVehicleSynthesisHistory(SessionInfo sessionInfo) {
        List<VehicleSynthesis> output = new ArrayList<>();

        // As in the last-synthesis read, the session timestamp is used as the OTA id of the key.
        Long otaId = sessionInfo.getTimestamp();

        if(otaId == null) {
            DebugLog.printLog(Log.ERROR, "VehicleSynthesisService","otaId is null in given object, abort command");
            return output;
        }

        //find vehicle / vehicleSyntheses
        Key key = keyDao.getByOtaId(otaId);

        //get all saved VehicleSynthesis objects
        if (key == null) {
            DebugLog.printLog(Log.ERROR, "VehicleSynthesisService","No key found with given parameter, abort command");
        }
        else if(key.getVehicle() == null) {
            DebugLog.printLog(Log.ERROR, "VehicleSynthesisService","Vehicle is null in Key object");
        }
        else {
            // Rows come newest first; a null or empty result leaves the empty output list in
            // place.
            List<VehicleSynthesis> empty = vehicleSynthesisDao.getByVehicle(
                    key.getVehicle().getId());

            if(empty != null && empty.size() > 0) {
                output = empty;
            }
            else {
                DebugLog.printLog(Log.WARN, "VehicleSynthesisService","No vehicle data history found");
            }
        }

        return output;
    }

    public List<VehicleSynthesis> getNewVehicleSynthesis(Key key) {
        List<VehicleSynthesis> unsyncedVehicleSynthesis = null;

        if(key.getVehicle() == null) {
            DebugLog.printLog(Log.ERROR, "VehicleSynthesisService","Vehicle is null in Key object");
        }
        else {
            // Both the key's row id and its vehicle's row id must match, and only NEW rows are
            // returned. Null when the key has no vehicle.
            unsyncedVehicleSynthesis = vehicleSynthesisDao.getByVehicleKeyAndState(
                    key.getId(),
                    key.getVehicle().getId(),
                    SyncState.NEW);
        }

        return unsyncedVehicleSynthesis;
    }

    public VehicleSynthesis getLatestVehicleSynthesis(Key key) {
        VehicleSynthesis latestVehicleSynthesis = null;

        if (key.getVehicle() != null) {
            // Null when the key has no vehicle or the vehicle has no rows.
            latestVehicleSynthesis = vehicleSynthesisDao.getLatestByVehicle(key.getVehicle().getId());
        }

        return latestVehicleSynthesis;
    }

    public void updateVehicleSyntheses(List<VehicleSynthesis> vehicleSyntheses, SyncState syncState) {
        for(VehicleSynthesis vs : vehicleSyntheses) {
            vs.setSyncState(syncState);
        }
        vehicleSynthesisDao.updateAll(vehicleSyntheses);
    }

    /**
     * Scans the rows of every vehicle, not of one key. Null when the table is empty, otherwise the
     * NEW rows, possibly an empty list. With three rows in states NEW, SYNC_IN_PROGRESS and NEW,
     * it returns the first and third.
     */
    public List<VehicleSynthesis> getPendingVehicleSyntheses() {
        List<VehicleSynthesis> allVS = vehicleSynthesisDao.getAll();
        List<VehicleSynthesis> oldVS = null;

        if(allVS != null && !allVS.isEmpty()) {
            oldVS = new ArrayList<>();
            for(VehicleSynthesis vs : allVS) {
                if(vs.getSyncState() == SyncState.NEW) {
                    oldVS.add(vs);
                }
            }
        }

        return oldVS;
    }

    public void saveVehicleSynthesis(VehicleSynthesis vs) {
        vehicleSynthesisDao.insert(vs);
    }
}
