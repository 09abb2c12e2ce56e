/*
 * Gson-mapped payload returned when a reservation is created, wrapping the new reservation.
 */
package com.callebex.reservation.sdk.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.reservation.sdk.net.pojo.JsonReservation;

public class JsonReservationCreateResponse {

    /**
     * Null if the reply carries no reservation member.
     */
    @SerializedName("reservation")
    @Expose
    private JsonReservation reservation;

    public JsonReservation getReservation() {
        return reservation;
    }

    public void setReservation(JsonReservation reservation) {
        this.reservation = reservation;
    }

}
