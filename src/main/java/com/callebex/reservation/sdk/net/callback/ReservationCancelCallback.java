/*
 * Delivers the reservation returned by a cancel request to onReservation, once BaseCallback has
 * checked the envelope and the server error code.
 */
package com.callebex.reservation.sdk.net.callback;

import com.callebex.reservation.sdk.net.exception.ApiException;
import com.callebex.reservation.sdk.net.pojo.JsonReservation;
import com.callebex.reservation.sdk.net.response.JsonReservationCancelResponse;

import static com.callebex.reservation.sdk.service.constants.ErrorCode.ERROR_SDK_NULL_OBJECT;

public abstract class ReservationCancelCallback<E> extends BaseCallback<JsonReservationCancelResponse, E> {

    protected ReservationCancelCallback() {
        super();
    }

    @Override
    public void handleResponse(JsonReservationCancelResponse response) throws ApiException {
        // A null result is turned into ERROR_SDK_NULL_OBJECT, so subscribers see onFailure instead
        // of a null reservation.
        if(response == null) throw new ApiException("Return object is null", ERROR_SDK_NULL_OBJECT);

        // call the success callback
        onReservation(response.getReservation());
    }


    public abstract void onReservation(JsonReservation reservation);
}
