/*
 * Receives a bare Long from Retrofit and skips ApiCallback's envelope, server checks and
 * clock-offset update. The value goes to onTimestampReceived through the overridable onTimestamp
 * hook. A transport failure is mapped to an HttpStatus and reported with UNKNOWN_ERROR.
 */
package com.callebex.sdk.api.callback;

import com.callebex.sdk.service.constant.ErrorCode;
import com.callebex.sdk.service.constant.HttpStatus;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Basic Callback implementation
 */
public abstract class TimestampCallback implements Callback<Long> {

    @Override
    public void success(Long o, Response response) {
        onTimestamp(o, response);
    }

    @Override
    public void failure(RetrofitError throwable) {
        ErrorCode errorCode = ErrorCode.UNKNOWN_ERROR;
        // This starts as HTTP_UNDEFINED, unlike ApiCallback's HTTP_CONNECTION_FAILED default, so a
        // failure with no response and an unlisted cause stays undefined.
        HttpStatus httpStatus = HttpStatus.HTTP_UNDEFINED;

        // Check if HTTP error
        if (throwable != null && throwable.getResponse() != null && throwable.getResponse().getStatus() > 0) {
            httpStatus = HttpStatus.valueOf(throwable.getResponse().getStatus());
        }
        // The cause is checked after the status, so a timeout or connection cause overrides any
        // HTTP status; an InterruptedIOException that is not a SocketTimeoutException is left
        // unmapped.
        if (throwable != null) {
            if (throwable.getCause() instanceof SocketTimeoutException) {
                httpStatus = HttpStatus.HTTP_CLIENT_TIMEOUT;
            } else if (throwable.getCause() instanceof ConnectException) {
                httpStatus = HttpStatus.HTTP_CONNECTION_FAILED;
            } else if (throwable.getCause() instanceof UnknownHostException) {
                httpStatus = HttpStatus.HTTP_CONNECTION_FAILED;
            }
        }
        onFailure(httpStatus, errorCode);
    }

    /**
     * An overridable hook that also receives the raw Response; the default ignores the Response
     * and forwards only the value.
     */
    public void onTimestamp(Long aLong, Response response) {
        onTimestampReceived(aLong);
    }

    public abstract void onFailure(HttpStatus httpStatus, ErrorCode errorCode);

    public abstract void onTimestampReceived(Long aLong);
}
