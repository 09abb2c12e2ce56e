/*
 * Adapts Retrofit's success and failure callbacks into a typed onSuccess/onFailure pair for bodies
 * wrapped in SdkCommonResponse. On success it rejects a body that lacks its server error block or
 * its server information block. It then stores the server clock offset in the shared static
 * KeycoreApi.clockOffset and checks the error block, and only after that passes the unwrapped data
 * to onSuccess. Any ApiException from that check or from a subclass's onSuccess is reported
 * through onFailure with HTTP_OK. On transport failure it maps the HTTP status or the I/O cause to
 * an HttpStatus and reports UNKNOWN_ERROR as the error code.
 */
package com.callebex.sdk.api.callback;

import android.util.Log;

import com.callebex.sdk.api.KeycoreApi;
import com.callebex.sdk.api.dto.response.SdkCommonResponse;
import com.callebex.sdk.api.dto.rest.RestServerError;
import com.callebex.sdk.api.dto.rest.RestServerInformation;
import com.callebex.sdk.api.exception.ApiException;
import com.callebex.sdk.service.constant.ErrorCode;
import com.callebex.sdk.service.constant.HttpStatus;
import com.callebex.sdk.util.log.DebugLog;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

abstract class ApiCallback<K, E> implements Callback<E> {
    /**
     * When true, an unauthenticated server error block is refused as ACCESS_DENIED; when false,
     * only a server-side disconnect is refused that way, and other responses fall through to the
     * plain error-code check.
     */
    private boolean strictTimeCheck = true;

    protected ApiCallback() {
    }

    /**
     * Lets a subclass such as ServerTimeCallback relax the authentication check; the no-argument
     * constructor keeps it strict.
     */
    protected ApiCallback(boolean strictTimeCheck) {
        this.strictTimeCheck = strictTimeCheck;
    }

    @Override
    public void success(E responseBodyObject, Response response) {
        // E is unbounded, so the body's type is only checked by this runtime cast.
        SdkCommonResponse sdkCommonResponse = (SdkCommonResponse) responseBodyObject;
        // Reported with HTTP_OK because the transport succeeded; onSuccess is not called and the
        // clock offset is not touched in this case.
        if (sdkCommonResponse == null || sdkCommonResponse.getServerError() == null || sdkCommonResponse.getServerInformation() == null) {
            onFailure(HttpStatus.HTTP_OK, ErrorCode.ERROR_SDK_NULL_OBJECT);
        } else {
            // The offset is applied before the error check, so it is updated even when
            // checkResponse then throws.
            applyServerTime(sdkCommonResponse.getServerInformation());
            try {
                checkResponse(sdkCommonResponse.getServerError());
                // Null data is passed on as a null K, and each subclass decides what that means:
                // AuthenticateCallback throws, while GetKeysCallback substitutes an empty list.
                K object = null;
                if (sdkCommonResponse.getData() != null) {
                    // An unchecked cast to an erased type, so a data type mismatch surfaces only
                    // when the subclass's onSuccess receives it.
                    object = (K) sdkCommonResponse.getData();
                }
                onSuccess(object);
            } catch (ApiException e) {
                // This covers both a server-reported error from checkResponse and a null-object
                // rejection thrown by a subclass's onSuccess.
                onFailure(HttpStatus.HTTP_OK, e.getErrorCode());
            }

        }

    }

    @Override
    public void failure(RetrofitError throwable) {
        // The error code is never refined in this method; only the HTTP status changes.
        ErrorCode errorCode = ErrorCode.UNKNOWN_ERROR;
        HttpStatus httpStatus = HttpStatus.HTTP_CONNECTION_FAILED;

        // Check if HTTP error
        if (throwable != null && throwable.getResponse() != null && throwable.getResponse().getStatus() > 0) {
            httpStatus = HttpStatus.valueOf(throwable.getResponse().getStatus());
            DebugLog.printLog(Log.ERROR, "ApiHandler", "Error HTTP: " + httpStatus);
            onFailure(httpStatus, errorCode);
        } else {
            if (throwable != null) {
                DebugLog.printLog(Log.ERROR, "ApiHandler", "Throwable error: " + throwable.getCause().getLocalizedMessage());
                // With no usable response, the cause decides. SocketTimeoutException extends
                // InterruptedIOException, so both timeout branches give HTTP_CLIENT_TIMEOUT
                // whatever their order, and every other cause gives HTTP_CONNECTION_FAILED.
                if (throwable.getCause() instanceof SocketTimeoutException) {
                    httpStatus = HttpStatus.HTTP_CLIENT_TIMEOUT;
                } else if (throwable.getCause() instanceof ConnectException) {
                    httpStatus = HttpStatus.HTTP_CONNECTION_FAILED;
                } else if (throwable.getCause() instanceof UnknownHostException) {
                    httpStatus = HttpStatus.HTTP_CONNECTION_FAILED;
                } else if (throwable.getCause() instanceof InterruptedIOException) {
                    httpStatus = HttpStatus.HTTP_CLIENT_TIMEOUT;
                } else {
                    httpStatus = HttpStatus.HTTP_CONNECTION_FAILED;
                }
            }
            // A null throwable also reaches this call, with HTTP_CONNECTION_FAILED.
            onFailure(httpStatus, errorCode);
        }
    }

    /**
     * Update the server time offset if provided by server
     */
    private void applyServerTime(RestServerInformation serverInformation) {
        // A server time of 0 is treated as absent, and the previous offset is kept.
        if (serverInformation.getServerTime() != 0) {
            // The offset is the server time minus local epoch milliseconds; for example, a server
            // time of 1500 against a local time of 1000 gives 500. The value is static and shared
            // by all callbacks.
            KeycoreApi.clockOffset = serverInformation.getServerTime()
                    - Calendar.getInstance().getTimeInMillis();
            DebugLog.printLog(Log.DEBUG, "ApiHandler",
                    "Offset server time updated: " + KeycoreApi.clockOffset);
        }
    }

    /**
     * Check error code returned by server
     */
    private void checkResponse(RestServerError serverError) throws ApiException {
        //If not success and enable time check or complete disconnection (server side) we raise an exception, ACCESS_DENIED, unless invalid time delay error.
        if ((!serverError.isAuthenticated() && strictTimeCheck) || serverError.isDisconnectDevice()) {
            // In the refused branch only the time-delay error keeps its own code. For example, an
            // unauthenticated response under strict checking with ERROR_INVALID_AUTH_TIME_DELAY
            // yields that code, and any other error yields ACCESS_DENIED.
            if (serverError.getError() == ErrorCode.ERROR_INVALID_AUTH_TIME_DELAY) {
                throw new ApiException("Invalid server offset", ErrorCode.ERROR_INVALID_AUTH_TIME_DELAY);
            }
            throw new ApiException("Access device denied", ErrorCode.ACCESS_DENIED);
        } else if (serverError.getError() != ErrorCode.NO_ERROR) {
            throw new ApiException("Error on API", serverError.getError());
        }
    }

    /**
     * The data may be null; throwing ApiException here leads to onFailure with HTTP_OK and the
     * exception's code.
     */
    public abstract void onSuccess(K responseBodyObject) throws ApiException;

    /**
     * Called with HTTP_OK for body-level problems, and with the mapped status and UNKNOWN_ERROR
     * for transport failures.
     */
    public abstract void onFailure(HttpStatus httpStatus, ErrorCode errorCode);

}
