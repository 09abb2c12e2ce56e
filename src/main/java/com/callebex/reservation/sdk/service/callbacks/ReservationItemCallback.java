package com.callebex.reservation.sdk.service.callbacks;

import com.callebex.reservation.sdk.service.pojo.KiwyReservation;

/**
 * Extends the core SDK's ResultCallback rather than this package's, so its onResult carries the
 * core SDK's ErrorCode.
 */
public interface ReservationItemCallback extends com.callebex.sdk.service.callback.ResultCallback {
    void onReservationItem(KiwyReservation kiwyReservation);
}
