package com.callebex.reservation.sdk.service.callbacks;

import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.sdk.service.api.callbacks.BaseCallback;

/**
 * Extends the core SDK's BaseCallback rather than ResultCallback, so it does not inherit
 * onResult(HttpStatus, ErrorCode).
 */
public interface ReservationItemCallback extends BaseCallback {
    void onReservationItem(KiwyReservation kiwyReservation);
}
