/*
 * Request body for creating a reservation: a begin and end DateTime, the assignation to book
 * against, an optional external reference and two Boolean options, each under its @SerializedName
 * key. Every field is a reference type, so a field left unset stays null and Gson, by default,
 * omits it from the JSON instead of sending a default value.
 */
package com.callebex.reservation.sdk.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class JsonReservationCreateRequest {

    @Expose
    @SerializedName(value = "beginDate")
    private DateTime beginDate;

    @Expose
    @SerializedName(value = "endDate")
    private DateTime endDate;

    /**
     * Long id of an assignation, the same kind of id that JsonAssignation carries.
     */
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
     * Boxed Boolean with three states: null leaves the key out, while true and false are sent
     * explicitly.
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
}
