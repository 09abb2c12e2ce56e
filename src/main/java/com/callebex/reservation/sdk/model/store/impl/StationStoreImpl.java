/*
 * Inserts, deletes and updates station locations through the station DAO taken from the session.
 * Inserts copy the returned value into the location's id.
 */
package com.callebex.reservation.sdk.model.store.impl;

import com.callebex.reservation.sdk.model.DaoSession;
import com.callebex.reservation.sdk.model.entity.Location;
import com.callebex.reservation.sdk.model.dao.StationDao;
import com.callebex.reservation.sdk.model.store.StationStore;

public class StationStoreImpl implements StationStore {
    private StationDao stationDao;

    public StationStoreImpl(DaoSession daoSession) {
        this.stationDao = daoSession.getDaoSession().getStationDao();
	}

    @Override
    public Location insertStation(Location location) {
        location.setId(stationDao.insert(location));
        return location;
    }

    @Override
    public void deleteStation(Location location) {
        // A null location is skipped instead of being passed to the DAO, which lets
        // removeReservation pass a reservation's possibly absent secondary location.
        if (location != null) {
            stationDao.delete(location);
        }
    }

    @Override
    public void updateStation(Location location) {
        stationDao.update(location);
    }
}
