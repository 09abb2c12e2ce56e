/*
 * Passes the key from an end-key response to onKeyEnded once ApiCallback has validated the
 * envelope and the server error block.
 */
package com.callebex.sdk.api.callback;

import com.callebex.sdk.api.dto.response.SdkEndKeyResponse;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.api.exception.ApiException;
import com.callebex.sdk.service.constant.ErrorCode;

public abstract class EndKeyCallback<E> extends ApiCallback<SdkEndKeyResponse, E> {

    protected EndKeyCallback() {
    }

    public abstract void onKeyEnded(RestKey key);

    @Override
    public void onSuccess(SdkEndKeyResponse responseBodyObject) throws ApiException {
        // A null response or key is rejected, and ApiCallback reports it as onFailure(HTTP_OK,
        // ERROR_SDK_NULL_OBJECT), so onKeyEnded never receives null.
        if (responseBodyObject == null || responseBodyObject.getKey() == null) {
            throw new ApiException("Return object is null", ErrorCode.ERROR_SDK_NULL_OBJECT);
        }
        onKeyEnded(responseBodyObject.getKey());
    }
}
