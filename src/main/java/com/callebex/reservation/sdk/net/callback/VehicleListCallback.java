/*
 * Splits a vehicle list result into assignations, stations and vehicles and passes all three to
 * onVehicles after BaseCallback has validated the envelope.
 */
package com.callebex.reservation.sdk.net.callback;

import com.callebex.reservation.sdk.net.exception.ApiException;
import com.callebex.reservation.sdk.net.pojo.JsonAssignation;
import com.callebex.reservation.sdk.net.pojo.JsonStation;
import com.callebex.reservation.sdk.net.pojo.JsonVehicle;
import com.callebex.reservation.sdk.net.response.JsonVehicleListResponse;

import java.util.List;

import static com.callebex.reservation.sdk.service.constants.ErrorCode.ERROR_SDK_NULL_OBJECT;

public abstract class VehicleListCallback<E> extends BaseCallback<JsonVehicleListResponse, E> {

    protected VehicleListCallback() {
        super();
    }

    @Override
    public void handleResponse(JsonVehicleListResponse response) throws ApiException {
        if(response == null) throw new ApiException("Return object is null", ERROR_SDK_NULL_OBJECT);

        // call the success callback
        List<JsonAssignation> assignations = response.getAssignations();
        List<JsonVehicle> vehicles = response.getVehicles();

        // The three lists are forwarded as returned; unlike ReservationListCallback, none is
        // replaced when null or empty.
        onVehicles(assignations, response.getStations(), vehicles);
    }

    public abstract void onVehicles(List<JsonAssignation> assignations, List<JsonStation> stations, List<JsonVehicle> vehicles);
}
