/*
 * Sends the app's reservation, vehicle and damage-report calls through a Retrofit 1 interface over
 * OkHttp, adding signed headers and delivering results to typed callbacks. Each public call first
 * checks connectivity and fails with HTTP_NO_NETWORK when offline. While the static
 * serverTimeOffset is still zero, a call first runs syncServerTime and then re-enters itself.
 * getApi lazily builds the adapter with two interceptors: HeaderInterceptor adds the app id and
 * api key headers, and SigningInterceptor adds a SHA-512 signature and a server-aligned timestamp
 * and retries I/O failures. Requests run on one background thread, and callbacks are posted to the
 * main thread.
 */
package com.callebex.reservation.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.callebex.reservation.sdk.preferences.SdkPreferences;
import com.callebex.reservation.sdk.net.callback.AvailableTimeCallback;
import com.callebex.reservation.sdk.net.callback.BitmapCallback;
import com.callebex.reservation.sdk.net.callback.LoginCallback;
import com.callebex.reservation.sdk.net.callback.LongCallback;
import com.callebex.reservation.sdk.net.callback.ReservationCancelCallback;
import com.callebex.reservation.sdk.net.callback.ReservationCreateCallback;
import com.callebex.reservation.sdk.net.callback.ReservationListCallback;
import com.callebex.reservation.sdk.net.callback.ReservationUpdateCallback;
import com.callebex.reservation.sdk.net.callback.ScheduledEventCallback;
import com.callebex.reservation.sdk.net.callback.VehicleDamageCallback;
import com.callebex.reservation.sdk.net.callback.VehicleDamagesCallback;
import com.callebex.reservation.sdk.net.callback.VehicleListCallback;
import com.callebex.reservation.sdk.net.request.JsonAddVehicleDamageRequest;
import com.callebex.reservation.sdk.net.request.JsonLoginRequest;
import com.callebex.reservation.sdk.net.request.JsonReservationCancelRequest;
import com.callebex.reservation.sdk.net.request.JsonReservationCreateRequest;
import com.callebex.reservation.sdk.net.request.JsonReservationUpdateRequest;
import com.callebex.reservation.sdk.net.response.JsonDefaultResponse;
import com.callebex.reservation.sdk.net.response.JsonGetReservationTimeAvailableResponse;
import com.callebex.reservation.sdk.net.response.JsonLoginResponse;
import com.callebex.reservation.sdk.net.response.JsonReservationCancelResponse;
import com.callebex.reservation.sdk.net.response.JsonReservationCreateResponse;
import com.callebex.reservation.sdk.net.response.JsonReservationListResponse;
import com.callebex.reservation.sdk.net.response.JsonReservationUpdateResponse;
import com.callebex.reservation.sdk.net.response.JsonVehicleDamageResponse;
import com.callebex.reservation.sdk.net.response.JsonVehicleDamagesResponse;
import com.callebex.reservation.sdk.net.response.JsonVehicleListResponse;
import com.callebex.reservation.sdk.net.response.JsonVehiclePlanningResponse;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.constants.ErrorCode;
import com.callebex.reservation.sdk.service.constants.ServerEnvironment;
import com.callebex.sdk.api.adapter.DateTimeAdapter;
import com.callebex.sdk.service.constant.HttpStatus;
import com.callebex.sdk.util.log.DebugLog;
import com.callebex.sdk.util.log.HashUtils;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import okio.Buffer;
import okio.BufferedSink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedFile;

public class KiwyApiClient {

    /**
     * Server clock minus device clock, in milliseconds. syncServerTime sets it and the signing
     * step adds it to local time. It is static, so every instance shares one value, and each
     * public call reads zero as "not synced yet".
     */
    public static long serverTimeOffset = 0L;

    private Context context;
    private ServerEnvironment server;
    /**
     * Writes java.util.Date with a literal 'Z' suffix and DateTime through DateTimeAdapter. The
     * same instance backs the Retrofit converter and the JSON part of the damage upload, so both
     * encode dates the same way.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").registerTypeAdapter(DateTime.class, new DateTimeAdapter()).create();
    /**
     * Kept so getApi can change the log level later; null until the first getApi call.
     */
    private RestAdapter restAdapter;

    /**
     * Created on first use by getConfig; the interceptors call its getters on every request rather
     * than holding the values.
     */
    private SdkPreferences config;
    /**
     * Retrofit proxy, rebuilt whenever the log level changes.
     */
    private KiwyApiServices api;

    /**
     * Rejects only a null context; a null server is accepted here and fails in getApi when its URL
     * is read.
     */
    public KiwyApiClient(Context context, ServerEnvironment server) {
        if (context == null) {
            throw new IllegalArgumentException("The constructor parameters cannot be null!!!");
        }
        // Keeps the application context, so an Activity passed in is not held by this client.
        this.context = context.getApplicationContext();
        this.server = server;
    }

    protected SdkPreferences getConfig() {
        if (this.config == null) {
            this.config = new SdkPreferences();
        }
        return this.config;
    }

    /**
     * Synchronized so concurrent first callers build a single adapter. Connect timeout is 8 s and
     * read timeout 10 s. OkHttp's own retry of connection failures happens inside each attempt
     * made by SigningInterceptor's loop.
     */
    protected synchronized KiwyApiServices getApi() {
        if (this.api == null) {
            DebugLog.printLog(Log.DEBUG, "KiwyApi", "init OTA keys Private API on URL: " + this.server.getUrl());
            OkHttpClient okClient = new OkHttpClient();
            okClient.setConnectTimeout(8, TimeUnit.SECONDS);
            okClient.setReadTimeout(10, TimeUnit.SECONDS);
            okClient.setRetryOnConnectionFailure(true);
            // Added as an application interceptor, so it sees each request after Retrofit's
            // RequestInterceptor has added its headers.
            okClient.interceptors().add(new SigningInterceptor());
            this.restAdapter = new RestAdapter.Builder()
                    .setEndpoint(this.server.getUrl())
                    .setClient(new OkClient(okClient))
                    .setLogLevel(resolveLogLevel())
                    .setConverter(new GsonConverter(this.gson))
                    .setRequestInterceptor(new HeaderInterceptor())
                    .setExecutors(Executors.newSingleThreadExecutor(), new MainThreadExecutor())
                    .build();
            this.api = this.restAdapter.create(KiwyApiServices.class);
        } else if (this.restAdapter != null && this.restAdapter.getLogLevel() != resolveLogLevel()) {
            DebugLog.printLog(Log.DEBUG, "KiwyApi", "init OTA keys Private API with new Log level");
            this.restAdapter.setLogLevel(resolveLogLevel());
            this.api = this.restAdapter.create(KiwyApiServices.class);
        }
        return api;
    }

    /**
     * BASIC logs each request line, response status and timing; NONE silences Retrofit when debug
     * logging is off.
     */
    private RestAdapter.LogLevel resolveLogLevel() {
        return DebugLog.getEnabled() ? RestAdapter.LogLevel.BASIC : RestAdapter.LogLevel.NONE;
    }

    /**
     * A network that is still connecting also counts as available.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * On success, http and errCode are null; on failure, they carry the cause reported by the time
     * call.
     */
    public interface TimeSyncCallback {
        void onComplete(boolean success, HttpStatus http, ErrorCode errCode);
    }

    /**
     * Fetches the server time and records the offset. When offline it only logs and never invokes
     * the callback, which is why the public calls check connectivity themselves before reaching
     * it.
     */
    public void syncServerTime(final TimeSyncCallback callback) {

        // Check network connection
        if (!isNetworkAvailable()) {
            DebugLog.printLog(Log.ERROR, "KiwyApi", "No network, time refresh aborted!");
        } else {
            // Call remote service
            getApi().getTime(new LongCallback() {
                // Example: the server returns 1000500 while the local clock reads 1000000, so the
                // offset becomes 500 and later signatures add 500 ms to local time. If both clocks
                // agree to the millisecond the offset stays 0, and the next call syncs again.
                @Override
                public void onValue(Long value) {
                    // Record server time offset for signature calc
                    serverTimeOffset = value - Calendar.getInstance().getTimeInMillis();
                    DebugLog.printLog(Log.ERROR, "KiwyApi", "Offset server time found: " + serverTimeOffset);
                    if (callback != null) {
                        callback.onComplete(true, null, null);
                    }
                }
                @Override
                public void onFailure(HttpStatus http, ErrorCode errCode) {
                    // Failure to retrieve time from the server
                    DebugLog.printLog(Log.ERROR, "KiwyApi", "getServerTime() " + http + " " + errCode);
                    if (callback != null) {
                        callback.onComplete(false, http, errCode);
                    }
                }
            });
        }
    }

    /**
     * Signs every request whose URL lacks "authenticate" and makes up to three attempts when the
     * network throws.
     */
    private class SigningInterceptor implements Interceptor {

        /**
         * Shared across requests through this interceptor and reset to 0 after each request, so
         * every request gets its own three attempts.
         */
        private int retryCount = 0;

        @Override
        public Response intercept(Chain chain) throws IOException {

            // Read request
            Request initialRequest = chain.request();

            // No signature calculation for these endpoints
            if (initialRequest.url().toString().contains("authenticate")) {
                // Both /authenticate/time and /authenticate/user match this test, so time sync and
                // login go out unsigned, and time sync works before any offset exists.
                return chain.proceed(initialRequest);
            }

            // Current request body content
            String bodyString = "";
            // Requests with no body, and multipart uploads to report/create, are signed with an
            // empty body string. Other bodies are copied into a Buffer and read as UTF-8, so the
            // signature covers the serialized JSON.
            if(initialRequest.body() != null && !(initialRequest.url().toString().contains("report/create"))) {
                BufferedSink bodySink = new Buffer();
                initialRequest.body().writeTo(bodySink);
                bodyString = bodySink.buffer().readUtf8();
                bodySink.close();
            }

            // Retrieve timestamp
            long localTimestamp = Calendar.getInstance().getTimeInMillis();
            // Example: local time 1000000 with offset 500 gives 1000500. That same value is sent
            // in auth-timestamp and hashed into the signature, so the two always match.
            long timestamp = localTimestamp + serverTimeOffset;

            // Request to sign
            Request signedRequest = initialRequest.newBuilder()
                    .addHeader("auth-signature", signRequest(
                            getConfig().getSdkInstanceUuid(),
                            getConfig().getToken(),
                            initialRequest.method(),
                            initialRequest.urlString(),
                            bodyString, timestamp))
                    .addHeader("auth-timestamp", Long.toString(timestamp))
                    .build();

            // Proceed the request with network exceptions handling
            Response response = null;
            // Holds the last failure so it can be rethrown after the final attempt.
            IOException exception = null;
            // Trace: three failing attempts take retryCount to 1, 2, then 3, the loop exits, and
            // the third exception is thrown. The first success breaks out at once.
            while (true) {
                try {
                    response = chain.proceed(signedRequest);
                    break;
                } catch (IOException e) {
                    DebugLog.printLog(Log.ERROR, "KiwyApi", "Exception : " + e.getMessage() + " (retry=" + retryCount + ")");
                    exception = e;
                    retryCount++;
                }
                if(response!=null || retryCount>=3) {
                    break;
                }
            }

            // Response or rethrow
            retryCount = 0;
            // response is non-null only when an attempt succeeded. Otherwise the last IOException
            // is rethrown, and Retrofit reports it to the callback as a network failure.
            if(response != null) {
                return response;
            } else {
                throw exception;
            }
        }

        /**
         * Joins uuid, token, method, full URL with its query, body and timestamp with '+' and
         * returns the SHA-512 hex digest. Changing the field order or the separator changes every
         * signature.
         */
        private String signRequest(String uuid, String token, String method, String url, String body, long timestamp) {
            String concats = uuid+"+"+token+"+"+method+"+"+url+"+"+body+"+"+timestamp;
            return HashUtils.sha512Hex(concats);
        }
    }

    /**
     * Runs when Retrofit builds each request, so the unsigned authenticate calls also get these
     * headers.
     */
    private class HeaderInterceptor implements RequestInterceptor {
        @Override
        public void intercept(RequestFacade request) {
            request.addHeader("auth-appId", getConfig().getAppUuid());
            // auth-apiKey is left out when the stored key equals the literal compared here,
            // ignoring case. getApiKey is dereferenced directly, so it must not return null.
            if(!getConfig().getApiKey().equalsIgnoreCase("00000000000000000000000000000000")) {
                request.addHeader("auth-apiKey", getConfig().getApiKey());
            }
        }
    }

    /**
     * Follows the guard sequence shared by every call below. Offline fails at once; an unsynced
     * offset triggers one time sync and then re-entry, which rechecks the network; otherwise the
     * request is sent. A failed sync forwards its http status and error code. Login is sent
     * unsigned but still waits for the sync.
     */
    public void authenticate(final JsonLoginRequest request, final LoginCallback<JsonDefaultResponse<JsonLoginResponse>> callback) {

        // Check network connection
        if (!isNetworkAvailable()) {
            // The offline case reports UNKNOWN_ERROR; HTTP_NO_NETWORK is what tells it apart.
            callback.onFailure(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        } else if (serverTimeOffset == 0) {
            // No time synced yet
            syncServerTime(new TimeSyncCallback() {
                @Override
                public void onComplete(boolean success, HttpStatus http, ErrorCode errCode) {
                    if (success) {
                        authenticate(request, callback);
                    } else {
                        callback.onFailure(http, errCode);
                    }
                }
            });
        } else {
            // Call remote service
            getApi().authenticateUser(request, callback);
        }
    }

    /**
     * The callback goes straight to the proxy, so its results arrive on the main thread.
     */
    public void getVehicleList2(final VehicleListCallback<JsonDefaultResponse<JsonVehicleListResponse>> callback) {

        // Check network connection
        if (!isNetworkAvailable()) {
            callback.onFailure(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        } else if (serverTimeOffset == 0) {
            // No time synced yet
            syncServerTime(new TimeSyncCallback() {
                @Override
                public void onComplete(boolean success, HttpStatus http, ErrorCode errCode) {
                    if (success) {
                        getVehicleList2(callback);
                    } else {
                        callback.onFailure(http, errCode);
                    }
                }
            });
        } else {
            // Call remote service
            getApi().getVehicleList(callback);
        }
    }

    /**
     * Same guard; the request body is signed as its Gson JSON.
     */
    public void createReservation2(final JsonReservationCreateRequest request, final ReservationCreateCallback<JsonDefaultResponse<JsonReservationCreateResponse>> callback) {

        // Check network connection
        if (!isNetworkAvailable()) {
            callback.onFailure(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        } else if (serverTimeOffset == 0) {
            // No time synced yet
            syncServerTime(new TimeSyncCallback() {
                @Override
                public void onComplete(boolean success, HttpStatus http, ErrorCode errCode) {
                    if (success) {
                        createReservation2(request, callback);
                    } else {
                        callback.onFailure(http, errCode);
                    }
                }
            });
        } else {
            // Call remote service
            getApi().createReservation(request, callback);
        }
    }

    /**
     * Same guard; on success the re-entry sends the original request object unchanged.
     */
    public void updateReservation2(final JsonReservationUpdateRequest request, final ReservationUpdateCallback<JsonDefaultResponse<JsonReservationUpdateResponse>> callback) {

        // Check network connection
        if (!isNetworkAvailable()) {
            callback.onFailure(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        } else if (serverTimeOffset == 0) {
            // No time synced yet
            syncServerTime(new TimeSyncCallback() {
                @Override
                public void onComplete(boolean success, HttpStatus http, ErrorCode errCode) {
                    if (success) {
                        updateReservation2(request, callback);
                    } else {
                        callback.onFailure(http, errCode);
                    }
                }
            });
        } else {
            // Call remote service
            getApi().updateReservation(request, callback);
        }
    }

    /**
     * Same guard before posting the cancel request.
     */
    public void cancelReservation2(final JsonReservationCancelRequest request, final ReservationCancelCallback<JsonDefaultResponse<JsonReservationCancelResponse>> callback) {

        // Check network connection
        if (!isNetworkAvailable()) {
            callback.onFailure(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        } else if (serverTimeOffset == 0) {
            // No time synced yet
            syncServerTime(new TimeSyncCallback() {
                @Override
                public void onComplete(boolean success, HttpStatus http, ErrorCode errCode) {
                    if (success) {
                        cancelReservation2(request, callback);
                    } else {
                        callback.onFailure(http, errCode);
                    }
                }
            });
        } else {
            // Call remote service
            getApi().cancelReservation(request, callback);
        }
    }

    /**
     * Same guard; the proxy reads from /reservation/next.
     */
    public void getReservationList2(final ReservationListCallback<JsonDefaultResponse<JsonReservationListResponse>> callback) {

        // Check network connection
        if (!isNetworkAvailable()) {
            callback.onFailure(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        } else if (serverTimeOffset == 0) {
            // No time synced yet
            syncServerTime(new TimeSyncCallback() {
                @Override
                public void onComplete(boolean success, HttpStatus http, ErrorCode errCode) {
                    if (success) {
                        getReservationList2(callback);
                    } else {
                        callback.onFailure(http, errCode);
                    }
                }
            });
        } else {
            // Call remote service
            getApi().getReservationList(callback);
        }
    }

    /**
     * Writes the bitmap to a PNG cache file and sends it with the JSON-encoded request as a
     * multipart upload. If writing the file throws an IOException, the stack trace is printed and
     * the callback is not called.
     */
    public void addVehicleDamage2(final JsonAddVehicleDamageRequest request, final Bitmap picture, final VehicleDamageCallback<JsonDefaultResponse<JsonVehicleDamageResponse>> callback) {

        // Check network connection
        if (!isNetworkAvailable()) {
            callback.onFailure(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        } else if (serverTimeOffset == 0) {
            // No time synced yet
            syncServerTime(new TimeSyncCallback() {
                @Override
                public void onComplete(boolean success, HttpStatus http, ErrorCode errCode) {
                    if (success) {
                        addVehicleDamage2(request, picture, callback);
                    } else {
                        callback.onFailure(http, errCode);
                    }
                }
            });
        } else {

            // Call remote service
            try {

                // Write the picture as PNG to a randomly named cache file
                int rnd = new Random().nextInt(990000) + 10000;
                // The name ranges from 10000 to 999999: nextInt gives 0 to 989999, plus 10000. The
                // cache directory comes from KiwyService's context, not this client's context.
                File file = new File(KiwyService.getContext().getCacheDir().getPath() + "/" + rnd);
                FileOutputStream fOut = new FileOutputStream(file);
                // The quality argument has no effect for PNG, which is lossless.
                picture.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.close();

                // Retrofit reads this file when it writes the multipart body on the background
                // thread, after this method has returned.
                TypedFile typedFile = new TypedFile("image/png", file);

                // The request is sent as a JSON string part; the signing interceptor skips this
                // body because the URL contains report/create.
                getApi().addVehicleDamage(typedFile, gson.toJson(request, JsonAddVehicleDamageRequest.class), callback);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same guard; the picture arrives as a raw response through BitmapCallback.
     */
    public void getDamagePicture2(final Long reportId, final BitmapCallback callback) {

        // Check network connection
        if (!isNetworkAvailable()) {
            callback.onFailure(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        } else if (serverTimeOffset == 0) {
            // No time synced yet
            syncServerTime(new TimeSyncCallback() {
                @Override
                public void onComplete(boolean success, HttpStatus http, ErrorCode errCode) {
                    if (success) {
                        getDamagePicture2(reportId, callback);
                    } else {
                        callback.onFailure(http, errCode);
                    }
                }
            });
        } else {
            // Call remote service
            getApi().getDamagePicture(reportId, callback);
        }
    }

    /**
     * Same guard, passing vehicleId as the query value.
     */
    public void getVehicleDamages2(final Long vehicleId, final VehicleDamagesCallback<JsonDefaultResponse<JsonVehicleDamagesResponse>> callback) {

        // Check network connection
        if (!isNetworkAvailable()) {
            callback.onFailure(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        } else if (serverTimeOffset == 0) {
            // No time synced yet
            syncServerTime(new TimeSyncCallback() {
                @Override
                public void onComplete(boolean success, HttpStatus http, ErrorCode errCode) {
                    if (success) {
                        getVehicleDamages2(vehicleId, callback);
                    } else {
                        callback.onFailure(http, errCode);
                    }
                }
            });
        } else {
            // Call remote service
            getApi().getVehicleDamages(vehicleId, callback);
        }
    }

    /**
     * Same guard; the proxy takes the dates before the vehicle id, the reverse of this method's
     * parameter order.
     */
    public void getVehiclePlanning2(final Long vehicleId, final DateTime beginDate, final DateTime endDate, final ScheduledEventCallback<JsonDefaultResponse<JsonVehiclePlanningResponse>> callback) {

        // Check network connection
        if (!isNetworkAvailable()) {
            callback.onFailure(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        } else if (serverTimeOffset == 0) {
            // No time synced yet
            syncServerTime(new TimeSyncCallback() {
                @Override
                public void onComplete(boolean success, HttpStatus http, ErrorCode errCode) {
                    if (success) {
                        getVehiclePlanning2(vehicleId, beginDate, endDate, callback);
                    } else {
                        callback.onFailure(http, errCode);
                    }
                }
            });
        } else {
            // Call remote service
            getApi().getVehiclePlanning(beginDate, endDate, vehicleId, callback);
        }

    }

    /**
     * Same guard, passing reservationId as the query value.
     */
    public void getReservationTimeAvailable2(final Long reservationId, final AvailableTimeCallback<JsonDefaultResponse<JsonGetReservationTimeAvailableResponse>> callback) {

        // Check network connection
        if (!isNetworkAvailable()) {
            callback.onFailure(HttpStatus.HTTP_NO_NETWORK, ErrorCode.UNKNOWN_ERROR);
        } else if (serverTimeOffset == 0) {
            // No time synced yet
            syncServerTime(new TimeSyncCallback() {
                @Override
                public void onComplete(boolean success, HttpStatus http, ErrorCode errCode) {
                    if (success) {
                        getReservationTimeAvailable2(reservationId, callback);
                    } else {
                        callback.onFailure(http, errCode);
                    }
                }
            });
        } else {
            // Call remote service
            getApi().getReservationTimeAvailable(reservationId, callback);
        }

    }

}
