/*
 * Passes the vehicle list from a get-vehicles response to onVehiclesReceived, treating missing
 * data as an empty result.
 */
package com.callebex.sdk.api.callback;

import com.callebex.sdk.api.dto.response.SdkGetVehiclesResponse;
import com.callebex.sdk.api.dto.rest.RestVehicle;

import java.util.ArrayList;
import java.util.List;

public abstract class GetVehiclesCallback<E> extends ApiCallback<SdkGetVehiclesResponse, E> {

    public abstract void onVehiclesReceived(List<RestVehicle> listVehicles);

    @Override
    public void onSuccess(SdkGetVehiclesResponse response) {
        // Missing data or a missing list yields a fresh empty list instead of a failure, so the
        // callback never receives null.
        if (response != null && response.getVehicles() != null) {
            onVehiclesReceived(response.getVehicles());
        } else {
            onVehiclesReceived(new ArrayList<RestVehicle>());
        }
    }
}
