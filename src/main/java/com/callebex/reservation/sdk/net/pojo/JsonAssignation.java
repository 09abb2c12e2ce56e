/*
 * Carries one assignation between the SDK and the server as a Gson-mapped, Java-serializable bean:
 * a begin and end DateTime, a station id, a vehicle id and two boolean request flags. Gson reads
 * and writes the fields directly under their @SerializedName keys, while calling code uses the
 * getters and setters. Equality and hashing look only at the two dates and the three ids, so the
 * flags never change set or map membership.
 */
package com.callebex.reservation.sdk.net.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;

public class JsonAssignation implements Serializable {

    @Expose
    @SerializedName(value = "id")
    private Long id;

    @Expose
    @SerializedName(value = "beginDate")
    private DateTime beginDate;

    @Expose
    @SerializedName(value = "endDate")
    private DateTime endDate;

    /**
     * Primitive, so it reads false when the JSON omits the key, and Gson always writes it out.
     */
    @Expose
    @SerializedName(value = "requestExtReference")
    private boolean requestExtReference;

    @Expose
    @SerializedName(value = "requestUsageType")
    private boolean requestUsageType;

    @Expose
    @SerializedName(value = "stationId")
    private Long stationId;

    @Expose
    @SerializedName(value = "vehicleId")
    private Long vehicleId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public boolean getRequestExtReference() {
        return requestExtReference;
    }

    /**
     * Unboxes the argument, so passing a null Boolean throws NullPointerException; a call with a
     * primitive boolean resolves to the overload further down instead.
     */
    public void setRequestExtReference(Boolean requestExtReference) {
        this.requestExtReference = requestExtReference;
    }

    public boolean getRequestUsageType() {
        return requestUsageType;
    }

    public void setRequestUsageType(Boolean requestUsageType) {
        this.requestUsageType = requestUsageType;
    }

    public Long getStationId() {
        return stationId;
    }

    public void setStationId(Long stationId) {
        this.stationId = stationId;
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * Overloads the Boolean setter; Java picks this one for primitive arguments and the other for
     * Boolean objects, and both store the same field.
     */
    public void setRequestExtReference(boolean requestExtReference) {
        this.requestExtReference = requestExtReference;
    }

    public void setRequestUsageType(boolean requestUsageType) {
        this.requestUsageType = requestUsageType;
    }

    /**
     * Mixes the same five fields that equals compares, in a fixed order, so equal objects get
     * equal hashes; a null field adds 0, so with every field null the result is 1 multiplied by 31
     * five times, 28629151.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((beginDate == null) ? 0 : beginDate.hashCode());
        result = prime * result + ((endDate == null) ? 0 : endDate.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((stationId == null) ? 0 : stationId.hashCode());
        result = prime * result + ((vehicleId == null) ? 0 : vehicleId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so an instance of a subclass is never equal to a plain
        // JsonAssignation.
        if (getClass() != obj.getClass())
            return false;
        JsonAssignation other = (JsonAssignation) obj;
        // Joda DateTime equality also compares chronology, so the same instant in two different
        // time zones makes two assignations unequal.
        if (beginDate == null) {
            if (other.beginDate != null)
                return false;
        } else if (!beginDate.equals(other.beginDate))
            return false;
        if (endDate == null) {
            if (other.endDate != null)
                return false;
        } else if (!endDate.equals(other.endDate))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (stationId == null) {
            if (other.stationId != null)
                return false;
        } else if (!stationId.equals(other.stationId))
            return false;
        if (vehicleId == null) {
            if (other.vehicleId != null)
                return false;
        } else if (!vehicleId.equals(other.vehicleId))
            return false;
        return true;
    }
}
