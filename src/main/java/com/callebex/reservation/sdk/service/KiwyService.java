/*
 * Exposes reservation, vehicle-list, planning and damage-report operations to bound clients, and
 * forwards key, BLE, NFC and vehicle-state calls to its parent service. Remote calls go through
 * apiClient2. When a success changes local data, the write is handed to the single-thread
 * executor2, which works through dataModel, and the result is then posted to the main thread
 * through mainHandler2 before the caller's callback runs. Most backend failures pass through
 * handleRequestResult, which re-runs the whole public method when the backend answers
 * ERROR_INVALID_AUTH_TIME_DELAY and otherwise forwards the status and code to the callback. The
 * chosen server environment lives in private shared preferences: onCreate and login read it, and
 * configureEnvironment changes it after clearing authentication. Damage uploads that fail are kept
 * as Slot rows with a JPEG file, and networkReceiver sends them again when a connected network is
 * seen.
 */
package com.callebex.reservation.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.query.Select;
import com.callebex.reservation.sdk.mapper.ModelConverter;
import com.callebex.reservation.sdk.mapper.ModelMapper;
import com.callebex.reservation.sdk.model.DaoSession;
import com.callebex.reservation.sdk.model.entity.Reservation;
import com.callebex.reservation.sdk.model.entity.Slot;
import com.callebex.reservation.sdk.model.entity.User;
import com.callebex.reservation.sdk.net.KiwyApiClient;
import com.callebex.reservation.sdk.net.callback.AvailableTimeCallback;
import com.callebex.reservation.sdk.net.callback.BitmapCallback;
import com.callebex.reservation.sdk.net.callback.LoginCallback;
import com.callebex.reservation.sdk.net.callback.ReservationCancelCallback;
import com.callebex.reservation.sdk.net.callback.ReservationCreateCallback;
import com.callebex.reservation.sdk.net.callback.ReservationListCallback;
import com.callebex.reservation.sdk.net.callback.ReservationUpdateCallback;
import com.callebex.reservation.sdk.net.callback.ScheduledEventCallback;
import com.callebex.reservation.sdk.net.callback.VehicleDamageCallback;
import com.callebex.reservation.sdk.net.callback.VehicleDamagesCallback;
import com.callebex.reservation.sdk.net.callback.VehicleListCallback;
import com.callebex.reservation.sdk.net.pojo.JsonAccount;
import com.callebex.reservation.sdk.net.pojo.JsonAssignation;
import com.callebex.reservation.sdk.net.pojo.JsonReport;
import com.callebex.reservation.sdk.net.pojo.JsonReservation;
import com.callebex.reservation.sdk.net.pojo.JsonScheduledEvent;
import com.callebex.reservation.sdk.net.pojo.JsonStation;
import com.callebex.reservation.sdk.net.pojo.JsonTc;
import com.callebex.reservation.sdk.net.pojo.JsonUser;
import com.callebex.reservation.sdk.net.pojo.JsonVehicle;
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
import com.callebex.reservation.sdk.preferences.SdkPreferences;
import com.callebex.reservation.sdk.service.callbacks.DateTimeCallback;
import com.callebex.reservation.sdk.service.callbacks.ObjectListCallback;
import com.callebex.reservation.sdk.service.callbacks.ReportListCallback;
import com.callebex.reservation.sdk.service.callbacks.ReservationCallback;
import com.callebex.reservation.sdk.service.callbacks.ReservationDetailCallback;
import com.callebex.reservation.sdk.service.callbacks.ReservationFailCallback;
import com.callebex.reservation.sdk.service.callbacks.ReservationItemCallback;
import com.callebex.reservation.sdk.service.callbacks.ReservationOkCallback;
import com.callebex.reservation.sdk.service.callbacks.SingleReservationCallback;
import com.callebex.reservation.sdk.service.callbacks.TripleResultCallback;
import com.callebex.reservation.sdk.service.callbacks.UserTermsCallback;
import com.callebex.reservation.sdk.service.constants.ErrorCode;
import com.callebex.reservation.sdk.service.constants.ServerEnvironment;
import com.callebex.reservation.sdk.service.callback.ReservationsListener;
import com.callebex.reservation.sdk.service.model.CapturedImage;
import com.callebex.reservation.sdk.service.model.LoginData;
import com.callebex.reservation.sdk.service.model.ReservationFilter;
import com.callebex.reservation.sdk.service.model.TimeWindow;
import com.callebex.reservation.sdk.service.pojo.KiwyAssignation;
import com.callebex.reservation.sdk.service.pojo.KiwyReport;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.reservation.sdk.service.pojo.KiwyUser;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.service.CalleBexListener;
import com.callebex.sdk.service.CalleBexService2;
import com.callebex.sdk.service.callback.CompletionCallback;
import com.callebex.sdk.service.callback.DetailCallback;
import com.callebex.sdk.service.callback.DoneCallback;
import com.callebex.sdk.service.callback.ItemCallback;
import com.callebex.sdk.service.callback.UpdateCallback;
import com.callebex.sdk.service.constant.HttpStatus;
import com.callebex.sdk.service.callbacks.ResultCallback;
import com.callebex.sdk.service.callbacks.SessionCallback;
import com.callebex.sdk.service.commandcallbacks.CommandCallback;
import com.callebex.sdk.service.model.SessionInfo;
import com.callebex.sdk.service.model.VehicleData;
import com.callebex.sdk.service.model.VehicleStatus;
import com.callebex.sdk.service.records.DeviceInfo;
import com.callebex.sdk.service.records.KeyInfo;
import com.callebex.sdk.service.listeners.AbstractErrorListener;
import com.callebex.sdk.service.listeners.AbstractVehicleDataHandler;
import com.callebex.sdk.service.listeners.DefaultVehicleDataListener;
import com.callebex.sdk.service.listeners.ErrorAdapter;
import com.callebex.sdk.service.listeners.ProgressListener;
import com.callebex.sdk.service.listeners.StateListener;
import com.callebex.sdk.service.listeners.VehicleDataAdapter;
import com.callebex.sdk.service.connection.ConnectionState;
import com.callebex.sdk.util.log.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;

/**
 * This is a bound, in-process service. Clients reach it through LocalBinder. Reservation work goes
 * through the Kiwy API client and the local DaoSession, while key, BLE and NFC work is handed to
 * CalleBexService2.
 */
public class KiwyService extends CalleBexService2 implements ReservationRequests, ReservationSource, CalleBexListener
{
    /**
     * Name of the private shared-preferences file holding the selected server environment.
     * onCreate, configureEnvironment and login all read the same file, so they agree on which
     * backend is in use.
     */
    private static final String SP_CONFIGURATION_NAME = "KiwyService";
    /**
     * Key under which the environment's toString text is stored. Each reader parses it back with
     * ServerEnvironment.valueOf, which throws IllegalArgumentException for text that names no
     * constant, and falls back to PRODUCTION's text when nothing is stored yet.
     */
    private static final String SP_KIWY_API_URL = "SP_KIWY_API_URL";
    private static final String SDK_TAG_KEYS = "OTA keys";
    /**
     * Printed in the start-up banner and sent as the SDK version number in every login request.
     */
    private static final String SDK_VERSION = "1.0";

    /**
     * Re-runs one public operation with the same arguments it was first called with.
     * handleRequestResult invokes it only when the backend answers ERROR_INVALID_AUTH_TIME_DELAY;
     * each anonymous instance below calls its own method again, which sends a brand-new request.
     */
    private interface RetryCallback
    {
        void retry();
    }

    /**
     * One binder is created per service instance, and onBind hands the same object to every
     * client.
     */
    private IBinder binder = new LocalBinder();
    /**
     * Local database session, created in onCreate. Any method that reads or writes reservations,
     * users or stored reports needs onCreate to have run first.
     */
    private DaoSession dataModel;
    /**
     * Backend client for the reservation API. configureEnvironment replaces it, so requests issued
     * after an environment switch go to the new server.
     */
    private KiwyApiClient apiClient2;
    /**
     * Bound to the main looper. Results computed on executor2 are posted through it, so those
     * callbacks run on the UI thread.
     */
    private Handler mainHandler2 = new Handler(Looper.getMainLooper());
    /**
     * Single worker thread. Most database writes in this class, and every access to
     * pendingReports, run here one at a time in submission order, which is why pendingReports is a
     * plain HashSet with no locking.
     */
    private java.util.concurrent.Executor executor2 = Executors.newSingleThreadExecutor();
    /**
     * Created lazily by getCredentials and may still be null before the first call, so code reads
     * it only through that accessor.
     */
    private SdkPreferences credentials;
    /**
     * Ids of the resent damage reports still awaiting an answer. Only touched on executor2.
     */
    private final Set<Long> pendingReports = new HashSet<Long>();

    /**
     * Encodes the bitmap as a quality-60 JPEG into memory, then writes those bytes to a new file
     * in the external storage root. It returns the file, or null when any IOException occurs. The
     * name is a five-digit random number followed by report.jpg: if nextInt returns 2345, the file
     * is 12345report.jpg.
     */
    private static File saveBitmapToFile(Bitmap bitmap)
    {
        ByteArrayOutputStream controlByte = new ByteArrayOutputStream();
        // The whole encoded image is held in the byte stream before any file is created, so the
        // write below is a single call.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, controlByte);
        // nextInt(90000) yields 0 to 89999, and adding 10000 shifts the range to 10000 to 99999,
        // which always gives five digits.
        int valueSuffix = new Random().nextInt(90000) + 10000;

        File imgFile = new File(Environment.getExternalStorageDirectory() + File.separator + valueSuffix + "report.jpg");

        try
        {
            // The boolean result of createNewFile is not checked. When a file of that name already
            // exists, the FileOutputStream opened next truncates and overwrites it.
            imgFile.createNewFile();

            FileOutputStream fos = null;
            fos = new FileOutputStream(imgFile);
            try
            {
                fos.write(controlByte.toByteArray());
            }
            finally
            {
                // Closing in finally releases the descriptor even when write throws. An
                // IOException from close itself is caught below and makes the method return null.
                fos.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // A null result tells the failure path of addVehicleDamage to store the report row
            // without a file path in its note.
            return null;
        }
        return imgFile;
    }

    /**
     * onBind returns this binder. Clients in the same process cast the IBinder to LocalBinder and
     * call getService to get this service object directly, with no cross-process calls.
     */
    public class LocalBinder extends Binder
    {
        public KiwyService getService()
        {
            return KiwyService.this;
        }
    }

    /**
     * The same binder is returned whatever the intent, so every client reaches the same service
     * instance.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    /**
     * The order matters: the context and database come first, then the stored environment is read
     * to build the API client, the banner is logged, the network receiver is registered, and only
     * then does the parent's onCreate run.
     */
    @Override
    public void onCreate()
    {
        // Sets the inherited appContext from the application context before super.onCreate runs.
        appContext = getApplicationContext();

        dataModel = new DaoSession(this);

        SharedPreferences preferences = getSharedPreferences(SP_CONFIGURATION_NAME, Context.MODE_PRIVATE);
        // PRODUCTION's text is the default, so a fresh install talks to production until
        // configureEnvironment stores another value.
        String environment = preferences.getString(SP_KIWY_API_URL, ServerEnvironment.PRODUCTION.toString());

        // valueOf throws IllegalArgumentException if the stored text matches no ServerEnvironment
        // constant, and the service would then fail to start.
        apiClient2 = new KiwyApiClient(this, ServerEnvironment.valueOf(environment));

        // The banner prints the environment name and URL, whether each credential key is set, and
        // the device's make, model and API level.
        DebugLog.printLog(Log.VERBOSE, SDK_TAG_KEYS, "********************************************************************");
        DebugLog.printLog(Log.VERBOSE, SDK_TAG_KEYS, "* SDK Kiwy Android v" + SDK_VERSION);
        DebugLog.printLog(Log.VERBOSE, SDK_TAG_KEYS, "* SDK Environment " + ServerEnvironment.valueOf(environment).toString() + " : " + ServerEnvironment.valueOf(environment).getUrl());
        // The keys themselves are not written to the log
        DebugLog.printLog(Log.VERBOSE, SDK_TAG_KEYS, "* SDK APP key " + (getCredentials().getAppUuid() != null ? "********" : "null"));
        DebugLog.printLog(Log.VERBOSE, SDK_TAG_KEYS, "* SDK API key " + (getCredentials().getApiKey() != null ? "********" : "null"));
        DebugLog.printLog(Log.VERBOSE, SDK_TAG_KEYS, "* Device Manufacturer " + android.os.Build.MANUFACTURER);
        DebugLog.printLog(Log.VERBOSE, SDK_TAG_KEYS, "* Device Model " + android.os.Build.MODEL);
        DebugLog.printLog(Log.VERBOSE, SDK_TAG_KEYS, "* Device API version " + android.os.Build.VERSION.SDK_INT);
        DebugLog.printLog(Log.VERBOSE, SDK_TAG_KEYS, "********************************************************************");

        // Subscribes to connectivity broadcasts. Each one that finds a connected network starts a
        // resend pass over stored damage reports. onDestroy removes the registration.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        try
        {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The exception is swallowed so super.onDestroy always runs.
            unregisterReceiver(networkReceiver);
        }
        catch(Exception e)
        {
            // do nothing.
        }

        super.onDestroy();
    }

    /**
     * Switches the backend. A null argument is logged and ignored. A value equal to the stored one
     * is logged and ignored, so the current session is kept. Otherwise authentication is cleared,
     * the new value is persisted, a new API client is built, and the parent is moved to the
     * matching environment. Example: stored PRODUCTION, argument SANDBOX gives
     * clearAuthentication, "SANDBOX" stored, a new client, and parent SANDBOX.
     */
    public void configureEnvironment(ServerEnvironment environment)
    {
        if (null == environment)
        {
            DebugLog.printLog(Log.ERROR, "KiwyService", "configureEnvironment() field missing");
            return;
        }

        SharedPreferences preferences = getSharedPreferences(SP_CONFIGURATION_NAME, Context.MODE_PRIVATE);
        String anEnvironment = preferences.getString(SP_KIWY_API_URL, ServerEnvironment.PRODUCTION.toString());

        // Enum constants are singletons, so == is a sufficient comparison.
        if (ServerEnvironment.valueOf(anEnvironment) == environment)
        {
            DebugLog.printLog(Log.WARN, "KiwyService", "configureEnvironment() Environment already configured with this value");
            return;
        }

        // Authentication is dropped before the switch takes effect, so login must be called again
        // after changing environment.
        clearAuthentication();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SP_KIWY_API_URL, environment.toString());
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so
        // later reads in this process already see the new environment.
        editor.apply();

        apiClient2 = new KiwyApiClient(this, environment);
        // PRODUCTION, SANDBOX, QA and VA each map to the parent's constant of the same name. Any
        // other constant falls through to the parent's LOCALHOST.
        super.configureEnvironment2(environment == ServerEnvironment.PRODUCTION ? com.callebex.sdk.service.constant.ServerEnvironment.PRODUCTION :
                                   environment == ServerEnvironment.SANDBOX    ? com.callebex.sdk.service.constant.ServerEnvironment.SANDBOX    :
                                   environment == ServerEnvironment.QA         ? com.callebex.sdk.service.constant.ServerEnvironment.QA         :
                                   environment == ServerEnvironment.VA         ? com.callebex.sdk.service.constant.ServerEnvironment.VA         : com.callebex.sdk.service.constant.ServerEnvironment.LOCALHOST);
    }

    /**
     * Clears the local authentication state, then resets the parent SDK. getReservationList also
     * calls this when the backend answers ERROR_UD_DISABLED.
     */
    @Override
    public void reset()
    {
        clearAuthentication();

        super.resetSdk();
    }

    /**
     * Returns the reservations already stored locally, with no network call. They are loaded and
     * mapped on executor2, and the callback runs on the main thread. A null callback is logged and
     * nothing is started.
     */
    public void getReservations(final ReservationsListener callback)
    {
        if (null == callback)
        {
            DebugLog.printLog(Log.WARN, "KiwyService", "Callback is null, method will not be started!");
            return;
        }

        executor2.execute(new Runnable()
        {
            public void run()
            {
                // The database read and the mapping both run on the worker thread, so the main
                // thread is never blocked by them.
                final List<KiwyReservation> reservations = ModelMapper.toKiwyReservations(dataModel.getReservationRepository().loadReservations());

                mainHandler2.post(new Runnable()
                {
                    public void run()
                    {
                        callback.onReservations(reservations);
                    }
                });
            }
        });
    }

    /**
     * Reads the default user from the local database on the calling thread, not on executor2, and
     * maps it to a KiwyUser.
     */
    public KiwyUser unregisterReceivers()
    {
        User user = dataModel.getAccountRepository().loadDefaultUser();
        return ModelMapper.toKiwyUser(user);
    }

    /**
     * On executor2, looks up the Key row whose OtaId equals the reservation's customer id. With no
     * match, null is posted to the main thread. With a match, the parent's listSynthesesForKey
     * receives the callback and delivers the result itself, since this method posts nothing in
     * that branch. A null callback is logged and nothing is started.
     */
    public void fetchReservationKey(final KiwyReservation reservation, final ResultCallback<List<VehicleData>> callback)
    {
        if (null == callback)
        {
            DebugLog.printLog(Log.WARN, "KiwyService", "Callback is null, method will not be started!");
            return;
        }

        executor2.execute(new Runnable()
        {
            public void run()
            {
                // ActiveAndroid's executeSingle returns the first matching row, or null when none
                // matches.
                Key key = new Select().from(Key.class).where("OtaId = ?", reservation.getCustomerId()).executeSingle();
                if (null == key)
                {
                    mainHandler2.post(new Runnable()
                    {
                        public void run()
                        {
                            callback.onResult(null);
                        }
                    });
                }
                else
                {
                    SessionInfo session = new SessionInfo();
                    // The session's timestamp field is set to the key's OtaId, and this session is
                    // all the parent receives about which key is meant.
                    session.setTimestamp(key.getOtaId());

                    // Call parent SDK implementation
                    KiwyService.super.listSynthesesForKey(session, callback);
                }
            }
        });
    }

    /**
     * Same Key lookup as fetchReservationKey, but synchronous on the caller's thread. It returns
     * null when no Key row has the reservation's customer id as its OtaId; otherwise it returns
     * the parent's getKeyDetails for that key's session.
     */
    @Override
    public VehicleStatus convertReservation(KiwyReservation reservation)
    {
        VehicleStatus status = null;

        Key key = new Select().from(Key.class).where("OtaId = ?", reservation.getCustomerId()).executeSingle();
        if (null == key)
        {
            status = null;
        }
        else
        {
            SessionInfo session = new SessionInfo();
            session.setTimestamp(key.getOtaId());

            // Call parent SDK implementation
            status = super.getKeyDetails(session);
        }
        return status;
    }

    @Override
    public boolean registerNfcListener(int sessionId, CommandCallback callback)
    {
        return super.registerNfcListener(sessionId, callback);
    }

    @Override
    public boolean unregisterNfcListener(int sessionId)
    {
        return super.unregisterNfcListener(sessionId);
    }

    /**
     * login consults this flag and refuses to start a second login while it is true.
     */
    @Override
    public boolean isAuthenticated()
    {
        return super.isAuthenticated();
    }

    @Override
    public void registerErrorAdapter(ErrorAdapter callback)
    {
        // Call parent SDK implementation
        super.registerErrorAdapter(callback);
    }

    @Override
    public void stopBleScan()
    {
        // Call parent SDK implementation
        super.stopBleScan();
    }

    @Override
    public void onErrorCode(AbstractErrorListener callback)
    {
        // Call parent SDK implementation
        super.onErrorCode(callback);
    }

    @Override
    public boolean registerBleListener(int sessionId, StateListener callback)
    {
        return super.registerBleListener(sessionId, callback);
    }

    @Override
    public boolean unregisterBleListener(int sessionId)
    {
        return super.unregisterBleListener(sessionId);
    }

    @Override
    public void onStatusChanged(boolean withLock, AbstractVehicleDataHandler handler)
    {
        // Call parent SDK implementation
        super.onStatusChanged(withLock, handler);
    }

    @Override
    public void onLockChanged(boolean withLock, VehicleDataAdapter handler)
    {
        // Call parent SDK implementation
        super.onLockChanged(withLock, handler);
    }

    @Override
    public void onPowerChanged(boolean withPower, DefaultVehicleDataListener handler)
    {
        // Call parent SDK implementation
        super.onPowerChanged(withPower, handler);
    }

    @Override
    public VehicleData getActiveKey()
    {
        // Call parent SDK implementation
        return super.getActiveKey();
    }

    /**
     * The monitor on this instance is held only while the parent call runs, not until the callback
     * fires, so two callers do not overlap in the call itself but may overlap in their results.
     */
    @Override
    public synchronized void syncSyntheses(final DoneCallback callback)
    {
        super.syncSyntheses(callback);
    }

    /**
     * Creates the SdkPreferences object on first use and returns that same object on later calls.
     */
    private SdkPreferences getCredentials()
    {
        if (null == credentials)
        {
            credentials = new SdkPreferences();
        }

        return credentials;
    }

    /**
     * Marks the SDK unauthenticated, resets the stored identity, and re-registers the database
     * entities through dataModel. configureEnvironment and reset both call it, on the caller's
     * thread.
     */
    private void clearAuthentication()
    {
        getCredentials().setAuthenticated(false);
        // resetIdentity also returns a value, which login sends as the app token; here the value
        // is discarded.
        getCredentials().resetIdentity(true);

        dataModel.registerEntities();
    }

    /**
     * Already authenticated: logs a warning and calls onUserTerms(null, null) without contacting
     * the backend. Otherwise it forces a new parent device token, re-applies the stored
     * environment to the parent, sends a login request, registers the device with the parent, and
     * only then stores the user and sets the authenticated flag. A backend failure goes to
     * handleRequestResult, whose retry runs login again from the start.
     */
    public void login(final LoginData location, final UserTermsCallback callback)
    {
        if (isAuthenticated())
        {
            DebugLog.printLog(Log.WARN, "KiwyService", "the SDK is already logon, please logout before any new login attempt!");
            if (null != callback)
            {
                callback.onUserTerms(null, null);
            }
        }
        else
        {
            // Force request of access device token
            super.fetchAccessDeviceToken(true);
            // Reads the same preference as onCreate, so the parent is pointed at the same
            // environment as apiClient2 before the login request is built.
            String environment = getSharedPreferences(SP_CONFIGURATION_NAME, Context.MODE_PRIVATE).
                                 getString(SP_KIWY_API_URL, ServerEnvironment.PRODUCTION.toString());

            super.configureEnvironment2(ServerEnvironment.valueOf(environment) == ServerEnvironment.PRODUCTION ? com.callebex.sdk.service.constant.ServerEnvironment.PRODUCTION :
                                        ServerEnvironment.valueOf(environment) == ServerEnvironment.SANDBOX    ? com.callebex.sdk.service.constant.ServerEnvironment.SANDBOX    :
                                        ServerEnvironment.valueOf(environment) == ServerEnvironment.QA         ? com.callebex.sdk.service.constant.ServerEnvironment.QA         :
                                        ServerEnvironment.valueOf(environment) == ServerEnvironment.VA         ? com.callebex.sdk.service.constant.ServerEnvironment.VA         : com.callebex.sdk.service.constant.ServerEnvironment.LOCALHOST);

            final JsonLoginRequest request = ModelMapper.toLoginRequest(location);
            // The value returned by resetIdentity(true) becomes the app token sent to the backend.
            request.setAppToken(getCredentials().resetIdentity(true));
            // Read after fetchAccessDeviceToken(true) has been called, so the request carries
            // whatever token the parent holds at this point.
            request.setKeycoreToken(super.getAccessDeviceToken());
            request.setBleAvailable(super.isBleSupported());
            request.setNfcAvailable(super.isNfcSupported());
            request.setDeviceUuid(getCredentials().getDeviceUuid());
            request.setSdkVersionNumber(SDK_VERSION);
            request.setDeviceBrand(Build.MANUFACTURER);

            // The device model is cut to its first 16 characters. A 20-character model keeps
            // characters 0 to 15; a model of 16 characters or fewer is sent unchanged.
            if (Build.MODEL.length() > 16)
            {
                request.setDeviceModel(TextUtils.substring(Build.MODEL, 0, 16));
            }
            else
            {
                request.setDeviceModel(Build.MODEL);
            }

            // Sent as a decimal string, for example API level 28 becomes "28".
            request.setDeviceOsVersion(""+android.os.Build.VERSION.SDK_INT);

            apiClient2.authenticate(request, new LoginCallback<JsonDefaultResponse<JsonLoginResponse>>()
            {
                @Override
                public void onLogin(final JsonAccount jsonAccount, final JsonUser jsonUser, final JsonTc jsonTc, final String token, final String uid, final String avatarUrl)
                {
                    // The token is stored before device registration, so it stays stored even when
                    // registration then fails.
                    getCredentials().setToken(token);

                    DeviceInfo deviceInfo = new DeviceInfo.Builder(uid).build();
                    // The device is registered with the parent under the uid the backend returned.
                    // Authentication is marked complete only in onComplete, so a failed
                    // registration leaves isAuthenticated false and a later login is allowed.
                    KiwyService.super.registerDevice(deviceInfo, new CompletionCallback()
                    {
                        @Override
                        public void onComplete()
                        {
                            // Builds and stores the user from the returned user, account and
                            // terms. This runs on the thread the parent's callback uses, not on
                            // executor2.
                            User newUser = dataModel.getAccountRepository().populateUser(ModelConverter.toUser(jsonUser), ModelConverter.toAccount(jsonAccount), ModelConverter.toTc(jsonTc));
                            getCredentials().setAuthenticated(true);

                            if (null != callback)
                            {
                                callback.onUserTerms(ModelMapper.toKiwyUser(newUser), ModelMapper.toKiwyTc(ModelConverter.toTc(jsonTc)));
                            }
                        }

                        @Override
                        public void onResult(HttpStatus anHttpStatus, com.callebex.sdk.service.constant.ErrorCode anErrorCode)
                        {
                            if (null != callback)
                            {
                                // On registration failure the parent's status goes first, the
                                // backend code is null, and the parent's error code goes third,
                                // the same argument order handleRequestResult uses for a
                                // TripleResultCallback.
                                callback.onTripleResult(anHttpStatus, null, anErrorCode);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(HttpStatus anHttpStatus, ErrorCode anErrorCode)
                {
                    // No SDK-level code is known for a backend failure, so null is passed. Because
                    // the authenticated flag is still false, a retry repeats the full login flow.
                    handleRequestResult(anHttpStatus, anErrorCode, null, callback, new RetryCallback()
                    {
                        @Override
                        public void retry()
                        {
                            login(location, callback);
                        }
                    });
                }
            });
        }
    }

    /**
     * Fetches assignations, stations and vehicles in one call. Each assignation is joined to its
     * station and vehicle by id, with null where none matches, and the three lists go to the
     * callback on the API client's callback thread, with no executor2 step. A null callback does
     * not stop the request; its result is simply dropped.
     */
    public void getAssignations(final com.callebex.reservation.sdk.service.callbacks.VehicleListCallback callback)
    {
        apiClient2.getVehicleList2(new VehicleListCallback<JsonDefaultResponse<JsonVehicleListResponse>>()
        {
            @Override
            public void onVehicles(final List<JsonAssignation> assignations, final List<JsonStation> stations, final List<JsonVehicle> vehicles)
            {
                final List<KiwyAssignation> allAssignations = new ArrayList<>();
                // Each assignation scans both lists linearly, so the cost grows with assignations
                // times the number of stations and vehicles.
                for (JsonAssignation assignation : assignations)
                {
                    allAssignations.add(ModelMapper.toAssignation(assignation,
                                                                  findStation(stations, assignation.getStationId()),
                                                                  findVehicle(vehicles, assignation.getVehicleId())));
                }

                if (null != callback)
                {
                    callback.onVehicleList(allAssignations, ModelMapper.toStations(stations), ModelMapper.toVehicles(vehicles));
                }
            }

            @Override
            public void onFailure(HttpStatus anHttpStatus, ErrorCode anErrorCode)
            {
                handleRequestResult(anHttpStatus, anErrorCode, null, callback, new RetryCallback()
                {
                    @Override
                    public void retry()
                    {
                        getAssignations(callback);
                    }
                });
            }
        });
    }

    /**
     * Requests the planning for the window's id between its start and end, then maps the scheduled
     * events for the callback. Nothing is stored locally.
     */
    @Override
    public void requestObjectList(final TimeWindow window, final ObjectListCallback callback)
    {
        apiClient2.getVehiclePlanning2(window.getId(), window.getStart(), window.getEnd(), new ScheduledEventCallback<JsonDefaultResponse<JsonVehiclePlanningResponse>>()
        {
            @Override
            public void onScheduledEvents(final List<JsonScheduledEvent> scheduledEvents)
            {
                if (null != callback)
                {
                    callback.onObjectList(ModelMapper.toReservationEvents(scheduledEvents));
                }
            }

            @Override
            public void onFailure(HttpStatus anHttpStatus, ErrorCode anErrorCode)
            {
                handleRequestResult(anHttpStatus, anErrorCode, null, callback, new RetryCallback()
                {
                    @Override
                    public void retry()
                    {
                        requestObjectList(window, callback);
                    }
                });
            }
        });
    }

    /**
     * Returns the first station whose id equals the given one, or null. Long.equals compares
     * values, so boxed ids match even when they are distinct objects.
     */
    private JsonStation findStation(List<JsonStation> stations, Long aStationId)
    {
        for (JsonStation station : stations)
        {
            if (aStationId.equals(station.getId()))
            {
                return station;
            }
        }

        return null;
    }

    /**
     * Same linear search as findStation, applied to vehicles. It returns null when no vehicle has
     * that id.
     */
    private JsonVehicle findVehicle(List<JsonVehicle> vehicles, Long aVehicleId)
    {
        for (JsonVehicle vehicle : vehicles)
        {
            if (aVehicleId.equals(vehicle.getId()))
            {
                return vehicle;
            }
        }

        return null;
    }

    /**
     * Creates the reservation on the server first. On success, the reservation the server returned
     * is stored locally on executor2, and the stored entity, mapped to a KiwyReservation, is
     * delivered on the main thread. Failures go through handleRequestResult, whose retry sends a
     * new create request.
     */
    public void createReservation(final ReservationFilter filter, final ReservationDetailCallback callback)
    {
        JsonReservationCreateRequest request = ModelMapper.toReservationCreateRequest(filter);
        apiClient2.createReservation2(request, new ReservationCreateCallback<JsonDefaultResponse<JsonReservationCreateResponse>>()
        {
            @Override
            public void onReservation(final JsonReservation anAuxReservation)
            {
                // Like update and cancel, the save runs on executor2.
                executor2.execute(new Runnable()
                {
                    public void run()
                    {
                        // The callback receives the locally stored entity, not the raw server
                        // response.
                        final Reservation newReservation = dataModel.getReservationRepository().createReservation(anAuxReservation);
                        mainHandler2.post(new Runnable()
                        {
                            public void run()
                            {
                                if (null != callback)
                                {
                                    callback.onReservationDetail(ModelMapper.toKiwyReservation(newReservation));
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(HttpStatus anHttpStatus, ErrorCode anErrorCode)
            {
                handleRequestResult(anHttpStatus, anErrorCode, null, callback, new RetryCallback()
                {
                    @Override
                    public void retry()
                    {
                        createReservation(filter, callback);
                    }
                });
            }
        });
    }

    /**
     * Makes no backend reservation call. It asks the parent to update the key with a range built
     * from the filter's offset, start and end, marked enabled. When the parent reports the update,
     * recordRealData stores the session data in the local reservation on executor2. Parent errors
     * go straight to the callback with no retry, since RetryCallback reacts only to backend codes.
     */
    @Override
    public void requestReservation(final ReservationFilter filter, final ReservationItemCallback callback)
    {
        super.updateKey(new KeyInfo.RangeBuilder(filter.getOffset(), filter.getStartDate(), filter.getEndDate())
                                   .setEnabled(true)
                                   .build(),
                        new UpdateCallback()
        {
            @Override
            public void onUpdate(final SessionInfo sessionInfo)
            {
                executor2.execute(new Runnable()
                {
                    public void run()
                    {
                        // The local reservation is matched through the session the parent
                        // returned, not through the filter.
                        final Reservation newReservation = dataModel.getReservationRepository().recordRealData(sessionInfo);
                        mainHandler2.post(new Runnable()
                        {
                            public void run()
                            {
                                if (null != callback)
                                {
                                    callback.onReservationItem(ModelMapper.toKiwyReservation(newReservation));
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onResult(HttpStatus anHttpStatus, com.callebex.sdk.service.constant.ErrorCode anErrorCode)
            {
                if (null != callback)
                {
                    callback.onResult(anHttpStatus, anErrorCode);
                }
            }
        });
    }

    /**
     * Updates on the server, then on executor2 finds the local row by the id the server returned
     * and applies the returned fields to it. The updated entity reaches the callback on the main
     * thread, and failures go through handleRequestResult.
     */
    public void updateReservation(final ReservationFilter filter, final SingleReservationCallback callback)
    {
        JsonReservationUpdateRequest request = ModelMapper.toReservationUpdateRequest(filter);
        apiClient2.updateReservation2(request, new ReservationUpdateCallback<JsonDefaultResponse<JsonReservationUpdateResponse>>()
        {
            @Override
            public void onReservation(final JsonReservation anAuxReservation)
            {
                executor2.execute(new Runnable()
                {
                    public void run()
                    {
                        Reservation anReservation = dataModel.getReservationRepository().findReservationById(anAuxReservation.getId());
                        final Reservation updatedReservation = dataModel.getReservationRepository().updateReservation(anReservation, anAuxReservation);
                        mainHandler2.post(new Runnable()
                        {
                            public void run()
                            {
                                if (null != callback)
                                {
                                    callback.onSingleReservation(ModelMapper.toKiwyReservation(updatedReservation));
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(HttpStatus anHttpStatus, ErrorCode anErrorCode)
            {
                handleRequestResult(anHttpStatus, anErrorCode, null, callback, new RetryCallback()
                {
                    @Override
                    public void retry()
                    {
                        updateReservation(filter, callback);
                    }
                });
            }
        });
    }

    /**
     * Cancels on the server. On success the repository marks the returned reservation as cancelled
     * locally on executor2, and the entity it returns goes to the callback on the main thread.
     * Failures go through handleRequestResult, whose retry sends a new cancel request.
     */
    public void cancelReservation(final ReservationFilter filter, final ReservationCallback callback)
    {
        JsonReservationCancelRequest request = ModelMapper.toReservationCancelRequest(filter);
        apiClient2.cancelReservation2(request, new ReservationCancelCallback<JsonDefaultResponse<JsonReservationCancelResponse>>()
        {
            @Override
            public void onReservation(final JsonReservation aReservation)
            {
                executor2.execute(new Runnable()
                {
                    public void run()
                    {
                        final Reservation activeReservation = dataModel.getReservationRepository().cancelReservation(aReservation);
                        mainHandler2.post(new Runnable()
                        {
                            public void run()
                            {
                                if (null != callback)
                                {
                                    callback.onReservation(ModelMapper.toKiwyReservation(activeReservation));
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(HttpStatus anHttpStatus, ErrorCode anErrorCode)
            {
                handleRequestResult(anHttpStatus, anErrorCode, null, callback, new RetryCallback()
                {
                    @Override
                    public void retry()
                    {
                        cancelReservation(filter, callback);
                    }
                });
            }
        });
    }

    /**
     * Asks the parent to fetch the key identified by the filter's offset. Errors from the parent
     * reach the callback unchanged, with no retry. getReservationList also calls this, with a
     * filter built from an account id, to resynchronise the active reservation's key.
     */
    public void getReservation(final ReservationFilter filter, final ReservationOkCallback callback)
    {
        // The key is enabled through the parent SDK, then the local reservation records its start
        // from the resulting session.
        super.fetchKey(new KeyInfo.TextBuilder(filter.getOffset()).build(), new ItemCallback()
        {
            @Override
            public void onItem(final SessionInfo sessionInfo)
            {
                executor2.execute(new Runnable()
                {
                    public void run()
                    {
                        final Reservation updatedReservation = dataModel.getReservationRepository().recordRealData(sessionInfo);
                        mainHandler2.post(new Runnable()
                        {
                            public void run()
                            {
                                if (null != callback)
                                {
                                    callback.onReservationOk(ModelMapper.toKiwyReservation(updatedReservation));
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onResult(HttpStatus anHttpStatus, com.callebex.sdk.service.constant.ErrorCode anErrorCode)
            {
                if (null != callback)
                {
                    callback.onResult(anHttpStatus, anErrorCode);
                }
            }
        });
    }

    /**
     * Ends the key identified by the filter's offset through the parent. On success
     * completeReservation updates the local reservation on executor2, and the result is delivered
     * through onReservationFail on the main thread. Parent errors are passed straight to the
     * callback.
     */
    public void fetchReservationById(final ReservationFilter filter, final ReservationFailCallback callback)
    {
        super.endKey(new KeyInfo.MileageBuilder(filter.getOffset()).build(), new DetailCallback()
        {
            @Override
            public void onDetail(final SessionInfo sessionInfo)
            {
                executor2.execute(new Runnable()
                {
                    public void run()
                    {
                        final Reservation anReservation = dataModel.getReservationRepository().completeReservation(sessionInfo);
                        mainHandler2.post(new Runnable()
                        {
                            public void run()
                            {
                                if (null != callback)
                                {
                                    callback.onReservationFail(ModelMapper.toKiwyReservation(anReservation));
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onResult(HttpStatus anHttpStatus, com.callebex.sdk.service.constant.ErrorCode anErrorCode)
            {
                if (null != callback)
                {
                    callback.onResult(anHttpStatus, anErrorCode);
                }
            }
        });
    }

    /**
     * Starts a parent key sync, fetches reservations from the backend, and merges them into the
     * database on executor2. It then picks the active reservation and, if that reservation's
     * alternate schedule has no id, checks its local key session. Each branch ends by handing the
     * refreshed list to the callback. On backend failure, ERROR_UD_DISABLED first resets the SDK,
     * then handleRequestResult reports or retries.
     */
    public void getReservationList(final com.callebex.reservation.sdk.service.callbacks.ReservationListCallback callback)
    {
        // Start key synchronization from API in parallel
        super.listKeys(null);

        apiClient2.getReservationList2(new ReservationListCallback<JsonDefaultResponse<JsonReservationListResponse>>()
        {
            @Override
            public void onReservations(final List<JsonReservation> reservations)
            {
                executor2.execute(new Runnable()
                {
                    public void run()
                    {
                        // selectActiveReservation sorts this list in place, so the list delivered
                        // to the callback is in sorted order, with unscheduled reservations first.
                        final List<Reservation> refreshedReservations = dataModel.getReservationRepository().syncReservations(reservations);

                        // In case the active reservation is not synchronized into the local key BD, trigger another key synchronization
                        Reservation activeReservation = selectActiveReservation(refreshedReservations);
                        // A resync is considered only when an active reservation exists, it has an
                        // alternate schedule, and that schedule has no id yet.
                        if ((null != activeReservation) && (null != activeReservation.getAlternateSchedule()) &&
                                                           (null == activeReservation.getAlternateSchedule().getId()))
                        {
                            // Look up the local key of the active reservation
                            final SessionInfo localSession = findKey(activeReservation.getAccountId(), activeReservation.getNotes());
                            // A missing session or one that is not connected triggers
                            // getReservation. A connected session that is not syncing triggers
                            // fetchSession. A connected session already syncing just delivers the
                            // list.
                            if ((null == localSession) || (!localSession.isConnected()))
                            {
                                // Trigger another sync between API and BD
                                if (null == localSession)
                                {
                                    DebugLog.printLog(Log.ERROR, "KiwyService", "getReservationList:: " + activeReservation.getAccountId() + " " + activeReservation.getNotes() + " not found");
                                }
                                else
                                {
                                    DebugLog.printLog(Log.ERROR, "KiwyService", "getReservationList:: " + activeReservation.getAccountId() + " " + activeReservation.getNotes() + " not enabled");
                                }

                                // The reservation's account id becomes the filter offset, which
                                // getReservation passes to the parent's fetchKey.
                                ReservationFilter aFilter = new ReservationFilter.ValueBuilder(activeReservation.getAccountId()).build();
                                // Both outcomes deliver the same refreshed list, and the error
                                // from a failed key fetch is not passed on to the caller.
                                getReservation(aFilter, new ReservationOkCallback()
                                {
                                    @Override
                                    public void onReservationOk(KiwyReservation kiwyReservation)
                                    {
                                        if (null != callback)
                                        {
                                            callback.onReservationList(ModelMapper.toKiwyReservations(refreshedReservations));
                                        }
                                    }

                                    @Override
                                    public void onResult(HttpStatus httpStatus, com.callebex.sdk.service.constant.ErrorCode errorCode)
                                    {
                                        if (null != callback)
                                        {
                                            callback.onReservationList(ModelMapper.toKiwyReservations(refreshedReservations));
                                        }
                                    }
                                });
                            }
                            // Check for potential active synchronization in progress
                            else if (!localSession.isSyncing())
                            {
                                // Start session synchronization and wait for result
                                KiwyService.super.fetchSession(localSession, new SessionCallback()
                                {
                                    @Override
                                    public void onSession(SessionInfo sessionInfo)
                                    {
                                        if (null != callback)
                                        {
                                            callback.onReservationList(ModelMapper.toKiwyReservations(refreshedReservations));
                                        }
                                    }
                                });
                            }
                            // Synchronization already in progress, please wait
                            else
                            {
                                // Posting keeps delivery on the main thread, matching the branch
                                // below that has no active reservation.
                                mainHandler2.post(new Runnable()
                                {
                                    public void run()
                                    {
                                        if (null != callback)
                                        {
                                            callback.onReservationList(ModelMapper.toKiwyReservations(refreshedReservations));
                                        }
                                    }
                                });
                            }
                        }
                        // No active reservation to synchronize, just finish
                        else
                        {
                            mainHandler2.post(new Runnable()
                            {
                                public void run()
                                {
                                    if (null != callback)
                                    {
                                        callback.onReservationList(ModelMapper.toKiwyReservations(refreshedReservations));
                                    }
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpStatus anHttpStatus, ErrorCode anErrorCode)
            {
                // ERROR_UD_DISABLED resets the whole SDK, clearing authentication, before the
                // error is reported. The retry path does not apply, since it reacts only to
                // ERROR_INVALID_AUTH_TIME_DELAY.
                if (anErrorCode == ErrorCode.ERROR_UD_DISABLED)
                {
                    reset();
                }

                handleRequestResult(anHttpStatus, anErrorCode, null, callback, new RetryCallback()
                {
                    @Override
                    public void retry()
                    {
                        getReservationList(callback);
                    }
                });
            }
        });
    }

    /**
     * Uploads one damage picture with its fields. Success calls onComplete. On any failure the
     * report is queued locally for a later resend, and the failure is passed straight to the
     * callback, not through handleRequestResult, so this method never retries.
     */
    public void addVehicleDamage(final CapturedImage image, final com.callebex.reservation.sdk.service.callbacks.CompletionCallback callback)
    {
        JsonAddVehicleDamageRequest request = new JsonAddVehicleDamageRequest();
        // Image fields are sent as follows: compressed as createdAfterStart, quality as
        // reportAreaId, maxSize as reservationId, and label as remarks. resendStoredReports
        // rebuilds the same request from the Slot fields.
        request.setCreatedAfterStart(image.getCompressed());
        request.setReportAreaId(image.getQuality());
        request.setReservationId(image.getMaxSize());
        request.setRemarks(image.getLabel());

        apiClient2.addVehicleDamage2(request, image.getBitmap(), new VehicleDamageCallback<JsonDefaultResponse<JsonVehicleDamageResponse>>()
        {
            @Override
            public void onSuccess()
            {
                if (null != callback)
                {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(HttpStatus anHttpStatus, ErrorCode anErrorCode)
            {
                executor2.execute(new Runnable()
                {
                    public void run()
                    {
                        // An upload that fails for any reason is kept in the database for a later
                        // resend. The fields are packed as compressed to enabled, quality to
                        // assignationId, maxSize to sortOrder and label to label. resendStoredReports
                        // unpacks them in the same positions, so the two mappings must change
                        // together.
                        Slot slot = new Slot();
                        slot.setLabel(image.getLabel());
                        slot.setAssignationId(image.getQuality());
                        slot.setEnabled(image.getCompressed());
                        slot.setSortOrder(image.getMaxSize());

                        // The JPEG is written on executor2. When writing fails, the slot is still
                        // stored but its note stays unset.
                        File anImageFile = saveBitmapToFile(image.getBitmap());
                        if (anImageFile != null)
                        {
                            DebugLog.printLog(Log.DEBUG, "KiwyService", "Report: File is stored : " + anImageFile.getPath());
                            slot.setNote(anImageFile.getPath());
                        }
                        else
                            DebugLog.printLog(Log.ERROR, "KiwyService", "Report: File could not be stored!");

                        // The row is inserted after the file is written, so a stored note names a
                        // file that already exists.
                        dataModel.getAssignationRepository().insertReport(slot);
                    }
                });

                // The callback runs on the API callback thread right away, so the report may not
                // be stored yet when the caller hears of the failure.
                if (null != callback)
                {
                    callback.onResult(anHttpStatus, anErrorCode);
                }
            }
        });
    }

    /**
     * Created with the service object. onCreate registers it and onDestroy unregisters it.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver()
    {
        // Remembers the last seen state only so that the transition to connected is logged once.
        private boolean connected = false;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.v("NetworkChangeReceiver", "Received notification about network status");
            // Every broadcast that finds any connected network starts a resend pass, even when the
            // device was already connected. pendingReports stops a report still in flight from
            // being sent twice.
            if (isConnected(context))
            {
                resendStoredReports();
            }
        }

        // Walks every network the ConnectivityManager reports and returns true at the first one in
        // CONNECTED state. A null manager, a null array, or no connected network all give false.
        private boolean isConnected(Context context)
        {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null)
            {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                if (info != null)
                {
                    for (NetworkInfo networkInfo : info)
                    {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
                        {
                            if (!this.connected)
                            {
                                Log.v("NetworkChangeReceiver", "Now you are connected to Internet!");
                                this.connected = true;
                            }
                            return true;
                        }
                    }
                }
            }

            Log.v("NetworkChangeReceiver", "You are not connected to Internet!");
            this.connected = false;
            return false;
        }
    };

    /**
     * This resends every damage report stored while offline. It runs on each connectivity
     * broadcast that finds a connected network. A slot still awaiting an answer is not sent again
     * by a later broadcast.
     */
    private void resendStoredReports()
    {
        executor2.execute(new Runnable()
        {
            public void run()
            {
                // Loads every report stored by failed uploads. A null or empty result means
                // nothing is sent.
                List<Slot> slotList = dataModel.getAssignationRepository().loadReports();
                if ((slotList != null) && (!slotList.isEmpty()))
                {
                    for (final Slot slot : slotList)
                    {
                        // Set.add returns false for an id already present. Example: pass A adds id
                        // 7 and sends it; pass B, arriving before the answer, finds 7 in the set
                        // and skips it.
                        if (!pendingReports.add(slot.getId()))
                        {
                            continue;
                        }
                        JsonAddVehicleDamageRequest request = new JsonAddVehicleDamageRequest();
                        // Slot fields go back into the same request fields addVehicleDamage
                        // filled: enabled, assignationId, sortOrder and label.
                        request.setCreatedAfterStart(slot.getEnabled());
                        request.setReportAreaId(slot.getAssignationId());
                        request.setReservationId(slot.getSortOrder());
                        request.setRemarks(slot.getLabel());

                        // The stored JPEG is decoded on executor2 before sending.
                        // BitmapFactory.decodeFile returns null when the file cannot be decoded.
                        Bitmap bitmap = decodeBitmapFile(slot.getNote());
                        DebugLog.printLog(Log.DEBUG, "KiwyService", "Report: Sending file : " + slot.getNote());

                        apiClient2.addVehicleDamage2(request, bitmap, new VehicleDamageCallback<JsonDefaultResponse<JsonVehicleDamageResponse>>()
                        {
                            @Override
                            public void onSuccess()
                            {
                                // Removal is queued back onto executor2, so the database, the file
                                // and pendingReports are changed on the same thread that runs the
                                // resend loop.
                                executor2.execute(new Runnable()
                                {
                                    public void run()
                                    {
                                        // The row is deleted before the id leaves pendingReports,
                                        // so a later pass no longer loads it and cannot resend it.
                                        dataModel.getAssignationRepository().deleteReport(slot);
                                        if (slot.getNote() != null)
                                        {
                                            // The result of File.delete is not checked.
                                            new File(slot.getNote()).delete();
                                        }
                                        pendingReports.remove(slot.getId());
                                    }
                                });
                            }

                            @Override
                            public void onFailure(HttpStatus anHttpStatus, ErrorCode anErrorCode)
                            {
                                // The report stays stored and is sent again on the next connectivity change
                                executor2.execute(new Runnable()
                                {
                                    public void run()
                                    {
                                        // Removing the id is the only effect of a failure, so the
                                        // row and its file remain for the next connectivity pass.
                                        pendingReports.remove(slot.getId());
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Decodes the whole file at full size in ARGB_8888, with no sampling.
     */
    private Bitmap decodeBitmapFile(String file)
    {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(file, bmOptions );
    }

    /**
     * Downloads the damage picture identified by the image's minSize value and passes the bitmap
     * to the callback. Failures go through handleRequestResult.
     */
    @Override
    public void requestBitmap(final CapturedImage image, final com.callebex.reservation.sdk.service.callbacks.BitmapCallback callback)
    {
        apiClient2.getDamagePicture2(image.getMinSize(), new BitmapCallback()
        {
            @Override
            public void onBitmap(Bitmap bitmap)
            {
                if (null != callback)
                {
                    callback.onBitmap(bitmap);
                }
            }

            @Override
            public void onFailure(HttpStatus anHttpStatus, ErrorCode anErrorCode)
            {
                handleRequestResult(anHttpStatus, anErrorCode, null, callback, new RetryCallback()
                {
                    @Override
                    public void retry()
                    {
                        requestBitmap(image, callback);
                    }
                });
            }
        });
    }

    /**
     * Requests the damage reports for the image's frame id and converts them in two steps, from
     * JSON to entities and then to KiwyReport, before the callback gets the list.
     */
    public void getVehicleDamages(final CapturedImage image, final ReportListCallback callback)
    {
        apiClient2.getVehicleDamages2(image.getFrameId(), new VehicleDamagesCallback<JsonDefaultResponse<JsonVehicleDamagesResponse>>()
        {
            @Override
            public void onReports(final List<JsonReport> reports)
            {
                List<KiwyReport> anReports = ModelMapper.toKiwyReports(ModelConverter.toReportList(reports));

                if (null != callback)
                {
                    callback.onReportList(anReports);
                }
           }

            @Override
            public void onFailure(HttpStatus anHttpStatus, ErrorCode anErrorCode)
            {
                handleRequestResult(anHttpStatus, anErrorCode, null, callback, new RetryCallback()
                {
                    @Override
                    public void retry()
                    {
                        getVehicleDamages(image, callback);
                    }
                });
            }
        });
    }

    /**
     * Asks the backend for the latest available reservation time for the filter's limit and
     * delivers it as a DateTime. Failures go through handleRequestResult, whose retry repeats the
     * request.
     */
    @Override
    public void requestDateTime(final ReservationFilter filter, final DateTimeCallback callback)
    {
        apiClient2.getReservationTimeAvailable2(filter.getLimit(), new AvailableTimeCallback<JsonDefaultResponse<JsonGetReservationTimeAvailableResponse>>()
        {
            @Override
            public void onMaxTimeAvailable(final DateTime maxTimeAvailable)
            {
                if (null != callback)
                {
                    callback.onDateTime(maxTimeAvailable);
                }
            }

            @Override
            public void onFailure(HttpStatus anHttpStatus, ErrorCode anErrorCode)
            {
                handleRequestResult(anHttpStatus, anErrorCode, null, callback, new RetryCallback()
                {
                    @Override
                    public void retry()
                    {
                        requestDateTime(filter, callback);
                    }
                });
            }
        });
    }

    /**
     * Interpret web service request result, trying to identify applicative error raised by backend service.
     *
     * If retry callback is defined, use it when backend answers with an invalid auth time delay error, or standard result callback otherwise.
     *
     * @param aHttpStatus The HTTP of request on web service.
     * @param anErrorCode The backend API identifies applicative issue.
     * @param aSdkErrorCode The related non-applicative issue at SDK level.
     * @param aCallback The original result callback.
     * @param aRetryCallback The related callback to retry at application layer.
     */
    private <T> void handleRequestResult(HttpStatus aHttpStatus, ErrorCode anErrorCode, com.callebex.sdk.service.constant.ErrorCode aSdkErrorCode, T aCallback, RetryCallback aRetryCallback)
    {
        // Nothing caps the number of retries: each further ERROR_INVALID_AUTH_TIME_DELAY answer
        // starts one more full call.
        if (aRetryCallback != null && anErrorCode != null && anErrorCode == ErrorCode.ERROR_INVALID_AUTH_TIME_DELAY)
        {
            DebugLog.printLog(Log.WARN, "KiwyService", "Invalid auth time delay raised, retry !");
            aRetryCallback.retry();
        }
        else if (aCallback != null)
        {
            // The backend code is logged even when it is null, which happens when the failure
            // carried no applicative code.
            DebugLog.printLog(Log.ERROR, "KiwyService", "An applicative error have been raised by backend API: " + anErrorCode);

            // Notify application layer
            if (aCallback instanceof com.callebex.reservation.sdk.service.callbacks.ResultCallback)
            {
                ((com.callebex.reservation.sdk.service.callbacks.ResultCallback) aCallback).onResult(aHttpStatus, anErrorCode);
            }
            else
            {
                ((TripleResultCallback) aCallback).onTripleResult(aHttpStatus, anErrorCode, aSdkErrorCode);
            }
        }
    }

    /**
     * Sorts the reservations by start date and picks the first one.
     *
     * @param aReservations The complete list of reservation received from our backend API.
     * @return Return active reservation, or null if no matching reservation is found.
     */
    private Reservation selectActiveReservation(List<Reservation> aReservations)
    {
        Reservation activeReservation = null;

        // A null list, an empty list, or a null first element all yield null without sorting.
        if ((aReservations != null) && (aReservations.size() != 0) && (aReservations.get(0) != null))
        {
            // The sort reorders the caller's list. Reservations with no schedule are placed first.
            Collections.sort(aReservations, new Comparator()
            {
                @Override
                public int compare(Object aReservation1, Object aReservation2)
                {
                    return compareByStart((Reservation)aReservation1, (Reservation)aReservation2);
                }

                public int compareByStart(Reservation aReservation1, Reservation aReservation2)
                {
                    // A missing schedule counts as 0 and a present one as 1, and the difference
                    // orders them. Unscheduled versus scheduled gives -1, so unscheduled sorts
                    // first; two unscheduled give 0.
                    if (aReservation1.getSchedule() == null || aReservation2.getSchedule() == null)
                    {
                        return (aReservation1.getSchedule() == null ? 0 : 1) - (aReservation2.getSchedule() == null ? 0 : 1);
                    }
                    // Two scheduled reservations are ordered by their start instants, earliest
                    // first.
                    return aReservation1.getSchedule().getStartsAt().compareTo(aReservation2.getSchedule().getStartsAt());
                }
            });

            // The list of reservations is ordered by start date, take the first one when it has no schedule to check
            if (aReservations.get(0).getSchedule() == null)
            {
                activeReservation = aReservations.get(0);
            }
            else
            {
                // Keep it only if it did not start more than 30 minutes ago
                DateTime startDate = new DateTime(aReservations.get(0).getSchedule().getStartsAt());
                // Only the first scheduled reservation is checked. With now at 10:00, one starting
                // at 09:45 is kept, while one starting at 09:20 yields null even if later
                // reservations exist.
                if  (!startDate.isBefore(DateTime.now().minusMinutes(30)))
                {
                    activeReservation = aReservations.get(0);
                }
            }
        }

        return activeReservation;
    }

    /**
     * Vehicle-data progress subscription is handled entirely by the parent.
     */
    @Override
    public void subscribeVehicleData(ProgressListener callback)
    {
        // Call parent SDK implementation
        super.subscribeVehicleData(callback);
    }

    @Override
    public void stopBleScanAndSync()
    {
        // Call parent SDK implementation
        super.stopBleScanAndSync();
    }

    /**
     * Returns the parent's answer unchanged; this class keeps no vehicle connection state of its
     * own.
     */
    @Override
    public boolean isConnectedToVehicle()
    {
        // Call parent SDK implementation
        return super.isConnectedToVehicle();
    }

    @Override
    public boolean isBleSessionActive()
    {
        // Call parent SDK implementation
        return super.isBleSessionActive();
    }

    @Override
    public ConnectionState getCurrentVehicle()
    {
        // Call parent SDK implementation
        return super.getCurrentVehicle();
    }
}
