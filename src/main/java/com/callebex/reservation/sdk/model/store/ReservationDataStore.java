/*
 * Contract for inserting, deleting and updating schedule rows, where inserting returns the stored
 * schedule.
 */
package com.callebex.reservation.sdk.model.store;

import com.callebex.reservation.sdk.model.entity.Schedule;

public interface ReservationDataStore {

    Schedule insertReservationData(Schedule reservationData);

    void deleteReservationData(Schedule reservationData);

    void updateReservationData(Schedule reservationData);
}
