/*
 * Gson-mapped vehicle listing with three parallel lists: stations, vehicles and assignations. Each
 * list is filled independently from its own JSON key.
 */
package com.callebex.reservation.sdk.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.reservation.sdk.net.pojo.JsonAssignation;
import com.callebex.reservation.sdk.net.pojo.JsonStation;
import com.callebex.reservation.sdk.net.pojo.JsonVehicle;

import java.util.List;

public class JsonVehicleListResponse {

    /**
     * Null, not an empty list, when the reply omits the member.
     */
    @Expose
    @SerializedName("stations")
    private List<JsonStation> stations;

    /**
     * Filled independently of the stations list; nothing here links a vehicle to a station.
     */
    @Expose
    @SerializedName("vehicles")
    private List<JsonVehicle> vehicles;

    /**
     * Assignation entries arrive separately from the vehicles and stations they may concern.
     */
    @Expose
    @SerializedName("assignations")
    private List<JsonAssignation> assignations;

    public List<JsonStation> getStations() {
        return stations;
    }

    public void setStations(List<JsonStation> stations) {
        this.stations = stations;
    }

    public List<JsonVehicle> getVehicles() {
        return vehicles;
    }

    public void setVehicles(List<JsonVehicle> vehicles) {
        this.vehicles = vehicles;
    }

    public List<JsonAssignation> getAssignations() {
        return assignations;
    }

    public void setAssignations(List<JsonAssignation> assignations) {
        this.assignations = assignations;
    }
}
