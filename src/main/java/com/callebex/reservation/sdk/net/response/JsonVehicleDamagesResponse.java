/*
 * Read-only Gson model of a damages response. When the reports key is missing, getReports returns
 * null rather than an empty list, so loops over it must check first.
 */
package com.callebex.reservation.sdk.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.reservation.sdk.net.pojo.JsonReport;
import java.util.List;

/**
 * Result of a vehicle damages request.
 */
public class JsonVehicleDamagesResponse {

    @Expose
    @SerializedName(value = "reports")
    private List<JsonReport> reports;

    public List<JsonReport> getReports() {
        return reports;
    }
}
