package com.callebex.sdk.api.callback;

import com.callebex.sdk.api.dto.response.SdkUpdateKeyResponse;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.api.exception.ApiException;
import com.callebex.sdk.service.constant.ErrorCode;

public abstract class UpdateKeyCallback<E> extends ApiCallback<SdkUpdateKeyResponse, E> {

    protected UpdateKeyCallback() {
    }

    public abstract void onKeyUpdated(RestKey key);

    @Override
    public void onSuccess(SdkUpdateKeyResponse sdkUpdateKeyResponse) throws ApiException {
        // A null response or key throws, and ApiCallback.success reports it as onFailure(HTTP_OK,
        // ERROR_SDK_NULL_OBJECT) instead of onKeyUpdated.
        if (sdkUpdateKeyResponse == null || sdkUpdateKeyResponse.getKey() == null) {
            throw new ApiException("Return object is null", ErrorCode.ERROR_SDK_NULL_OBJECT);
        }
        onKeyUpdated(sdkUpdateKeyResponse.getKey());
    }
}
