/*
 * Read-only Gson model of one report entry. All four ids are boxed Longs, so a report whose JSON
 * lacks, say, a zone or severity keeps null there, and callers must check before unboxing. Remarks
 * is null, not empty, when absent.
 */
package com.callebex.reservation.sdk.net.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Damage report of a vehicle.
 */
public class JsonReport {

    @Expose
    @SerializedName(value = "id")
    private Long id;

    @Expose
    @SerializedName(value = "areaId")
    private Long areaId;

    @Expose
    @SerializedName(value = "zoneId")
    private Long zoneId;

    @Expose
    @SerializedName(value = "partId")
    private Long partId;

    @Expose
    @SerializedName(value = "severityId")
    private Long severityId;

    @Expose
    @SerializedName(value = "remarks")
    private String remarks;

    public Long getId() {
        return id;
    }

    public Long getAreaId() {
        return areaId;
    }

    public Long getZoneId() {
        return zoneId;
    }

    public Long getPartId() {
        return partId;
    }

    public Long getSeverityId() {
        return severityId;
    }

    public String getRemarks() {
        return remarks;
    }
}
