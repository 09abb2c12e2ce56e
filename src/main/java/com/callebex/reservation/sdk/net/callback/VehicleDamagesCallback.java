/*
 * Forwards the damage reports from the result to onReports once BaseCallback's envelope and server
 * error checks pass.
 */
package com.callebex.reservation.sdk.net.callback;

import com.callebex.reservation.sdk.net.exception.ApiException;
import com.callebex.reservation.sdk.net.pojo.JsonReport;
import com.callebex.reservation.sdk.net.response.JsonVehicleDamagesResponse;

import java.util.List;

import static com.callebex.reservation.sdk.service.constants.ErrorCode.ERROR_SDK_NULL_OBJECT;

public abstract class VehicleDamagesCallback<E> extends BaseCallback<JsonVehicleDamagesResponse, E> {

    @Override
    public void handleResponse(JsonVehicleDamagesResponse response) throws ApiException {
        // Only the result is checked for null; the report list is passed on as returned.
        if (response == null)
            throw new ApiException("Return object is null", ERROR_SDK_NULL_OBJECT);

        // call the success callback
        onReports(response.getReports());
    }

    public abstract void onReports(List<JsonReport> model);

}
