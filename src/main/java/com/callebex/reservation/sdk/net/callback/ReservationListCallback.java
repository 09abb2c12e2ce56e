/*
 * Delivers the reservations from a list request to onReservations, after BaseCallback has
 * validated the envelope and the server error code.
 */
package com.callebex.reservation.sdk.net.callback;

import com.callebex.reservation.sdk.net.exception.ApiException;
import com.callebex.reservation.sdk.net.pojo.JsonReservation;
import com.callebex.reservation.sdk.net.response.JsonReservationListResponse;

import java.util.ArrayList;
import java.util.List;

import static com.callebex.reservation.sdk.service.constants.ErrorCode.ERROR_SDK_NULL_OBJECT;

public abstract class ReservationListCallback<E> extends BaseCallback<JsonReservationListResponse, E> {

    protected ReservationListCallback() {
        super();
    }

    @Override
    public void handleResponse(JsonReservationListResponse response) throws ApiException {
        // Past this check, a missing or empty list is replaced with a new empty ArrayList, so
        // onReservations never receives null.
        if(response == null) throw new ApiException("Return object is null", ERROR_SDK_NULL_OBJECT);

        // call the success callback
        if (response.getReservations() == null || response.getReservations().size() == 0)
            onReservations(new ArrayList<JsonReservation>());
        else
            onReservations(response.getReservations());


    }

    public abstract void onReservations(List<JsonReservation> reservations);
}
