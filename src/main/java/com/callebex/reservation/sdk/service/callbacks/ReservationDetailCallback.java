/*
 * Receives one reservation's details, or an error through this package's onResult.
 */
package com.callebex.reservation.sdk.service.callbacks;

import com.callebex.reservation.sdk.service.pojo.KiwyReservation;

public interface ReservationDetailCallback extends ResultCallback{
    void onReservationDetail(KiwyReservation kiwyReservation);
}
