/*
 * Turns the server result of an available-time request into one Joda DateTime for
 * onMaxTimeAvailable. The envelope checks and the failure mapping come from BaseCallback, which
 * calls handleResponse only after those checks pass.
 */
package com.callebex.reservation.sdk.net.callback;

import com.callebex.reservation.sdk.net.exception.ApiException;
import com.callebex.reservation.sdk.net.response.JsonGetReservationTimeAvailableResponse;

import org.joda.time.DateTime;

import static com.callebex.reservation.sdk.service.constants.ErrorCode.ERROR_SDK_NULL_OBJECT;

public abstract class AvailableTimeCallback<E> extends BaseCallback<JsonGetReservationTimeAvailableResponse, E> {

    protected AvailableTimeCallback() {
        super();
    }

    @Override
    public void handleResponse(JsonGetReservationTimeAvailableResponse response) throws ApiException {
        // A null result becomes an ApiException, which BaseCallback.success catches and reports
        // through onFailure with HTTP_OK.
        if(response == null) throw new ApiException("Return object is null", ERROR_SDK_NULL_OBJECT);

        // call the success callback
        onMaxTimeAvailable(response.getMaxTimeAvailable());
    }

    public abstract void onMaxTimeAvailable(DateTime maxTimeAvailable);
}
