/*
 * Request body for reporting damage on a vehicle within a reservation, serialized by Gson under
 * the @SerializedName keys: two Long ids, a flag and free-text remarks.
 */
package com.callebex.reservation.sdk.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsonAddVehicleDamageRequest {

    @Expose
    @SerializedName(value="reservationId")
    private Long reservationId;

    @Expose
    @SerializedName(value="reportAreaId")
    private Long reportAreaId;

    /**
     * Primitive, so it is sent as false unless setCreatedAfterStart(true) is called; the Long ids
     * and the remarks are left out of the JSON while null, under Gson's default of skipping nulls.
     */
    @Expose
    @SerializedName(value="createdAfterStart")
    private boolean createdAfterStart;

    @Expose
    @SerializedName(value="remarks")
    private String remarks;

    public Long getReservationId() {
        return reservationId;
    }

    public void setReservationId(Long reservationId) {
        this.reservationId = reservationId;
    }

    public Long getReportAreaId() {
        return reportAreaId;
    }

    public void setReportAreaId(Long reportAreaId) {
        this.reportAreaId = reportAreaId;
    }

    public boolean isCreatedAfterStart() {
        return createdAfterStart;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setCreatedAfterStart(boolean createdAfterStart) {
        this.createdAfterStart = createdAfterStart;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

}
