/*
 * Receives one KiwyReservation, or an error through this package's onResult.
 */
package com.callebex.reservation.sdk.service.callbacks;

import com.callebex.reservation.sdk.service.pojo.KiwyReservation;

public interface ReservationCallback extends ResultCallback {
    void onReservation(KiwyReservation reservation);
}
