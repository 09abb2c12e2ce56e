/*
 * Receives the assignation, station and vehicle lists together, or an error through onResult.
 */
package com.callebex.reservation.sdk.service.callbacks;

import com.callebex.reservation.sdk.service.pojo.KiwyAssignation;
import com.callebex.reservation.sdk.service.pojo.KiwyStation;
import com.callebex.reservation.sdk.service.pojo.KiwyVehicle;

import java.util.List;

public interface VehicleListCallback extends ResultCallback {
    /**
     * Argument order differs from JsonVehicleListResponse, which declares stations, vehicles, then
     * assignations.
     */
    void onVehicleList(List<KiwyAssignation> kiwyAssignations, List<KiwyStation> kiwyStations, List<KiwyVehicle> kiwyVehicles );
}
