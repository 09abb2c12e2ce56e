/*
 * Receives several KiwyReservation items in one list, or an error through onResult.
 */
package com.callebex.reservation.sdk.service.callbacks;

import com.callebex.reservation.sdk.service.pojo.KiwyReservation;

import java.util.List;

public interface ReservationListCallback extends ResultCallback {
    void onReservationList(List<KiwyReservation> kiwyReservationsList);
}
