/*
 * Gson-mapped payload for a reservation listing, holding every returned reservation in one list.
 */
package com.callebex.reservation.sdk.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.reservation.sdk.net.pojo.JsonReservation;

import java.util.List;

public class JsonReservationListResponse {

    /**
     * Null, not an empty list, when the reply omits the member.
     */
    @Expose
    @SerializedName("reservations")
    private List<JsonReservation> reservations;

    public List<JsonReservation> getReservations() {
        return reservations;
    }

    public void setReservations(List<JsonReservation> reservations) {
        this.reservations = reservations;
    }
}
