/*
 * Holds one reservation as read from or sent to the server through Gson: its ids and version, two
 * nested reservation-data blocks, origin and destination stations, the vehicle, an external
 * reference, a usage flag and an access window. Fields have no @SerializedName, so the JSON keys
 * are the field names unless the Gson instance sets a naming policy. It defines no equals or
 * hashCode, so two instances compare by identity.
 */
package com.callebex.reservation.sdk.net.pojo;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.joda.time.DateTime;

public class JsonReservation implements Serializable {

    @Expose
    private Long id;

    @Expose
    private Long keycoreId;

    /**
     * Primitive, so a missing key leaves 0 rather than null; callers cannot tell an absent version
     * from version 0.
     */
    @Expose
    private int version;

    @Expose
    private JsonReservationData requestData;

    @Expose
    private JsonReservationData realData;

    @Expose
    private JsonStation stationFrom;

    @Expose
    private JsonStation stationTo;

    /**
     * A JsonVehicle compares equal to any other with the same id, whatever its other fields.
     */
    @Expose
    private JsonVehicle vehicle;

    @Expose
    private String extReference;

    /**
     * Boxed, so it stays null when the JSON omits it, which keeps it distinct from an explicit
     * false.
     */
    @Expose
    private Boolean professionalUsage;

    @Expose
    private DateTime accessStartDate;

    @Expose
    private DateTime accessEndDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getKeycoreId() {
        return keycoreId;
    }

    public void setKeycoreId(Long keycoreId) {
        this.keycoreId = keycoreId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public JsonReservationData getRequestData() {
        return requestData;
    }

    public void setRequestData(JsonReservationData requestData) {
        this.requestData = requestData;
    }

    public JsonReservationData getRealData() {
        return realData;
    }

    public void setRealData(JsonReservationData realData) {
        this.realData = realData;
    }

    public JsonStation getStationFrom() {
        return stationFrom;
    }

    public void setStationFrom(JsonStation stationFrom) {
        this.stationFrom = stationFrom;
    }

    public JsonStation getStationTo() {
        return stationTo;
    }

    public void setStationTo(JsonStation stationTo) {
        this.stationTo = stationTo;
    }

    public JsonVehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(JsonVehicle vehicle) {
        this.vehicle = vehicle;
    }

    public String getExtReference() {
        return extReference;
    }

    public void setExtReference(String extReference) {
        this.extReference = extReference;
    }

    public Boolean getProfessionalUsage() {
        return professionalUsage;
    }

    public void setProfessionalUsage(Boolean professionalUsage) {
        this.professionalUsage = professionalUsage;
    }

    public DateTime getAccessStartDate() {
        return accessStartDate;
    }

    public void setAccessStartDate(DateTime accessStartDate) {
        this.accessStartDate = accessStartDate;
    }

    public DateTime getAccessEndDate() {
        return accessEndDate;
    }

    public void setAccessEndDate(DateTime accessEndDate) {
        this.accessEndDate = accessEndDate;
    }

}
