/*
 * Read-only, Serializable Gson model of a station with its name, address, position, call-center
 * number and reservation buffer. Every field is boxed, so any value absent from the JSON stays
 * null.
 */
package com.callebex.reservation.sdk.net.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Station as exchanged through Gson.
 */
public class JsonStation implements Serializable {

    @Expose
    @SerializedName(value = "id")
    private Long id;

    @Expose
    @SerializedName(value = "name")
    private String name;

    @Expose
    @SerializedName(value = "address")
    private String address;

    /**
     * Latitude and longitude are separate nullable Doubles, and a position is usable only when
     * both are non-null.
     */
    @Expose
    @SerializedName(value = "latitude")
    private Double latitude;

    @Expose
    @SerializedName(value = "longitude")
    private Double longitude;

    @Expose
    @SerializedName(value = "callCenterNumber")
    private String callCenterNumber;

    /**
     * Boxed Integer, so unboxing a missing buffer throws NullPointerException.
     */
    @Expose
    @SerializedName(value = "bufferBetweenReservation")
    private Integer bufferBetweenReservation;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getCallCenterNumber() {
        return callCenterNumber;
    }

    public Integer getBufferBetweenReservation() {
        return bufferBetweenReservation;
    }
}
