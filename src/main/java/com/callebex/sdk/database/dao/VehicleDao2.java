/*
 * Saves or deletes a single Vehicle row through the model's own methods; insert returns the row
 * id.
 */
package com.callebex.sdk.database.dao;

import com.callebex.sdk.database.Vehicle;

public class VehicleDao2 {

    public Long insert(Vehicle vehicle) {
        return vehicle.save();
    }

    public void delete(Vehicle vehicle) {
        vehicle.delete();
    }
}
