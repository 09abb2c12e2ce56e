/*
 * Contract for inserting, deleting and updating vehicle products in storage.
 */
package com.callebex.reservation.sdk.model.store;

import com.callebex.reservation.sdk.model.entity.Product;

public interface VehicleStore {

    Product insertVehicle(Product vehicle);

    void deleteVehicle(Product vehicle);

    void updateVehicle(Product vehicle);

}
