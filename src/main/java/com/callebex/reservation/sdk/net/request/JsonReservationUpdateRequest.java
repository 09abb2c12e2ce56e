/*
 * Request body for changing an existing reservation: the same begin and end dates, assignation id,
 * external reference and two Boolean options as the create request, plus the reservationId that
 * picks which reservation to change. Gson writes each field under its @SerializedName key, and
 * reference fields left null are, by default, omitted from the JSON.
 */
package com.callebex.reservation.sdk.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class JsonReservationUpdateRequest {

    /**
     * Identifies the reservation to change; its getter and setter are the last methods in the
     * class.
     */
    @Expose
    @SerializedName(value = "reservationId")
    private Long reservationId;

    /**
     * Joda DateTime values; how they appear in the JSON depends on how the Gson instance handles
     * DateTime.
     */
    @Expose
    @SerializedName(value = "beginDate")
    private DateTime beginDate;

    @Expose
    @SerializedName(value = "endDate")
    private DateTime endDate;

    @Expose
    @SerializedName(value = "assignationId")
    private Long assignationId;

    @Expose
    @SerializedName(value = "extReference")
    private String extReference;

    @Expose
    @SerializedName(value = "professionalUsage")
    private Boolean professionalUsage;

    /**
     * Boxed Boolean: null omits the key, while true or false is sent as given.
     */
    @Expose
    @SerializedName(value = "findAlternatives")
    private Boolean findAlternatives;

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

    public Long getAssignationId() {
        return assignationId;
    }

    public void setAssignationId(Long assignationId) {
        this.assignationId = assignationId;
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

    public Boolean getFindAlternatives() {
        return findAlternatives;
    }

    public void setFindAlternatives(Boolean findAlternatives) {
        this.findAlternatives = findAlternatives;
    }

    public Long getReservationId() {
        return reservationId;
    }

    public void setReservationId(Long reservationId) {
        this.reservationId = reservationId;
    }
}
