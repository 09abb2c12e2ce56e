/*
 * Base for Retrofit callbacks whose body is a JsonDefaultResponse envelope. On success it checks
 * the envelope, records the clock offset against the server and rejects server error codes, then
 * hands the inner result to the subclass's handleResponse. On failure it maps transport errors to
 * an HttpStatus. Either way a problem ends in onFailure. The offset goes into the static
 * KiwyApiClient.serverTimeOffset, which every callback writes.
 */
package com.callebex.reservation.sdk.net.callback;

import android.util.Log;

import com.callebex.reservation.sdk.net.KiwyApiClient;
import com.callebex.reservation.sdk.net.exception.ApiException;
import com.callebex.reservation.sdk.net.response.JsonDefaultResponse;
import com.callebex.reservation.sdk.net.response.JsonServerError;
import com.callebex.reservation.sdk.net.response.JsonServerInformation;
import com.callebex.reservation.sdk.service.constants.ErrorCode;
import com.callebex.sdk.util.log.DebugLog;
import com.callebex.sdk.service.constant.HttpStatus;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static com.callebex.reservation.sdk.service.constants.ErrorCode.ERROR_SDK_NULL_OBJECT;
import static com.callebex.reservation.sdk.service.constants.ErrorCode.NO_ERROR;

/**
 * K is the type handed to handleResponse and E the type Retrofit delivers; E is cast to
 * JsonDefaultResponse, so every E used here must be one.
 */
abstract class BaseCallback<K, E> implements Callback<E> {

    protected BaseCallback() {
        super();
    }

    @Override
    public void success(E response, Response retrofitResponse) {

        K successResponse;

        try {
            // Only ApiException is caught below, so a body that fails these casts does not reach
            // onFailure.
            successResponse = ((K)((JsonDefaultResponse)response));

            if(successResponse == null) throw new ApiException("response is null", ERROR_SDK_NULL_OBJECT);
            if(((JsonDefaultResponse)successResponse).getServerError() == null) throw new ApiException("server error is null", ERROR_SDK_NULL_OBJECT);
            if(((JsonDefaultResponse)successResponse).getServerInformation() == null) throw new ApiException("server information is null", ERROR_SDK_NULL_OBJECT);

            // update the time offset from the server time
            updateTimeOffset(((JsonDefaultResponse)successResponse).getServerInformation());

            // check if an error was returned by the server
            checkServerError(((JsonDefaultResponse)successResponse).getServerError());

            // The offset is updated before the error check, so a response carrying a server error
            // still refreshes it. A null result throws with the default UNKNOWN_ERROR code.
            if(((JsonDefaultResponse)successResponse).getResult() == null)
                throw new ApiException("result is null");

            // delegate to child implementation to handle the response
            handleResponse((K)((JsonDefaultResponse) successResponse).getResult());

        } catch (ApiException e) {
            // These problems come after a completed HTTP exchange, so HTTP_OK is paired with the
            // ApiException's code.
            onFailure(HttpStatus.HTTP_OK, e.getErrorCode());
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // On this path the error code stays UNKNOWN_ERROR, and only the HttpStatus tells callers
        // what happened.
        ErrorCode errorCode = ErrorCode.UNKNOWN_ERROR;
        // get the HTTP code if valid
        HttpStatus httpError = HttpStatus.HTTP_UNDEFINED;
        // A positive status from the server response is used first; no response, or a status of 0,
        // leaves HTTP_UNDEFINED.
        if (retrofitError != null && retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() > 0) {
            httpError = HttpStatus.valueOf(retrofitError.getResponse().getStatus());
        }

        if (retrofitError != null) {
            // A recognised cause overrides the status. SocketTimeoutException is itself an
            // InterruptedIOException, and both give HTTP_CLIENT_TIMEOUT, so the branch order does
            // not change the result.
            if (retrofitError.getCause() instanceof SocketTimeoutException) {
                httpError = HttpStatus.HTTP_CLIENT_TIMEOUT;
            } else if (retrofitError.getCause() instanceof ConnectException) {
                httpError = HttpStatus.HTTP_CONNECTION_FAILED;
            } else if (retrofitError.getCause() instanceof UnknownHostException) {
                httpError = HttpStatus.HTTP_CONNECTION_FAILED;
            } else if (retrofitError.getCause() instanceof InterruptedIOException) {
                httpError = HttpStatus.HTTP_CLIENT_TIMEOUT;
            }
        }

        // invoke the callback to give the error back to the client
        onFailure(httpError, errorCode);
    }

    // helpers methods
    private void updateTimeOffset(final JsonServerInformation data) {
        // A server time of 0 leaves the previous offset. Example: a server time of 1,000,500
        // against a local clock of 1,000,000 ms gives an offset of +500.
        if (data.getServerTime() != 0) {
            KiwyApiClient.serverTimeOffset = data.getServerTime() - Calendar.getInstance().getTimeInMillis();

            DebugLog.printLog(Log.DEBUG, "KiwyApi", "New time offset : " + KiwyApiClient.serverTimeOffset);
        }
    }

    private void checkServerError(JsonServerError error) throws ApiException {
        // Any code other than NO_ERROR aborts success with the server's own code, which then
        // reaches onFailure.
        if(error.getError()!= NO_ERROR) {
            throw new ApiException("Error on API", error.getError());
        }
    }

    public abstract void onFailure(HttpStatus httpStatus, ErrorCode errorCode);

    public abstract void handleResponse(K response) throws ApiException ;
}
