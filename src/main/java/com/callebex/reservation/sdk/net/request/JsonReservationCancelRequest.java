/*
 * Write-only Gson body for cancelling a reservation. forceCancel is a boxed Boolean, so if
 * setForceCancel is never called, Gson's default settings omit the key instead of sending false.
 */
package com.callebex.reservation.sdk.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a cancel request.
 */
public class JsonReservationCancelRequest {

    @Expose
    @SerializedName(value = "reservationId")
    private Long reservationId;

    @Expose
    @SerializedName(value = "forceCancel")
    private Boolean forceCancel;

    public void setReservationId(Long reservationId) {
        this.reservationId = reservationId;
    }

    public void setForceCancel(Boolean forceCancel) {
        this.forceCancel = forceCancel;
    }
}
