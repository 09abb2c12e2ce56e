/*
 * Passes the time string from an RTC time response to onTimeReceived once ApiCallback's checks
 * have passed.
 */
package com.callebex.sdk.api.callback;

import com.callebex.sdk.api.dto.response.SdkRtcTimeResponse;
import com.callebex.sdk.api.exception.ApiException;
import com.callebex.sdk.service.constant.ErrorCode;

public abstract class ServerTimeCallback<E> extends ApiCallback<SdkRtcTimeResponse, E> {

    /**
     * Unlike the other callbacks, this lets the caller turn off the authentication check, so an
     * unauthenticated response is refused only if the server disconnects the device.
     */
    protected ServerTimeCallback(boolean strictTimeCheck) {
        super(strictTimeCheck);
    }

    public abstract void onTimeReceived(String sTime);

    @Override
    public void onSuccess(SdkRtcTimeResponse serverTimeResponse) throws ApiException {
        // Missing data or a missing time string becomes onFailure(HTTP_OK, ERROR_SDK_NULL_OBJECT)
        // through ApiCallback.
        if (serverTimeResponse == null || serverTimeResponse.getTime() == null) {
            throw new ApiException("Object time is null", ErrorCode.ERROR_SDK_NULL_OBJECT);
        }
        onTimeReceived(serverTimeResponse.getTime());
    }

}
