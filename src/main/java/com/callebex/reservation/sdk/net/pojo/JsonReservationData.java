/*
 * Read-only Gson model of a reservation's dates, distance and fuel consumption. It implements
 * Serializable, and its Joda DateTime and Double fields are serializable too, so a whole instance
 * can go through Java serialization, for example as an Android Intent extra. Each value is null
 * when its key is absent.
 */
package com.callebex.reservation.sdk.net.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import org.joda.time.DateTime;

/**
 * Requested or real data of a reservation: its dates, distance and fuel consumption.
 */
public class JsonReservationData implements Serializable {

    @Expose
    @SerializedName(value = "startDate")
    private DateTime startDate;

    @Expose
    @SerializedName(value = "endDate")
    private DateTime endDate;

    @Expose
    @SerializedName(value = "distance")
    private Double distance;

    @Expose
    @SerializedName(value = "fuelConsumption")
    private Double fuelConsumption;

    public DateTime getStartDate() {
        return startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public Double getDistance() {
        return distance;
    }

    public Double getFuelConsumption() {
        return fuelConsumption;
    }
}
