/*
 * Inserts, deletes and updates vehicle products through the vehicle DAO taken from the session's
 * inner DAO session, with one DAO call per method.
 */
package com.callebex.reservation.sdk.model.store.impl;

import com.callebex.reservation.sdk.model.DaoSession;
import com.callebex.reservation.sdk.model.entity.Product;
import com.callebex.reservation.sdk.model.dao.VehicleDao;
import com.callebex.reservation.sdk.model.store.VehicleStore;

public class VehicleStoreImpl implements VehicleStore {
    private VehicleDao vehicleDao;

    public VehicleStoreImpl(DaoSession daoSession) {
        this.vehicleDao = daoSession.getDaoSession().getVehicleDao();
	}

    @Override
    public Product insertVehicle(Product vehicle) {
        // The value returned by insert becomes the product's id; createReservation attaches this
        // returned product to the reservation.
        vehicle.setId(vehicleDao.insert(vehicle));
        return vehicle;
    }

    @Override
    public void deleteVehicle(Product vehicle) {
        vehicleDao.delete(vehicle);
    }

    @Override
    public void updateVehicle(Product vehicle) {
        vehicleDao.update(vehicle);
    }
}
