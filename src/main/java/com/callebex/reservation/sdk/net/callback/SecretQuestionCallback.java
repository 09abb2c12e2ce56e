/*
 * Extracts the secret question string from the result and passes it to onSecretQuestion after the
 * envelope checks in BaseCallback.
 */
package com.callebex.reservation.sdk.net.callback;

import com.callebex.reservation.sdk.net.exception.ApiException;
import com.callebex.reservation.sdk.net.response.JsonUserGetSecretQuestionResponse;

import static com.callebex.reservation.sdk.service.constants.ErrorCode.ERROR_SDK_NULL_OBJECT;

public abstract class SecretQuestionCallback<E> extends BaseCallback<JsonUserGetSecretQuestionResponse, E> {

    @Override
    public void handleResponse(JsonUserGetSecretQuestionResponse response) throws ApiException {
        // A null result becomes an ApiException reported through onFailure.
        if(response == null) throw new ApiException("Return object is null", ERROR_SDK_NULL_OBJECT);

        // call the success callback
        onSecretQuestion(response.getSecretQuestion());
    }

    public abstract void onSecretQuestion(String secretQuestion);
}
