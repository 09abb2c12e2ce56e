/*
 * Persists VehicleSynthesis rows and answers per-vehicle queries: full history newest first, the
 * single newest row, and rows filtered by vehicle, key and sync state. A batch update runs in one
 * transaction.
 */
package com.callebex.sdk.database.dao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.status.SyncState;

import java.util.List;

public class VehicleSynthesisDao {

    public Long insert(VehicleSynthesis vehicleSynthesis) {
        return vehicleSynthesis.save();
    }

    public void update(VehicleSynthesis vehicleSynthesis) {
        vehicleSynthesis.save();
    }

    public List<VehicleSynthesis> getAll(){
        return new Select().from(VehicleSynthesis.class).execute();
    }

    public List<VehicleSynthesis> getByVehicle(long vehicleId) {
        // Ordering by _id descending lists the most recently inserted rows first.
        return new Select().from(VehicleSynthesis.class)
                .where("Vehicle = ?", vehicleId)
                .orderBy("_id DESC")
                .execute();
    }

    /**
     * The parameter order differs from the placeholder order: keyId is bound to the Key column,
     * which is the last placeholder.
     */
    public List<VehicleSynthesis> getByVehicleKeyAndState(long keyId, long vehicleId, SyncState state

    ) {
        return new Select().from(VehicleSynthesis.class)
                .where("Vehicle = ? AND SyncState = ? AND Key = ?", vehicleId, state, keyId)
                .execute();
    }

    public VehicleSynthesis getLatestByVehicle(long vehicleId) {
        // Uses the same ordering as getByVehicle, so the single row returned has the highest _id;
        // null when the vehicle has no rows.
        return new Select().from(VehicleSynthesis.class)
                .where("Vehicle = ?", vehicleId)
                .orderBy("_id DESC")
                .executeSingle();
    }

    public void updateAll(List<VehicleSynthesis> vehicleSyntheses) {

        try {
            // The saves run inside one transaction that is ended in finally, so a failing save
            // leaves none of the batch committed.
            ActiveAndroid.beginTransaction();

            for(VehicleSynthesis vs : vehicleSyntheses){
                update(vs);
            }

            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }
}
