/*
 * Passes the token from an authenticate response to onTokenReceived once ApiCallback's server
 * checks have passed.
 */
package com.callebex.sdk.api.callback;

import com.callebex.sdk.api.dto.response.SdkAuthenticateResponse;
import com.callebex.sdk.api.exception.ApiException;
import com.callebex.sdk.service.constant.ErrorCode;

public abstract class AuthenticateCallback<E> extends ApiCallback<SdkAuthenticateResponse, E> {

    protected AuthenticateCallback() {
    }

    public abstract void onTokenReceived(String authenticateResponse);

    @Override
    public void onSuccess(SdkAuthenticateResponse responseBodyObject) throws ApiException {
        // ApiCallback catches this and reports ERROR_SDK_NULL_OBJECT through onFailure; a null
        // token inside valid data is still passed on.
        if (responseBodyObject == null) {
            throw new ApiException("Return object is null", ErrorCode.ERROR_SDK_NULL_OBJECT);
        }
        onTokenReceived(responseBodyObject.getToken());
    }
}
