/*
 * Passes the key from a create-key response to onKeyCreated once ApiCallback's server checks have
 * passed.
 */
package com.callebex.sdk.api.callback;

import com.callebex.sdk.api.dto.response.SdkCreateKeyResponse;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.api.exception.ApiException;
import com.callebex.sdk.service.constant.ErrorCode;

public abstract class CreateKeyCallback<E> extends ApiCallback<SdkCreateKeyResponse, E> {

    public abstract void onKeyCreated(RestKey key);

    @Override
    public void onSuccess(SdkCreateKeyResponse sdkCreateKeyResponse) throws ApiException {
        // Missing data and a missing key are both rejected, and ApiCallback turns the exception
        // into onFailure(HTTP_OK, ERROR_SDK_NULL_OBJECT).
        if (sdkCreateKeyResponse == null || sdkCreateKeyResponse.getKey() == null) {
            throw new ApiException("Return object is null", ErrorCode.ERROR_SDK_NULL_OBJECT);
        }
        onKeyCreated(sdkCreateKeyResponse.getKey());
    }


}
