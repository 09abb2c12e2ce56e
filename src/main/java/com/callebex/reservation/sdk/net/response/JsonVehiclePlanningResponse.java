/*
 * Gson-mapped planning for one vehicle: a begin and end date bounding the period, the vehicle
 * itself, and its scheduled events in a list. Dates are Joda DateTime values and need a registered
 * type adapter to parse.
 */
package com.callebex.reservation.sdk.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.reservation.sdk.net.pojo.JsonScheduledEvent;
import com.callebex.reservation.sdk.net.pojo.JsonVehicle;

import java.util.List;

import org.joda.time.DateTime;

public class JsonVehiclePlanningResponse {

    /**
     * Start of the planning period as the server sent it; nothing here checks that it precedes
     * endDate.
     */
    @SerializedName("beginDate")
    @Expose
    private DateTime beginDate;


    /**
     * End of the planning period.
     */
    @SerializedName("endDate")
    @Expose
    private DateTime endDate;

    @SerializedName("vehicle")
    @Expose
    private JsonVehicle vehicle;

    /**
     * Singular JSON key holding a list; null when omitted.
     */
    @SerializedName("scheduledEvent")
    @Expose
    private List<JsonScheduledEvent> scheduledEvent;

    public DateTime getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(DateTime beginDate) {
        this.beginDate = beginDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public void setEndDate(DateTime endDate) {
        this.endDate = endDate;
    }

    public JsonVehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(JsonVehicle vehicle) {
        this.vehicle = vehicle;
    }

    public List<JsonScheduledEvent> getScheduledEvent() {
        return scheduledEvent;
    }

    public void setScheduledEvent(List<JsonScheduledEvent> scheduledEvent) {
        this.scheduledEvent = scheduledEvent;
    }
}
