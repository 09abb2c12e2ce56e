/*
 * Receives a single KiwyReservation, or an error through this package's onResult.
 */
package com.callebex.reservation.sdk.service.callbacks;

import com.callebex.reservation.sdk.service.pojo.KiwyReservation;

public interface SingleReservationCallback extends ResultCallback {
    void onSingleReservation(KiwyReservation kiwyReservation);
}
