/*
 * Stores and removes LastVehicleSynthesis rows through the model's own save and delete; insert and
 * update make the same save call, and insert also returns the row id.
 */
package com.callebex.sdk.database.dao;

import com.callebex.sdk.database.LastVehicleSynthesis;

public class LastVehicleSynthesisDao {

    public Long insert(LastVehicleSynthesis lastVehicleSynthesis) {
        return lastVehicleSynthesis.save();
    }

    public void delete(LastVehicleSynthesis lastVehicleSynthesis) {
        lastVehicleSynthesis.delete();
    }

    public void update(LastVehicleSynthesis lastVehicleSynthesis) {
        lastVehicleSynthesis.save();
    }
}
