/*
 * Payload carrying one server timestamp, maxTimeAvailable, as a Joda DateTime.
 */
package com.callebex.reservation.sdk.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class JsonGetReservationTimeAvailableResponse {

    /**
     * Gson has no built-in Joda support, so reading this field needs a DateTime type adapter
     * registered.
     */
    @SerializedName("maxTimeAvailable")
    @Expose
    private DateTime maxTimeAvailable;

    public DateTime getMaxTimeAvailable() {
        return maxTimeAvailable;
    }

    public void setMaxTimeAvailable(DateTime maxTimeAvailable) {
        this.maxTimeAvailable = maxTimeAvailable;
    }
}
