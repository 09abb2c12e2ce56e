/*
 * Forwards the scheduled events from a vehicle planning result to onScheduledEvents, after
 * BaseCallback has checked the envelope.
 */
package com.callebex.reservation.sdk.net.callback;

import com.callebex.reservation.sdk.net.exception.ApiException;
import com.callebex.reservation.sdk.net.pojo.JsonScheduledEvent;
import com.callebex.reservation.sdk.net.response.JsonVehiclePlanningResponse;

import java.util.List;

import static com.callebex.reservation.sdk.service.constants.ErrorCode.ERROR_SDK_NULL_OBJECT;

public abstract class ScheduledEventCallback<E> extends BaseCallback<JsonVehiclePlanningResponse, E> {

    protected ScheduledEventCallback() {
        super();
    }

    @Override
    public void handleResponse(JsonVehiclePlanningResponse response) throws ApiException {
        // A null result fails here, but the event list itself is forwarded as returned, with no
        // null or empty substitution.
        if(response == null) throw new ApiException("Return object is null", ERROR_SDK_NULL_OBJECT);

        // call the success callback
        onScheduledEvents(response.getScheduledEvent());
    }

    public abstract void onScheduledEvents(List<JsonScheduledEvent> listEvents);
}
