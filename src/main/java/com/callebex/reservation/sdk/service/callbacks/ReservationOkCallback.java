package com.callebex.reservation.sdk.service.callbacks;

import com.callebex.reservation.sdk.service.pojo.KiwyReservation;

/**
 * Extends the core SDK's ResultCallback rather than this package's, so its onResult carries the
 * core SDK's ErrorCode.
 */
public interface ReservationOkCallback extends com.callebex.sdk.service.callback.ResultCallback {
    void onReservationOk(KiwyReservation kiwyReservation);
}
