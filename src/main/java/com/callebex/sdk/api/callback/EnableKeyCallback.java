/*
 * Passes the key from an enable-key response to onKeyEnabled once ApiCallback has validated the
 * envelope and the server error block.
 */
package com.callebex.sdk.api.callback;

import com.callebex.sdk.api.dto.response.SdkEnableKeyResponse;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.api.exception.ApiException;
import com.callebex.sdk.service.constant.ErrorCode;

public abstract class EnableKeyCallback<E> extends ApiCallback<SdkEnableKeyResponse, E> {

    protected EnableKeyCallback() {
    }

    public abstract void onKeyEnabled(RestKey key);

    @Override
    public void onSuccess(SdkEnableKeyResponse sdkEnableKeyResponse) throws ApiException {
        // Missing data and a missing key are both rejected; the exception reaches onFailure as
        // ERROR_SDK_NULL_OBJECT with HTTP_OK, so onKeyEnabled only ever sees a non-null key.
        if (sdkEnableKeyResponse == null || sdkEnableKeyResponse.getKey() == null) {
            throw new ApiException("Return object is null", ErrorCode.ERROR_SDK_NULL_OBJECT);
        }
        onKeyEnabled(sdkEnableKeyResponse.getKey());
    }
}
