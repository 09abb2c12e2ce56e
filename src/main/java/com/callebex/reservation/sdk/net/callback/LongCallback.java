/*
 * Handles endpoints whose body is a bare Long rather than a JSON envelope, so there are no
 * envelope checks and no server time offset update. The value, possibly null, goes straight to
 * onValue, and transport errors map to an HttpStatus paired with UNKNOWN_ERROR.
 */
package com.callebex.reservation.sdk.net.callback;

import com.callebex.reservation.sdk.service.constants.ErrorCode;
import com.callebex.sdk.service.constant.HttpStatus;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class LongCallback implements Callback<Long> {

    @Override
    public void success(Long o, Response response) {
        // The body is the bare number, or null.
        handleResponse((Long)o, response);
    }

    @Override
    public void failure(RetrofitError retrofitError) {

        ErrorCode errorCode = ErrorCode.UNKNOWN_ERROR;
        // get the HTTP code if valid
        HttpStatus httpError = HttpStatus.HTTP_UNDEFINED;
        // A positive response status is used first; the cause checks below then override it.
        if (retrofitError != null && retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() > 0) {
            httpError = HttpStatus.valueOf(retrofitError.getResponse().getStatus());
        }

        if (retrofitError != null) {
            // Only SocketTimeoutException, ConnectException and UnknownHostException are
            // recognised here. Any other cause keeps the status from the response, or
            // HTTP_UNDEFINED.
            if (retrofitError.getCause() instanceof SocketTimeoutException) {
                httpError = HttpStatus.HTTP_CLIENT_TIMEOUT;
            } else if (retrofitError.getCause() instanceof ConnectException) {
                httpError = HttpStatus.HTTP_CONNECTION_FAILED;
            } else if (retrofitError.getCause() instanceof UnknownHostException) {
                httpError = HttpStatus.HTTP_CONNECTION_FAILED;
            }
        }

        // invoke the callback to give the error back to the client
        onFailure(httpError, errorCode);
    }

    /**
     * Subclasses may override this to see the Retrofit Response; by default only the value goes to
     * onValue.
     */
    public void handleResponse(Long response, Response retrofitResponse) {
        // call the success callback
        onValue(response);
    }

    public abstract void onValue(Long millis);

    public abstract void onFailure(HttpStatus httpStatus, ErrorCode errorCode);
}
