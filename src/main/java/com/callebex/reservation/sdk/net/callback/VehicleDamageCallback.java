/*
 * Signals a successful damage request through onSuccess and ignores what the result contains.
 */
package com.callebex.reservation.sdk.net.callback;

import com.callebex.reservation.sdk.net.response.JsonVehicleDamageResponse;

public abstract class VehicleDamageCallback<E> extends BaseCallback<JsonVehicleDamageResponse, E> {

    @Override
    public void handleResponse(JsonVehicleDamageResponse response) {
        // call the success callback
        onSuccess();
    }

    public abstract void onSuccess();
}
