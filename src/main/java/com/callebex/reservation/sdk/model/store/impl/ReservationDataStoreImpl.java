/*
 * Persists schedule rows through the reservation-data DAO taken from the session's inner DAO
 * session. Each method is a single DAO call with no checks of its own.
 */
package com.callebex.reservation.sdk.model.store.impl;

import com.callebex.reservation.sdk.model.DaoSession;
import com.callebex.reservation.sdk.model.entity.Schedule;
import com.callebex.reservation.sdk.model.dao.ReservationDataDao;
import com.callebex.reservation.sdk.model.store.ReservationDataStore;

public class ReservationDataStoreImpl implements ReservationDataStore {
    private ReservationDataDao reservationDataDao;

    public ReservationDataStoreImpl(DaoSession daoSession) {
        this.reservationDataDao = daoSession.getDaoSession().getReservationDataDao();
	}

    @Override
    public Schedule insertReservationData(Schedule reservationData) {
        // The value returned by insert is stored as the schedule's id, so callers such as
        // ReservationStoreImpl can attach the schedule with its id already set.
        reservationData.setId(reservationDataDao.insert(reservationData));
        return reservationData;
    }

    @Override
    public void deleteReservationData(Schedule reservationData) {
        reservationDataDao.delete(reservationData);
    }

    @Override
    public void updateReservationData(Schedule reservationData) {
        reservationDataDao.update(reservationData);
    }
}
