/*
 * Converts a KiwyReservation into the core SDK's VehicleStatus, with reset clearing any state
 * kept.
 */
package com.callebex.reservation.sdk.service;

import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.sdk.service.model.VehicleStatus;

public interface ReservationSource {
    VehicleStatus convertReservation(KiwyReservation reservation);
    void reset();
}
