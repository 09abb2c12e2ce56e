/*
 * Passes the single key from a get-key response to onKeyReceived once ApiCallback has validated
 * the envelope and the server error block.
 */
package com.callebex.sdk.api.callback;

import com.callebex.sdk.api.dto.response.SdkGetKeyResponse;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.api.exception.ApiException;
import com.callebex.sdk.service.constant.ErrorCode;

public abstract class GetKeyCallback<E> extends ApiCallback<SdkGetKeyResponse, E> {

    protected GetKeyCallback() {
    }

    public abstract void onKeyReceived(RestKey key);

    @Override
    public void onSuccess(SdkGetKeyResponse responseBodyObject) throws ApiException {
        // Both null cases throw, and ApiCallback turns the exception into onFailure with HTTP_OK
        // and ERROR_SDK_NULL_OBJECT, so onKeyReceived never receives null.
        if (responseBodyObject == null || responseBodyObject.getKey() == null) {
            throw new ApiException("Return object is null", ErrorCode.ERROR_SDK_NULL_OBJECT);
        }
        onKeyReceived(responseBodyObject.getKey());
    }
}
