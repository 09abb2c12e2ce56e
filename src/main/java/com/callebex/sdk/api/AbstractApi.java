/*
 * Base for the SDK's REST API clients: it lazily builds one Retrofit service over OkHttp and hands
 * it to subclasses through getService. Every request first gets app and device identification
 * headers from HeaderInterceptor while Retrofit builds it, then passes AuthInterceptor, which
 * signs it with a SHA-512 hash and retries failed connections. The package name, app label and
 * version values are read once in the constructor and reused in each User-Agent header. Timeouts
 * given to the constructor are resolved through SdkPreferences when the client is first built, and
 * the static clockOffset shifts every signed timestamp.
 */
package com.callebex.sdk.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.callebex.sdk.api.adapter.DateTimeAdapter;
import com.callebex.sdk.api.adapter.OtaApiTypeAdapterFactory;
import com.callebex.sdk.api.adapter.RestKeyListDeserializer;
import com.callebex.sdk.api.adapter.RestVehicleListDeserializer;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.api.dto.rest.RestVehicle;
import com.callebex.sdk.config.SdkPreferences;
import com.callebex.sdk.service.constant.ServerEnvironment;
import com.callebex.sdk.util.log.DebugLog;
import com.callebex.sdk.util.log.HashUtils;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSink;

import org.joda.time.DateTime;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

abstract class AbstractApi {

    protected final Context context;

    // Gson object used by Retrofit
    private Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
            .registerTypeAdapter(new TypeToken<List<RestKey>>() {
            }.getType(), new RestKeyListDeserializer())
            .registerTypeAdapter(new TypeToken<List<RestVehicle>>() {
            }.getType(), new RestVehicleListDeserializer())
            .registerTypeAdapterFactory(new OtaApiTypeAdapterFactory())
            .create();

    // OKeys Private API service
    private KeycoreRestService service;
    private RestAdapter restAdapter;

    private SdkPreferences settings;
    private ServerEnvironment serviceConfig;

    /**
     * Milliseconds added to the local clock in AuthInterceptor; being public and static, one value
     * applies to every instance, and 0 leaves the device clock as it is.
     */
    public static long clockOffset = 0;

    /**
     * Read this value from context.getPackageName()
     */
    private final String packageName;


    /** Application label */
    private final String appLabel;


    /** Value of android:versionCode */
    private final String versionCode;

    /** Value of android:versionName */
    private final String versionName;

    /* Timeouts for API calls */
    private long readTimeoutSeconds;
    private long connectTimeoutSeconds;

    /**
     * Only stores values and reads package metadata; no network client exists until the first
     * getService call, which is when these timeouts take effect.
     */
    AbstractApi(Context context, ServerEnvironment serviceConfig, long connectTimeoutSeconds, long readTimeoutSeconds) {
        this.serviceConfig = serviceConfig;
        this.context = context;
        packageName = context.getPackageName();
        appLabel = readAppLabel(context);
        versionCode = readVersionCode(context);
        versionName = readVersionName(context);
        this.readTimeoutSeconds = readTimeoutSeconds;
        this.connectTimeoutSeconds = connectTimeoutSeconds;
    }

    /**
     * Falls back to 0.0 when the package manager cannot find this package; readVersionCode and
     * readAppLabel fall back to 0 and Unknown the same way.
     */
    private String readVersionName(Context context) {
        String result = "0.0";
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // nothing to read
        }
        return result;
    }

    private String readVersionCode(Context context) {
        String result = "0";
        try {
            result = Integer.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // nothing to read
        }
        return result;
    }

    private String readAppLabel(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) (applicationInfo != null ? pm.getApplicationLabel(applicationInfo) : "Unknown");

    }

    protected SdkPreferences getSettings() {
        if (settings == null) {
            this.settings = new SdkPreferences();
        }
        return settings;
    }

    /**
     * Synchronized so concurrent first calls build a single client. Later calls return the cached
     * proxy, rebuilding it only when DebugLog has been switched on or off since, which moves the
     * adapter log level between BASIC and NONE.
     */
    protected synchronized KeycoreRestService getService() {
        /** On first call, setup REST API service */
        if (service == null) {
            DebugLog.printLog(Log.DEBUG, "AbstractApi", "init OTA keys Private API on URL: " + serviceConfig.getUrl());

            OkHttpClient client = new OkHttpClient();
            // The constructor values are passed to SdkPreferences, which returns the number of
            // seconds actually set on the client.
            client.setConnectTimeout(getSettings().getConnectTimeout(connectTimeoutSeconds), TimeUnit.SECONDS);
            client.setReadTimeout(getSettings().getReadTimeout(readTimeoutSeconds), TimeUnit.SECONDS);
            client.setRetryOnConnectionFailure(true);
            // Added as an application interceptor, so it sees the request after Retrofit has
            // applied HeaderInterceptor and may call proceed again after a connection failure.
            client.interceptors().add(new AuthInterceptor());

            // Bodies are converted by the gson field, which handles only @Expose fields, matches
            // dates with a quoted literal Z and uses custom adapters for DateTime and for RestKey
            // and RestVehicle lists. Calls run on one background thread, one at a time, and
            // callbacks arrive on the Android main thread.
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(serviceConfig.getUrl())
                    .setClient(new OkClient(client))
                    .setLogLevel(logLevel())
                    .setConverter(new GsonConverter(gson))
                    .setRequestInterceptor(new HeaderInterceptor())
                    .setExecutors(Executors.newSingleThreadExecutor(), new MainThreadExecutor())
                    .build();

            service = restAdapter.create(KeycoreRestService.class);
        }
        /** Otherwise update the log level if it changed */
        else if (restAdapter != null) {
            if (restAdapter.getLogLevel() != logLevel()) {
                DebugLog.printLog(Log.DEBUG, "AbstractApi", "init OTA keys Private API with new Log level");
                restAdapter.setLogLevel(logLevel());
                service = restAdapter.create(KeycoreRestService.class);
            }
        }

        return service;
    }

    private RestAdapter.LogLevel logLevel() {
        return DebugLog.getEnabled() ? RestAdapter.LogLevel.BASIC : RestAdapter.LogLevel.NONE;
    }

    /**
     * Signs each outgoing request and retries it; retryCount is a field rather than a local and is
     * set back to 0 once a request's attempts are over.
     */
    private class AuthInterceptor implements Interceptor {

        private int retryCount = 0;

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request original = chain.request();

            // Read body
            String bodyData = "";
            // The body is copied into a separate okio Buffer only to get its UTF-8 text for the
            // signature; the rebuilt request keeps the original body. A request without a body
            // signs an empty string.
            if (original.body() != null) {
                BufferedSink readBody = new Buffer();
                original.body().writeTo(readBody);
                bodyData = readBody.buffer().readUtf8();
                readBody.close();
            }

            // The same offset-adjusted value goes into auth-timestamp and into the hash. URLs
            // containing authenticate are signed with the device token, every other URL with the
            // API token.
            long timestamp = Calendar.getInstance().getTimeInMillis() + clockOffset;

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .addHeader("auth-signature", sign(getSettings().getSdkInstanceUuid(),
                            original.url().toString().contains("authenticate") ? getSettings().getTokenDevice() : getSettings().getTokenApi(),
                            original.method(),
                            original.urlString(),
                            bodyData,
                            timestamp))
                    .addHeader("auth-timestamp", Long.toString(timestamp));
            Request request = requestBuilder.build();


            IOException lastException = null;
            Response response = null;
            // At most three attempts: each IOException raises retryCount, and the loop ends on the
            // first response or when retryCount reaches 3. Two failures then a success return that
            // response; three failures rethrow the third exception. HTTP error statuses are
            // responses, so they are not retried.
            do {
                try {
                    response = chain.proceed(request);
                } catch (IOException e) {
                    lastException = e;
                    DebugLog.printLog(Log.ERROR, "AbstractApi", "Exception : " + lastException.getMessage() + " (retry=" + retryCount + ")");
                    retryCount++;
                }

            }
            while (response == null && retryCount < 3);
            retryCount = 0; //reset counter

            if (response != null) {
                return response;
            } else {
                //On peut pas faire de return null ici (NullPointerException sinon), et on a pas de reponse --> On relance l'exception
                throw lastException;
            }
        }

        /**
         * Joins the six values with plus signs before hashing, so a GET with an empty body hashes
         * uuid+token+GET+url++timestamp; changing the order or separator changes every signature.
         */
        private String sign(String sdkInstanceUuid, String token, String httpMethod, String URL, String bodyData, long timestamp) {
            return HashUtils.sha512Hex(sdkInstanceUuid + "+" + token + "+" + httpMethod + "+" + URL + "+" + bodyData + "+" + timestamp);
        }
    }


    /**
     * Runs for each request as Retrofit builds it; none of these headers are part of the
     * signature.
     */
    private class HeaderInterceptor implements RequestInterceptor {
        @Override
        public void intercept(RequestFacade requestFacade) {
            requestFacade.addHeader("auth-appId", getSettings().getAppUuid());
            requestFacade.addHeader("sdk-version", "3.5.1");
            requestFacade.addHeader("mobile-os", "Android " + Build.VERSION.SDK_INT);
            requestFacade.addHeader("mobile-manufacturer", Build.MANUFACTURER);
            requestFacade.addHeader("mobile-model", Build.MODEL);
            requestFacade.addHeader("app-identifier", packageName);
            // Label, version name and version code joined by slashes, for example MyApp/1.4/14.
            requestFacade.addHeader("User-Agent", String.format("%s/%s/%s", appLabel, versionName, versionCode));
        }
    }
}
