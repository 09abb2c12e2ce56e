/*
 * KeycoreApi sends the SDK's key, time, log and authentication requests through getService(),
 * adding a network check, a lazy clock sync, a retry on one error and delivery of results on the
 * main thread. Each public method ending in 2 follows the same path. Without an active network it
 * reports HTTP_NO_NETWORK at once. If clockOffset is still 0, it calls syncServerTime first and,
 * on success, calls itself again with the same arguments. Otherwise it sends the request, passing
 * success to postResult and failure to handleError. When the server answers
 * ERROR_INVALID_AUTH_TIME_DELAY, handleError sets clockOffset back to 0 and re-runs the request,
 * so the clock is synced again before it is resent. Every method reads and writes the same
 * clockOffset, so one sync or reset affects all of them.
 */
package com.callebex.sdk.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.callebex.sdk.api.callback.ActionCallback;
import com.callebex.sdk.api.callback.AuthenticateCallback;
import com.callebex.sdk.api.callback.CompletionCallback;
import com.callebex.sdk.api.callback.EnableKeyCallback;
import com.callebex.sdk.api.callback.EndKeyCallback;
import com.callebex.sdk.api.callback.GetKeyCallback;
import com.callebex.sdk.api.callback.GetKeysCallback;
import com.callebex.sdk.api.callback.ServerTimeCallback;
import com.callebex.sdk.api.callback.TimestampCallback;
import com.callebex.sdk.api.callback.UpdateKeyCallback;
import com.callebex.sdk.api.dto.request.SdkKeyRequest;
import com.callebex.sdk.api.dto.request.SdkLogRequest;
import com.callebex.sdk.api.dto.request.SdkSendSynthesisRequest;
import com.callebex.sdk.api.dto.request.SdkSessionRequest;
import com.callebex.sdk.api.dto.response.AckResponse;
import com.callebex.sdk.api.dto.response.SdkAuthenticateResponse;
import com.callebex.sdk.api.dto.response.SdkCommonResponse;
import com.callebex.sdk.api.dto.response.SdkEnableKeyResponse;
import com.callebex.sdk.api.dto.response.SdkEndKeyResponse;
import com.callebex.sdk.api.dto.response.SdkGetKeyResponse;
import com.callebex.sdk.api.dto.response.SdkGetKeysResponse;
import com.callebex.sdk.api.dto.response.SdkRtcTimeResponse;
import com.callebex.sdk.api.dto.response.SdkUpdateKeyResponse;
import com.callebex.sdk.api.dto.response.StatusResponse;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.service.CalleBexService2;
import com.callebex.sdk.service.constant.ErrorCode;
import com.callebex.sdk.service.constant.HttpStatus;
import com.callebex.sdk.service.constant.ServerEnvironment;
import com.callebex.sdk.util.log.DebugLog;

import java.util.Calendar;
import java.util.List;

/**
 * Utility class used to simplify API calls
 */
public final class KeycoreApi extends AbstractApi {

    /**
     * Bound to the main looper in the constructor. postResult and handleError post through it, so
     * onSuccess and most onError calls run on the main thread. The no-network error does not use
     * it and runs on the caller's thread.
     */
    private Handler mainHandler;

    /**
     * Builds the API for a CalleBexService2 context only; null or any other context fails with
     * IllegalArgumentException.
     */
    public KeycoreApi(Context context, ServerEnvironment serverEnvironment) {
        super(context, serverEnvironment, 10L, 20L);
        // The check runs after the superclass constructor, so that constructor has already
        // received the context by the time a wrong type is rejected.
        if(context == null || !(context instanceof CalleBexService2)){
            throw new IllegalArgumentException("Trying to access internal method from OTA keys SDK, please use CalleBexService class as central point");
        }

        // Getting the main looper explicitly makes callbacks land on the main thread, whatever
        // thread builds this object.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sets clockOffset to the server time minus the local time in milliseconds. For example, a
     * server timestamp of 1000500 against a local time of 1000000 gives 500. The outcome is passed
     * to the AuthCheckCallback directly inside the getTime callback, not posted to mainHandler. A
     * computed offset of exactly 0 is the same value the other methods treat as not yet synced, so
     * their next call syncs again.
     */
    public void syncServerTime(final AuthCheckCallback callback){
        getService().getTime(new TimestampCallback() {
            @Override
            public void onTimestampReceived(Long timestamp) {
                clockOffset = timestamp - Calendar.getInstance().getTimeInMillis();
                DebugLog.printLog(Log.VERBOSE, "KeycoreApi", "Offset server time found: "+clockOffset);
                callback.onResult(true, null, null);
            }

            @Override
            public void onFailure(HttpStatus status, ErrorCode code) {
                DebugLog.printLog(Log.ERROR, "KeycoreApi", "getServerTime() "+status+" "+code);
                callback.onResult(false, status, code);
            }
        });
    }

    /**
     * Fetches a time string for otaId and moduleRandom. otaId is sent as the vehicleId query
     * parameter of getRtcTime, and the string is delivered through postResult.
     */
    public void getRtcTime2(final Long otaId, final String moduleRandom, final ResultCallback<String> callback){
        if(isNetworkAvailable()){
            // A value of 0 means no sync has happened yet, or handleError has just reset it. This
            // method then re-enters itself only after a successful sync. A failed sync goes to
            // handleError with no RetryAction, so it is reported to the caller and never retried.
            if (clockOffset == 0L) {
                syncServerTime(new AuthCheckCallback() {
                    @Override
                    public void onResult(boolean success, HttpStatus httpStatus, ErrorCode errorCode) {
                        if(success){
                            getRtcTime2(otaId, moduleRandom, callback);
                        }else{
                            handleError(callback, httpStatus, errorCode, null);
                        }
                    }
                });
            }else{
                // Reached only once clockOffset is non-zero, so any request built from it is sent
                // after a sync.
                getService().getRtcTime(otaId, moduleRandom, new ServerTimeCallback<SdkCommonResponse<SdkRtcTimeResponse>>(false) {
                    @Override
                    public void onTimeReceived(final String timestamp) {
                        postResult(callback, timestamp);
                    }

                    @Override
                    public void onFailure(HttpStatus status, ErrorCode code) {
                        // On ERROR_INVALID_AUTH_TIME_DELAY this re-runs the whole method with the
                        // same arguments, network check included. clockOffset is reset first, so
                        // the retry syncs the clock again.
                        handleError(callback, status, code, new RetryAction() {
                            @Override
                            public void retry() {
                                getRtcTime2(otaId, moduleRandom, callback);
                            }
                        });
                    }
                });
            }
        }else{
            // This error goes to the callback synchronously and without the null check that
            // postResult and handleError apply, so a null callback throws NullPointerException
            // here.
            callback.onError(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        }
    }

    /**
     * Follows the same sync, request and retry path as getRtcTime2. It posts the request to
     * enableKey and returns the RestKey from onKeyEnabled on the main thread.
     */
    public void enableKey2(final SdkKeyRequest request, final ResultCallback<RestKey> callback){
        if(isNetworkAvailable()){
            if (clockOffset == 0L) {
                syncServerTime(new AuthCheckCallback() {
                    @Override
                    public void onResult(boolean success, HttpStatus httpStatus, ErrorCode errorCode) {
                        if(success){
                            enableKey2(request, callback);
                        }else{
                            handleError(callback, httpStatus, errorCode, null);
                        }
                    }
                });
            }else{
                getService().enableKey(request, new EnableKeyCallback<SdkCommonResponse<SdkEnableKeyResponse>>() {
                    @Override
                    public void onFailure(HttpStatus status, ErrorCode errorCode) {
                        // The RetryAction captures the original request and callback, so a retry
                        // resends the same SdkKeyRequest unchanged.
                        handleError(callback, status, errorCode, new RetryAction() {
                            @Override
                            public void retry() {
                                enableKey2(request, callback);
                            }
                        });
                    }

                    @Override
                    public void onKeyEnabled(RestKey key) {
                        postResult(callback, key);
                    }
                });
            }
        }else{
            callback.onError(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        }
    }

    /**
     * Same path as enableKey2, but calls updateKey and returns the key from onKeyUpdated.
     */
    public void updateKey2(final SdkKeyRequest request, final ResultCallback<RestKey> callback){
        if(isNetworkAvailable()){
            if (clockOffset == 0L) {
                syncServerTime(new AuthCheckCallback() {
                    @Override
                    public void onResult(boolean success, HttpStatus httpStatus, ErrorCode errorCode) {
                        if(success){
                            updateKey2(request, callback);
                        }else{
                            handleError(callback, httpStatus, errorCode, null);
                        }
                    }
                });
            }else{
                getService().updateKey(request, new UpdateKeyCallback<SdkCommonResponse<SdkUpdateKeyResponse>>() {
                    @Override
                    public void onKeyUpdated(RestKey key) {
                        postResult(callback, key);
                    }

                    @Override
                    public void onFailure(HttpStatus status, ErrorCode errorCode) {
                        handleError(callback, status, errorCode, new RetryAction() {
                            @Override
                            public void retry() {
                                updateKey2(request, callback);
                            }
                        });
                    }
                });
            }
        }else{
            callback.onError(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        }
    }

    /**
     * Same path as enableKey2, but calls endKey, which posts to /key/restitute, and returns the
     * key from onKeyEnded.
     */
    public void endKey2(final SdkKeyRequest request, final ResultCallback<RestKey> callback){
        if(isNetworkAvailable()){
            if (clockOffset == 0L) {
                syncServerTime(new AuthCheckCallback() {
                    @Override
                    public void onResult(boolean success, HttpStatus httpStatus, ErrorCode errorCode) {
                        if(success){
                            endKey2(request, callback);
                        }else{
                            handleError(callback, httpStatus, errorCode, null);
                        }
                    }
                });
            }else{
                getService().endKey(request, new EndKeyCallback<SdkCommonResponse<SdkEndKeyResponse>>() {
                    @Override
                    public void onFailure(HttpStatus status, ErrorCode errorCode) {
                        handleError(callback, status, errorCode, new RetryAction() {
                            @Override
                            public void retry() {
                                endKey2(request, callback);
                            }
                        });
                    }

                    @Override
                    public void onKeyEnded(RestKey key) {
                        postResult(callback, key);
                    }
                });
            }
        }else{
            callback.onError(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        }
    }

    /**
     * Same path as enableKey2, but a key lookup.
     */
    public void getKey2(final SdkKeyRequest request, final ResultCallback<RestKey> callback){
        if(isNetworkAvailable()){
            if (clockOffset == 0L) {
                syncServerTime(new AuthCheckCallback() {
                    @Override
                    public void onResult(boolean success, HttpStatus httpStatus, ErrorCode errorCode) {
                        if(success){
                            getKey2(request, callback);
                        }else{
                            handleError(callback, httpStatus, errorCode, null);
                        }
                    }
                });
            }else{
                // Only the request's otaId and extId reach the server, as the id and extId query
                // parameters. The other fields of the SdkKeyRequest are not sent.
                getService().getKey(request.getOtaId(), request.getExtId(), new GetKeyCallback<SdkCommonResponse<SdkGetKeyResponse>>() {
                    @Override
                    public void onFailure(HttpStatus status, ErrorCode errorCode) {
                        handleError(callback, status, errorCode, new RetryAction() {
                            @Override
                            public void retry() {
                                getKey2(request, callback);
                            }
                        });
                    }

                    @Override
                    public void onKeyReceived(RestKey key) {
                        postResult(callback, key);
                    }
                });
            }
        }else{
            callback.onError(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        }
    }

    /**
     * Takes no request. After a sync, it delivers the list from onKeysReceived as it arrives.
     */
    public void getKeys2(final ResultCallback<List<RestKey>> callback){
        if(isNetworkAvailable()){
            if (clockOffset == 0L) {
                syncServerTime(new AuthCheckCallback() {
                    @Override
                    public void onResult(boolean success, HttpStatus httpStatus, ErrorCode errorCode) {
                        if(success){
                            getKeys2(callback);
                        }else{
                            handleError(callback, httpStatus, errorCode, null);
                        }
                    }
                });
            }else{
                getService().getKeys(new GetKeysCallback<SdkCommonResponse<SdkGetKeysResponse>>() {
                    @Override
                    public void onFailure(HttpStatus status, ErrorCode errorCode) {
                        handleError(callback, status, errorCode, new RetryAction() {
                            @Override
                            public void retry() {
                                getKeys2(callback);
                            }
                        });
                    }

                    @Override
                    public void onKeysReceived(List<RestKey> keys) {
                        postResult(callback, keys);
                    }
                });
            }
        }else{
            callback.onError(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        }
    }

    /**
     * The result type is Void, so on completion onSuccess receives null.
     */
    public void sendSynthesis2(final SdkSendSynthesisRequest synthesis, final ResultCallback<Void> callback){
        if(isNetworkAvailable()){
            if (clockOffset == 0L) {
                syncServerTime(new AuthCheckCallback() {
                    @Override
                    public void onResult(boolean success, HttpStatus httpStatus, ErrorCode errorCode) {
                        if(success){
                            sendSynthesis2(synthesis, callback);
                        }else{
                            handleError(callback, httpStatus, errorCode, null);
                        }
                    }
                });
            }else{
                getService().sendSynthesis(synthesis, new ActionCallback<SdkCommonResponse<StatusResponse>>() {
                    @Override
                    public void onFailure(HttpStatus status, ErrorCode errorCode) {
                        handleError(callback, status, errorCode, new RetryAction() {
                            @Override
                            public void retry() {
                                sendSynthesis2(synthesis, callback);
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        postResult(callback, null);
                    }
                });
            }
        }else{
            callback.onError(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        }
    }

    /**
     * Same path as sendSynthesis2, but sends an SdkLogRequest to log. Completion is again reported
     * as onSuccess(null).
     */
    public void log2(final SdkLogRequest log, final ResultCallback<Void> callback){
        if(isNetworkAvailable()){
            if (clockOffset == 0L) {
                syncServerTime(new AuthCheckCallback() {
                    @Override
                    public void onResult(boolean success, HttpStatus httpStatus, ErrorCode errorCode) {
                        if(success){
                            log2(log, callback);
                        }else{
                            handleError(callback, httpStatus, errorCode, null);
                        }
                    }
                });
            }else{
                getService().log(log, new CompletionCallback<SdkCommonResponse<AckResponse>>() {
                    @Override
                    public void onFailure(HttpStatus status, ErrorCode errorCode) {
                        handleError(callback, status, errorCode, new RetryAction() {
                            @Override
                            public void retry() {
                                log2(log, callback);
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        postResult(callback, null);
                    }
                });
            }

        }else{
            callback.onError(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        }
    }

    /**
     * Authenticates with the user type "accessDevice" as the path segment of the authenticate
     * request.
     */
    public void authenticate2(final SdkSessionRequest session, final ResultCallback<Void> callback){
        if(isNetworkAvailable()){
            if (clockOffset == 0L) {
                syncServerTime(new AuthCheckCallback() {
                    @Override
                    public void onResult(boolean success, HttpStatus httpStatus, ErrorCode errorCode) {
                        if(success){
                            authenticate2(session, callback);
                        }else{
                            handleError(callback, httpStatus, errorCode, null);
                        }
                    }
                });
            }else{
                getService().authenticate(session, "accessDevice", new AuthenticateCallback<SdkCommonResponse<SdkAuthenticateResponse>>() {
                    @Override
                    public void onFailure(HttpStatus status, ErrorCode errorCode) {
                        handleError(callback, status, errorCode, new RetryAction() {
                            @Override
                            public void retry() {
                                authenticate2(session, callback);
                            }
                        });
                    }

                    @Override
                    public void onTokenReceived(String token) {
                        // The token and the authenticated flag are written to the settings before
                        // the result is posted, so they are already set when onSuccess runs. A
                        // failure leaves both settings as they were.
                        KeycoreApi.this.getSettings().setTokenApi(token);
                        KeycoreApi.this.getSettings().setAuthenticated(true);
                        postResult(callback, null);
                    }
                });
            }
        }else {
            callback.onError(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        }
    }

    /**
     * A network that is connected or still connecting counts as available. No active network,
     * shown by a null NetworkInfo, counts as unavailable. This is checked again on every retry and
     * re-entry.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * With a null callback the result is dropped silently. Posting always defers onSuccess to a
     * later message on the main thread, even when the caller is already on that thread.
     */
    private <T> void postResult(final ResultCallback<T> callback, final T result) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    /**
     * Only ERROR_INVALID_AUTH_TIME_DELAY, together with a non-null RetryAction, leads to a retry.
     * Sync failures pass null for the RetryAction, so they are always reported. Every other case
     * posts onError to the main thread with the status and code unchanged, unless the callback is
     * null, in which case the error is dropped.
     */
    private void handleError(final ResultCallback callback, final HttpStatus status, final ErrorCode errorCode, RetryAction retryAction) {
        if ((retryAction != null) && (errorCode != null) && (errorCode == ErrorCode.ERROR_INVALID_AUTH_TIME_DELAY)) {
            DebugLog.printLog(Log.WARN, "KeycoreApi", "Invalid auth time delay raised, retry !");
            // The retry runs synchronously on the current thread, and the failed attempt reports
            // nothing. Only the retried call's outcome reaches the callback. Retries are not
            // counted, so each repeated ERROR_INVALID_AUTH_TIME_DELAY triggers another one.
            // clockOffset is reset so that the retried call syncs the clock first.
            clockOffset = 0L;
            retryAction.retry();
        } else {
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(status, errorCode);
                    }
                });
            }
        }
    }

    /**
     * Holds a closure that re-invokes the public method with the arguments it was first called
     * with. It lets handleError stay generic across all request types.
     */
    private interface RetryAction {
        void retry();
    }

    /**
     * Carries the outcome of syncServerTime. On success, status and errorDescription are null. On
     * failure, they hold the values from the getTime failure.
     */
    public interface AuthCheckCallback {
        void onResult(boolean success, HttpStatus status, ErrorCode errorDescription);
    }
}
