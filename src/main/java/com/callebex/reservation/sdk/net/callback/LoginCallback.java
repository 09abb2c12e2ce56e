/*
 * Unpacks a login result into account, user, terms to accept, two access tokens and the secret
 * question, and passes them to onLogin after BaseCallback has validated the envelope.
 */
package com.callebex.reservation.sdk.net.callback;

import com.callebex.reservation.sdk.net.exception.ApiException;
import com.callebex.reservation.sdk.net.pojo.JsonAccount;
import com.callebex.reservation.sdk.net.pojo.JsonTc;
import com.callebex.reservation.sdk.net.pojo.JsonUser;
import com.callebex.reservation.sdk.net.response.JsonLoginResponse;

import static com.callebex.reservation.sdk.service.constants.ErrorCode.ERROR_SDK_NULL_OBJECT;

public abstract class LoginCallback<E> extends BaseCallback<JsonLoginResponse, E> {

    protected LoginCallback() {
        super();
    }

    @Override
    public void handleResponse(JsonLoginResponse response) throws ApiException {
        // The account is read from the user, so the result must carry a user. The terms and
        // conditions may be null and are passed on as null.
        if (response == null) throw new ApiException("Return object is null", ERROR_SDK_NULL_OBJECT);

        // call the success callback
        onLogin(response.getUser().getAccount(), response.getUser(), response.getTermsAndConditionsToAccept() != null ? response.getTermsAndConditionsToAccept() : null,
                response.getAppAccessToken(), response.getKeycoreAccessToken(), response.getSecretQuestion());
    }


    public abstract void onLogin(JsonAccount account, JsonUser user, JsonTc termsAndConditions,
                                 String appAccessToken, String keycoreAccessToken, String secretQuestion);
}
