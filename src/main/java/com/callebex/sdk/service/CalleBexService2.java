/*
 * Runs as an Android service that holds a device's vehicle keys, talks to a remote key API and
 * drives a vehicle over Bluetooth Low Energy or NFC. Public and protected methods check that the
 * session is authenticated, call the API client, and then hand the results to a single-threaded
 * executor. That executor updates the ActiveAndroid-backed key, synthesis and log stores, and
 * results go back to callers through a main-looper handler. The active key is shared state: the
 * lazily built BLE controller is bound to that key's Bluetooth name, and it is torn down whenever
 * the key is cleared. A flag marks when the vehicle clock has been set, so a time-related BLE
 * error triggers one clock set and one retry of the action. Push payloads, Bluetooth state
 * broadcasts and local NFC broadcasts enter through onStartCommand and the receivers registered in
 * onCreate.
 */
package com.callebex.sdk.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.google.gson.Gson;
import com.callebex.sdk.NotificationProvider;
import com.callebex.sdk.R;
import com.callebex.sdk.api.KeycoreApi;
import com.callebex.sdk.api.ResultCallback;
import com.callebex.sdk.api.dto.request.SdkKeyRequest;
import com.callebex.sdk.api.dto.request.SdkLogRequest;
import com.callebex.sdk.api.dto.request.SdkSendSynthesisRequest;
import com.callebex.sdk.api.dto.request.SdkSessionRequest;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.ble.BleManager;
import com.callebex.sdk.callback.AbstractCallback;
import com.callebex.sdk.callback.RangeListener;
import com.callebex.sdk.callback.ReadyListener;
import com.callebex.sdk.callback.ResultListener;
import com.callebex.sdk.callback.TimeoutListener;
import com.callebex.sdk.callback.VehicleListener;
import com.callebex.sdk.config.SdkPreferences;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.LastVehicleSynthesis;
import com.callebex.sdk.database.Vehicle;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.VirtualKey;
import com.callebex.sdk.database.service.KeyService;
import com.callebex.sdk.database.service.KeySyncService;
import com.callebex.sdk.database.service.LastVehicleSynthesisService;
import com.callebex.sdk.database.service.LogActionService;
import com.callebex.sdk.database.service.VehicleSynthesisService;
import com.callebex.sdk.nfc.NfcController;
import com.callebex.sdk.nfc.exception.NfcException;
import com.callebex.sdk.push.GcmHelper;
import com.callebex.sdk.push.PushMessage;
import com.callebex.sdk.service.callback.CompletionCallback;
import com.callebex.sdk.service.callback.DetailCallback;
import com.callebex.sdk.service.callback.DoneCallback;
import com.callebex.sdk.service.callback.ItemCallback;
import com.callebex.sdk.service.callback.ListCallback;
import com.callebex.sdk.service.callback.StatusCallback;
import com.callebex.sdk.service.callback.UpdateCallback;
import com.callebex.sdk.service.constant.HttpStatus;
import com.callebex.sdk.service.constant.ServerEnvironment;
import com.callebex.sdk.service.listeners.AbstractErrorListener;
import com.callebex.sdk.service.listeners.AbstractVehicleDataHandler;
import com.callebex.sdk.service.listeners.DefaultVehicleDataListener;
import com.callebex.sdk.service.listeners.ErrorAdapter;
import com.callebex.sdk.service.listeners.ErrorListener;
import com.callebex.sdk.service.listeners.ProgressListener;
import com.callebex.sdk.service.listeners.StateListener;
import com.callebex.sdk.service.listeners.VehicleDataAdapter;
import com.callebex.sdk.service.listeners.VehicleDataListener;
import com.callebex.sdk.service.connection.ErrorCode;
import com.callebex.sdk.service.connection.ConnectionState;
import com.callebex.sdk.service.callbacks.SessionCallback;
import com.callebex.sdk.service.exceptions.ServiceException;
import com.callebex.sdk.service.status.SyncState;
import com.callebex.sdk.service.model.ActionRequest;
import com.callebex.sdk.service.model.Command;
import com.callebex.sdk.service.model.CommandResult;
import com.callebex.sdk.service.model.ResultCode;
import com.callebex.sdk.service.model.SessionInfo;
import com.callebex.sdk.service.model.VehicleData;
import com.callebex.sdk.service.model.VehicleStatus;
import com.callebex.sdk.service.records.DeviceInfo;
import com.callebex.sdk.service.records.KeyInfo;
import com.callebex.sdk.service.commandcallbacks.CommandCallback;
import com.callebex.sdk.service.actions.ActionError;
import com.callebex.sdk.service.push.callback.KeyEventListener;
import com.callebex.sdk.converter.CsmConverter;
import com.callebex.sdk.converter.ModelConverter;
import com.callebex.sdk.converter.RequestFactory;
import com.callebex.sdk.converter.RestConverter;
import com.callebex.sdk.util.log.DebugLog;
import com.callebex.sdk.util.listener.BluetoothStateReceiver;
import com.callebex.sdk.util.listener.CompletionListener;
import com.callebex.sdk.util.listener.NfcSynthesisReceiver;
import com.callebex.sdk.util.listener.SynthesisCallback;
import com.callebex.sdk.vehicle.ChallengeMessage;
import com.callebex.sdk.vehicle.CommandType;
import com.callebex.sdk.vehicle.EventRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class CalleBexService2 extends Service implements CompletionListener, SynthesisCallback  {

    /**
     * Hash of the class object, held as a constant for the class.
     */
    private static final int classId = CalleBexService2.class.hashCode();

    /**
     * Application context exposed through getContext; it is only set once onCreate has run, so
     * getContext returns null before the service is created.
     */
    protected static Context appContext = null;

    /**
     * Preferences related the session
     */
    private SdkPreferences authSession;

    /**
     * Rest API abstraction
     */
    private KeycoreApi apiClient;

    /**
     * The key in use (after authentication)
     */
    private Key activeKey;

    /**
     * Created lazily by getBleController for the active key's Bluetooth name; set back to null by
     * clearActiveKey and onDestroy so the next use rebuilds it for whatever key is active then.
     */
    private BleManager bleController;

    /**
     * Monitor held by getBleController and by the validation and scheduling part of endKey, so
     * controller creation and the keyEnding check do not interleave with starting a key end.
     */
    private final Object lock = new Object();

    /**
     * BLE listeners keyed by caller-chosen id; registering an id that is already present replaces
     * the earlier listener. notifyBleActionListeners and notifyBluetoothStateChanged fan events
     * out to every non-null entry.
     */
    private HashMap<Integer, StateListener> bleListeners = new HashMap<>();

    /**
     * True while an end-key request is in flight. getBleController throws IllegalStateException
     * for as long as it is set, and both API callbacks in endKey clear it.
     */
    private boolean keyEnding = false;

    /**
     * Posts callbacks to the main looper so results computed on the executor reach callers on the
     * UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A single worker thread, so queued store writes, key syncs and log uploads run one at a time
     * in submission order.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    private BluetoothStateReceiver bluetoothReceiver;
    /**
     * NFC command listeners keyed by id; deliver notifies every non-null entry when an NFC
     * synthesis arrives.
     */
    private HashMap<Integer, CommandCallback> nfcListeners = new HashMap<>();
    private NfcSynthesisReceiver nfcReceiver;
    /**
     * Listeners that receive the outcome of push-triggered key actions through notifyKeyListeners
     * and notifyKeyListenersError.
     */
    private HashMap<Integer, KeyEventListener> keyListeners = new HashMap<>();

    public static Context getContext() {
        return appContext;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCreate() {
        // ActiveAndroid must be initialised before any Delete or store service touches the
        // database, and appContext must be set before code that reads getContext runs.
        super.onCreate();
        ActiveAndroid.initialize(this, false);
        appContext = getApplicationContext();
        ServerEnvironment serverEnvironment;
        SharedPreferences preferences = this.getSharedPreferences("CalleBexService", MODE_PRIVATE);
        // The environment is read from the "PRODUCTION" preference and defaults to PRODUCTION when
        // nothing is stored; configureEnvironment2 writes the same key.
        serverEnvironment = ServerEnvironment.valueOf(preferences.getString("PRODUCTION", ServerEnvironment.PRODUCTION.toString()));
        createApiClient();
        DebugLog.printLog(Log.VERBOSE, "Acme", "********************************************************************");
        DebugLog.printLog(Log.VERBOSE, "Acme", "* SDK KeyCore Android v3.5.1");
        DebugLog.printLog(Log.VERBOSE, "Acme", "* SDK Environment " + serverEnvironment.toString() + " : " + serverEnvironment.getUrl());
        DebugLog.printLog(Log.VERBOSE, "Acme", "* SDK APP ID key " + getAuthSession().getAppUuid());
        DebugLog.printLog(Log.VERBOSE, "Acme", "* Device support NFC ? " + getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC));
        DebugLog.printLog(Log.VERBOSE, "Acme", "* Device support BLE ? " + getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE));
        DebugLog.printLog(Log.VERBOSE, "Acme", "* Device Manufacturer " + Build.MANUFACTURER);
        DebugLog.printLog(Log.VERBOSE, "Acme", "* Device Model " + Build.MODEL);
        DebugLog.printLog(Log.VERBOSE, "Acme", "* Device API version " + Build.VERSION.SDK_INT);
        DebugLog.printLog(Log.VERBOSE, "Acme", "********************************************************************");
        // Registers the Bluetooth and NFC receivers; reset skips any receiver that already exists,
        // so a repeated call does not register twice.
        reset();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A restarted service can receive a null intent, and intents without the server-data extra
        // are ignored; either way the superclass result decides the restart policy.
        if(intent != null) {
            final String serverData = intent.getStringExtra("com.callebex.sdk.SERVER_DATA");
            if(serverData != null) {
                handleServerData(serverData);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void reset() {
        // blue tooth hard level change listener
        if(bluetoothReceiver == null) {
            // Listens for adapter on/off changes through the system-wide ACTION_STATE_CHANGED
            // broadcast.
            bluetoothReceiver = new BluetoothStateReceiver(this);
            IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(bluetoothReceiver, intentFilter);
        }
        // NFC high level events listener
        if(nfcReceiver == null) {
            // NFC events arrive as app-local broadcasts on the custom action below. The receiver
            // reports back through this service's deliver and close methods, and it gets the
            // active key through setActiveKey.
            nfcReceiver = new NfcSynthesisReceiver(new NfcController(this), this);
            IntentFilter nfcIntentFilter =
                    new IntentFilter("com.callebex.sdk.NFC_EVENT");
            LocalBroadcastManager.getInstance(this).registerReceiver(nfcReceiver,nfcIntentFilter);
        }
    }

    /**
     * Each unregister is wrapped in its own try, so a failure on the Bluetooth receiver still lets
     * the NFC receiver be unregistered.
     */
    private void unregisterReceivers() {
        if(bluetoothReceiver != null) {
            try { unregisterReceiver(bluetoothReceiver); } catch (Exception ignored) { }
        }
        if(nfcReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(nfcReceiver);
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void onDestroy() {
        // The data listener is detached before the controller is reset, and only then is the
        // reference dropped; the next getBleController call after this would build a new
        // controller.
        super.onDestroy();
        unregisterReceivers();
        if (bleController != null) {
            bleController.setVehicleDataListener(null);
            bleController.reset();
            bleController = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven through start intents
        // and its own methods.
        return null;
    }

    /**
     * Delete all stored data
     */
    private void eraseAllData() {
        DebugLog.printLog(Log.WARN, "CalleBexService", "resetSdkValues() erase all data");
        try {
            new Delete().from(VehicleSynthesis.class).execute();
            new Delete().from(LastVehicleSynthesis.class).execute();
            new Delete().from(VirtualKey.class).execute();
            new Delete().from(Key.class).execute();
            new Delete().from(Vehicle.class).execute();
        } catch (Exception e) {
            DebugLog.printLog(Log.WARN, "CalleBexService", "resetSdkValues() Exception: " + e.getLocalizedMessage());
        }
        getAuthSession().setAuthenticated(false);
        timeConfigured = false;
        clearActiveKey();
        getAuthSession().resetIdentity(true);
        DebugLog.printLog(Log.DEBUG, "CalleBexService", "New AccessDeviceToken generated");
        apiClient = new KeycoreApi(this, ServerEnvironment.valueOf(this.getSharedPreferences("CalleBexService", MODE_PRIVATE).getString("PRODUCTION", ServerEnvironment.PRODUCTION.toString())));
    }

    /**
     * Parses the push JSON with Gson and maps its action to a key operation. GET_KEYS lists keys,
     * CREATE_KEY fetches the key whose id is given as mileage, and both CANCEL_KEY and
     * RESTITUTE_KEY end that key. Success and API errors are both forwarded to key listeners as an
     * ActionRequest built by RequestFactory. Synchronous exceptions, such as ServiceException when
     * unauthenticated or IllegalArgumentException for an invalid request, are reported as
     * HTTP_UNDEFINED with ERROR_SDK_OBJECT_NOT_FOUND.
     */
    private void handleServerData(final String serverData) {
        PushMessage pushMessage = new Gson().fromJson(serverData, PushMessage.class);
        if(pushMessage != null) {
            // Captured once so the callbacks of every branch build their requests around the same
            // key id.
            final Long keyId = pushMessage.getKeyId();
            switch (pushMessage.getMessageAction()) {
                case GET_KEYS:
                    try {
                        listKeys(new ListCallback() {
                            @Override
                            public void onList(List<SessionInfo> keys) {
                                notifyKeyListeners(RequestFactory.getKeysRequest(keys));
                            }

                            @Override
                            public void onResult(HttpStatus status, com.callebex.sdk.service.constant.ErrorCode error) {
                                notifyKeyListenersError(RequestFactory.getKeysRequest(), status, error);
                            }
                        });
                    } catch (Exception e) {
                        DebugLog.printLog(Log.ERROR, "CalleBexService", "Exception: " + e.getLocalizedMessage());
                        notifyKeyListenersError(RequestFactory.getKeysRequest(), HttpStatus.HTTP_UNDEFINED, com.callebex.sdk.service.constant.ErrorCode.ERROR_SDK_OBJECT_NOT_FOUND);
                    }
                    break;
                case CREATE_KEY:
                    try {
                        // The push key id is passed through the builder's setMileage, and
                        // requestBitmap then stores the key without making it the active one.
                        requestBitmap(new KeyInfo.TokenBuilder().setMileage(keyId).build(), new StatusCallback() {
                            @Override
                            public void onStatus(SessionInfo key) {
                                notifyKeyListeners(RequestFactory.createKeyRequest(keyId, key));
                            }

                            @Override
                            public void onResult(HttpStatus status, com.callebex.sdk.service.constant.ErrorCode error) {
                                notifyKeyListenersError(RequestFactory.createKeyRequest(keyId), status, error);
                            }
                        });
                    } catch (Exception e) {
                        DebugLog.printLog(Log.ERROR, "CalleBexService", "Exception: " + e.getLocalizedMessage());
                        notifyKeyListenersError(RequestFactory.createKeyRequest(keyId), HttpStatus.HTTP_UNDEFINED, com.callebex.sdk.service.constant.ErrorCode.ERROR_SDK_OBJECT_NOT_FOUND);
                    }
                    break;
                case CANCEL_KEY:
                case RESTITUTE_KEY:
                    try {
                        // The same key id goes to MileageBuilder; endKey later matches it against
                        // the active key's OtaId through getMileage.
                        endKey(new KeyInfo.MileageBuilder(keyId).build(), new DetailCallback() {
                            @Override
                            public void onDetail(SessionInfo key) {
                                notifyKeyListeners(RequestFactory.restituteKeyRequest(keyId, key));
                            }

                            @Override
                            public void onResult(HttpStatus status, com.callebex.sdk.service.constant.ErrorCode error) {
                                notifyKeyListenersError(RequestFactory.restituteKeyRequest(keyId), status, error);
                            }
                        });
                    } catch (Exception e) {
                        DebugLog.printLog(Log.ERROR, "CalleBexService","IllegalArgumentException: " + e.getLocalizedMessage());
                        notifyKeyListenersError(RequestFactory.restituteKeyRequest(keyId), HttpStatus.HTTP_UNDEFINED, com.callebex.sdk.service.constant.ErrorCode.ERROR_SDK_OBJECT_NOT_FOUND);
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Listeners are called on the caller's thread. For keys from listKeys or endKey that is the
     * main thread, because those results are posted through mainHandler; the empty-list path of
     * listKeys is the exception.
     */
    private void notifyKeyListeners(ActionRequest data) {
        for (KeyEventListener listener : keyListeners.values()) {
            if (listener != null) {
                listener.onKeyEvent(data);
            }
        }
    }

    private void notifyKeyListenersError(ActionRequest data, HttpStatus status, com.callebex.sdk.service.constant.ErrorCode error) {
        for (KeyEventListener listener : keyListeners.values()) {
            if (listener != null) {
                listener.onKeyEventError(data, status, error);
            }
        }
    }

    /**
     * Builds the client from the persisted environment, using the same preference key and
     * PRODUCTION default as onCreate and configureEnvironment2.
     */
    private void createApiClient() {
        apiClient = new KeycoreApi(this, ServerEnvironment.valueOf(this.getSharedPreferences("CalleBexService", MODE_PRIVATE).getString("PRODUCTION", ServerEnvironment.PRODUCTION.toString())));
    }

    /**
     * Switching to a new environment wipes all stored keys and the identity first, because
     * eraseAllData runs before the new value is saved. eraseAllData still builds a client for the
     * old value, and the line after the save replaces it with one for the new environment. Passing
     * the value that is already stored only logs a warning, and null only logs an error.
     */
    protected void configureEnvironment2(ServerEnvironment environment) {
        if(environment != null) {
            SharedPreferences sharedPreference = getSharedPreferences("CalleBexService", MODE_PRIVATE);
            if(ServerEnvironment.valueOf(sharedPreference.getString("PRODUCTION", ServerEnvironment.PRODUCTION.toString())) == environment) {
                DebugLog.printLog(Log.WARN, "CalleBexService", "configureEnvironment() Environment already configured with this value");
            } else {
                eraseAllData();
                SharedPreferences.Editor editor = sharedPreference.edit();
                editor.putString("PRODUCTION", environment.toString());
                editor.apply();
                apiClient = new KeycoreApi(this, environment);
            }
        } else {
            DebugLog.printLog(Log.ERROR, "CalleBexService", "configureEnvironment() field missing");
        }
    }

    /**
     * Switch to an existing key
     * @param otaKey the key to switch to
     * @param callback is called when the switch has been processed
     */
    protected void fetchSession(final SessionInfo otaKey, final SessionCallback callback) {
        // The key's timestamp is the lookup value: null, or zero, is rejected before anything is
        // queued.
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        if (otaKey == null || otaKey.getTimestamp() == null || otaKey.getTimestamp() == 0) {
            throw new NullPointerException("key cannot be null");
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor because activateKey touches the store. When no key is found
                // the current active key is left unchanged, and the callback still receives the
                // converted null result.
                final Key key = localKeyStore.activateKey(otaKey.getTimestamp());
                if (key == null) {
                    DebugLog.printLog(Log.ERROR, "CalleBexService", "Key has not been found or is not yet enabled!");
                } else {
                    // clearActiveKey tears down the BLE controller bound to the old key, so the
                    // next BLE call builds one for the new key's Bluetooth name.
                    if (activeKey != null) {
                        clearActiveKey();
                    }
                    setActiveKey(key);
                }
                if (callback != null) {
                    logEvent(true, "switchToKey", "OtaId:" + otaKey.getTimestamp(), LogSource.EXTERNAL, "onKeyUsed", "", activeKey != null);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSession(ModelConverter.toKeyModel(key));
                        }
                    });
                }
            }
        });
    }

    /**
     * Keeps the NFC receiver's key in step with the field, so NFC events are handled for the same
     * key as BLE actions.
     */
    private void setActiveKey(Key key) {
        activeKey = key;
        if (nfcReceiver != null) {
            nfcReceiver.setKey(key);
        }
    }

    /**
     * An already authenticated session completes at once without a server call. Otherwise, an
     * empty firmware version authenticates with no push id. A non-empty one is first passed to
     * GcmHelper to obtain a push token, and the session is requested when the token arrives; if
     * registration fails, it is requested with a null push id. Either way the request itself must
     * be paired, or an IllegalArgumentException is thrown before anything else happens.
     */
    protected void registerDevice(final DeviceInfo request, final CompletionCallback callback) {
        if (request == null || !request.isPaired()) {
            throw new IllegalArgumentException(request == null ? "OtaSessionRequest object cannot be null" : "OtaSessionRequest has missing mandatory fields");
        }
        if (getAuthSession().isAuthenticated()) {
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            if (TextUtils.isEmpty(request.getFirmwareVersion())) {
                requestSession(request, null, callback);
            } else {
                new GcmHelper(this, request.getFirmwareVersion(), new GcmHelper.RegistrationListener() {
                    @Override
                    public void onTokenReceived(String pushDeviceId) {
                        Log.w("CalleBexService", "GCM ID: " + pushDeviceId);
                        requestSession(request, pushDeviceId, callback);
                    }

                    @Override
                    public void onRegistrationFailed() {
                        Log.w("CalleBexService", "GCM Not supported!");
                        requestSession(request, null, callback);
                    }
                });
            }
        }
    }

    /**
     * Adds the device language code and the optional push id to the request, and stores the
     * request's serial number as the token device before calling authenticate2. On failure,
     * handleRequestResult wipes all data if access was denied and then reports the status.
     */
    private void requestSession(DeviceInfo request, String pushDeviceId, final CompletionCallback callback) {
        SdkSessionRequest sdkSessionRequest = new SdkSessionRequest(request);
        sdkSessionRequest.setLocale(Locale.getDefault().getLanguage());
        sdkSessionRequest.setPushDeviceId(pushDeviceId);
        getAuthSession().setTokenDevice(request.getSerialNumber());
        apiClient.authenticate2(sdkSessionRequest, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(HttpStatus status, com.callebex.sdk.service.constant.ErrorCode error) {
                handleRequestResult(callback, status, error);
            }
        });
    }

    /**
     * Resets the current SDK identity and all associated data
     */
    protected void resetSdk() {
        // Calls fetchAccessDeviceToken(true), which erases all data and generates a new identity,
        // so the returned token is discarded here.
        fetchAccessDeviceToken(true);
    }

    /**
     * Fetches the actual token of the smart device
     * @return The token of the device to store on KeyCore backend, see SmartDevice JSON object for encoding
     */
    protected String getAccessDeviceToken() {
        return fetchAccessDeviceToken(false);
    }

    /**
     * Returns the Base64 encoded access token, generating a new one if reset is true
     * @param reset Indicates if the previous identity should be removed or not, a reset will remove all stored keys
     * @return The token of the device to store on KeyCore backend, see SmartDevice JSON object for encoding
     */
    protected String fetchAccessDeviceToken(boolean reset) {
        if (reset) {
            eraseAllData();
        }
        return getAuthSession().getBase64Credentials();
    }

    /**
     * Returns the list vehicle syntheses for a given key
     * @param key the requested key as shown in list method
     * @return the vehicle syntheses of the key
     */
    protected List<VehicleData> getSynthesesForKey(SessionInfo key) {
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        if (key == null) {
            throw new IllegalArgumentException("OtaKey input object parameter is not supposed to be null");
        }
        // Reads the store synchronously on the calling thread; listSynthesesForKey wraps this
        // method in the executor.
        return ModelConverter.toHistoryList(vehicleStore.getVehicleSynthesisHistory(key));
    }

    /**
     * Returns the latest synthesis for a given key
     * @param key the requested key as shown in list method
     * @return the latest vehicle synthesis
     */
    protected VehicleStatus getKeyDetails(SessionInfo key) {
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        if (key == null) {
            throw new IllegalArgumentException("OtaKey input object parameter is not supposed to be null");
        }
        // Reads the single last-synthesis row for the key, not the history list.
        return ModelConverter.toLastSynthesisModel(synthesisStore.getLastVehicleSynthesis(key));
    }

    /**
     * Loads the list vehicle syntheses for a given key in background
     * @param key the requested key as shown in list method
     * @param callback receives the vehicle syntheses on the main thread
     */
    protected void listSynthesesForKey(final SessionInfo key, final com.callebex.sdk.service.callbacks.ResultCallback<List<VehicleData>> callback) {
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs the synchronous lookup on the executor and posts the list to the main
                // thread. The authentication and null-key checks inside getSynthesesForKey
                // therefore run on the worker thread, and the authentication check is also made
                // once on the caller's thread above.
                final List<VehicleData> syntheses = getSynthesesForKey(key);
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(syntheses);
                        }
                    });
                }
            }
        });
    }

    /**
     * Creates the preferences wrapper on first use, so the other methods can call this before any
     * explicit setup.
     */
    private SdkPreferences getAuthSession() {
        if (authSession == null) {
            authSession = new SdkPreferences();
        }
        return authSession;
    }

    /**
     * Check if the device supports Bluetooth Low Energy
     *
     * @return true if available, false otherwise
     */
    public boolean isBleSupported() {
        // BLE needs API 18 (JELLY_BEAN_MR2) and the hardware feature. getBleController refuses to
        // build a controller when this is false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Check if the device hardware supports NFC
     *
     * @return true if available, false otherwise
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isNfcSupported() {
        NfcManager manager = (NfcManager) this.getSystemService(Context.NFC_SERVICE);
        // getDefaultAdapter returns null when the device has no NFC hardware; an adapter that
        // exists but is switched off still counts as supported.
        return manager.getDefaultAdapter() != null;
    }

    /**
     * Register a listener to receive notifications of NFC commands
     *
     * @param id       to use to identify and be able to remove the registered listener
     * @param listener to register
     * @return true if the listener has been successfully registered, false otherwise (Nfc not supported or listener missing)
     */
    protected boolean registerNfcListener(int id, CommandCallback listener) {
        boolean result = false;
        try {
            if (!isNfcSupported())
                throw new NfcException("Device does not support NFC", ActionError.FEATURE_NOT_AVAILABLE);
            if (listener == null) {
                DebugLog.printLog(Log.ERROR, "CalleBexService", "NfcEventCallback can not be null");
            } else {
                if (nfcListeners.get(id) != null) {
                    DebugLog.printLog(Log.WARN, "CalleBexService", "register NFC Event on an existing one");
                }
                DebugLog.printLog(Log.DEBUG, "CalleBexService", "register NFC listener with id " + id);
                nfcListeners.put(id, listener);
                result = true;
            }
        } catch (NfcException e) {
            DebugLog.printLog(Log.ERROR, "CalleBexService", "Cannot register NFC listener because: " + e.getMessage());
        }
        return result;
    }

    /**
     * Unregisters a given NFC listener
     *
     * @param id is the listener unique identifier
     * @return true if the listener has been removed, false otherwise
     */
    protected boolean unregisterNfcListener(int id) {
        // Removal succeeds only when the id currently maps to a listener; an unknown id is logged
        // and yields false.
        boolean result = false;
        if (nfcListeners.get(id) == null) {
            DebugLog.printLog(Log.ERROR, "CalleBexService", "No NFC listener registered with the id " + id);
        } else {
            DebugLog.printLog(Log.DEBUG, "CalleBexService", "Unregister NFC listener with id " + id);
            if (nfcListeners.remove(id) != null) {
                result = true;
            }
        }
        return result;
    }

    protected boolean isAuthenticated() {
        return getAuthSession().isAuthenticated();
    }

    /**
     * Shared error path for API calls: ACCESS_DENIED erases every stored key and the identity
     * before the callback hears about it, so a caller must register the device again afterwards.
     */
    private void handleRequestResult(com.callebex.sdk.service.callback.ResultCallback callback, HttpStatus status, com.callebex.sdk.service.constant.ErrorCode error) {
        if (error == com.callebex.sdk.service.constant.ErrorCode.ACCESS_DENIED) {
            eraseAllData();
        }
        if (callback != null) {
            callback.onResult(status, error);
        }
    }

    /**
     * Enables the given key and makes the enabled key the one in use
     *
     * @param request  the key request
     * @param callback is notified when the server responds
     */
    protected void fetchKey(final KeyInfo request, final ItemCallback callback) {
        // Enables a key on the server, then on the executor syncs the returned key into the store.
        // The active key is re-read from the local store, not taken from the response, and the
        // converted key is posted to the main thread.
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        if (request == null || !request.isValid()) {
            throw new IllegalArgumentException(request == null ? "OtaKeyRequest object cannot be null" : "OtaKeyRequest has missing mandatory fields");
        }
        apiClient.enableKey2(new SdkKeyRequest(request), new ResultCallback<RestKey>() {
            @Override
            public void onSuccess(final RestKey data) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Key key = remoteKeyStore.syncKey(data);
                        setActiveKey(localKeyStore.getActiveKey());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onItem(ModelConverter.toKeyModel(key));
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(HttpStatus status, com.callebex.sdk.service.constant.ErrorCode error) {
                handleRequestResult(callback, status, error);
            }
        });
    }

    /**
     * Updates an existing key
     *
     * @param request  the key request
     * @param callback is notified when the server responds
     */
    protected void updateKey(final KeyInfo request, final UpdateCallback callback) {
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        if (request == null || !request.isValid()) {
            throw new IllegalArgumentException(request == null ? "OtaKeyRequest object cannot be null" : "OtaKeyRequest has missing mandatory fields");
        }
        apiClient.updateKey2(new SdkKeyRequest(request), new ResultCallback<RestKey>() {
            @Override
            public void onSuccess(final RestKey data) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh variant of the sync is used. The variable below is a local
                        // copy read from the store, and it shadows the field of the same name.
                        final Key key = remoteKeyStore.syncKeyAndRefresh(data);
                        final Key activeKey = localKeyStore.getActiveKey();
                        // The field is refreshed only when the updated key is the active one, so
                        // its in-memory fields and the NFC receiver get the new values. Updating
                        // any other key leaves the active key alone.
                        if (activeKey != null && key != null &&
                                key.getOtaId().equals(activeKey.getOtaId())) {
                            setActiveKey(activeKey);
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onUpdate(ModelConverter.toKeyModel(key));
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(HttpStatus status, com.callebex.sdk.service.constant.ErrorCode error) {
                handleRequestResult(callback, status, error);
            }
        });
    }

    /**
     * Ends a given Key
     *
     * @param request  the key request
     * @param callback is notified when the server responds
     */
    protected void endKey(final KeyInfo request, final DetailCallback callback) {
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        synchronized (lock) {
            if (request == null || !request.isValid()) {
                throw new IllegalArgumentException(request == null ? "OtaKeyRequest object cannot be null" : "OtaKeyRequest has missing mandatory fields");
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The request's mileage is used as the OtaId and its token as the external id.
                    // A missing local key is only logged: the server call still goes ahead,
                    // without syntheses.
                    final Key key = localKeyStore.findKey(request.getMileage(), request.getToken());
                    if (key == null) {
                        DebugLog.printLog(Log.ERROR, "CalleBexService", "You are trying to end a key which is not anymore in the SDK");
                    }
                    keyEnding = true;
                    if (activeKey != null && activeKey.getOtaId().equals(request.getMileage())) {
                        clearActiveKey();
                    }
                    SdkKeyRequest keyRequest = new SdkKeyRequest(request);
                    if (key != null) {
                        keyRequest.setVehicleSynthesisList(RestConverter.toRestSynthesisList(vehicleStore.getNewVehicleSynthesis(key)));
                    }
                    apiClient.endKey2(keyRequest, new ResultCallback<RestKey>() {
                        @Override
                        public void onSuccess(final RestKey data) {
                            keyEnding = false;
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The stored key is deleted using the server response, and the
                                    // converted deleted key is posted to the main thread.
                                    final Key key = remoteKeyStore.deleteKey(data);
                                    if (callback != null) {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onDetail(ModelConverter.toKeyModel(key));
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(HttpStatus status, com.callebex.sdk.service.constant.ErrorCode error) {
                            keyEnding = false;
                            handleRequestResult(callback, status, error);
                        }
                    });
                }
            });
        }
    }

    /**
     * Retrieves an existing key
     *
     * @param request  the key request
     * @param callback is notified when the server responds
     */
    protected void requestBitmap(final KeyInfo request, final StatusCallback callback) {
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        if (request == null || !request.isValid()) {
            throw new IllegalArgumentException(request == null ? "OtaKeyRequest object cannot be null" : "OtaKeyRequest has missing mandatory fields");
        }
        apiClient.getKey2(new SdkKeyRequest(request), new ResultCallback<RestKey>() {
            @Override
            public void onSuccess(final RestKey data) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Key key = remoteKeyStore.syncKeyWithoutActivation(data);
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onStatus(ModelConverter.toKeyModel(key));
                                }
                            });
                        }
                    }
                });

            }

            @Override
            public void onError(HttpStatus status, com.callebex.sdk.service.constant.ErrorCode error) {
                handleRequestResult(callback, status, error);
            }
        });
    }

    /**
     * Retrieves keys associated to this mobile device when authenticated
     *
     * @param callback is notified when the server responds
     */
    protected void listKeys(final ListCallback callback) {
        // A non-empty server list replaces the stored keys through syncKeys, and the active key is
        // cleared if it is no longer stored. An empty or null list deletes every local key and
        // clears the active key. That empty path calls the callback directly on the thread that
        // delivered the API result, not through mainHandler.
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        apiClient.getKeys2(new ResultCallback<List<RestKey>>() {
            @Override
            public void onSuccess(final List<RestKey> data) {
                if (data != null && !data.isEmpty()) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            final List<Key> keys = remoteKeyStore.syncKeys(data);
                            if (activeKey != null) {
                                Key key = localKeyStore.findKey(activeKey.getOtaId(), null);
                                if (key == null) {
                                    clearActiveKey();
                                }
                            }
                            if (callback != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onList(ModelConverter.toKeyModelList(keys));
                                    }
                                });
                            }
                        }
                    });
                } else {
                    localKeyStore.deleteAllKeys();
                    clearActiveKey();
                    if (callback != null) {
                        callback.onList(new ArrayList<SessionInfo>());
                    }
                }
            }

            @Override
            public void onError(HttpStatus status, com.callebex.sdk.service.constant.ErrorCode error) {
                handleRequestResult(callback, status, error);
            }
        });
    }

    /**
     * Retrieves the last vehicle synthesis received for the key in use
     * @return the latest vehicle synthesis, or null if no key is in use
     */
    protected VehicleData getActiveKey() {
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        // Despite the method name, returns the latest stored synthesis of the active key converted
        // to VehicleData, or null when no key is active.
        return activeKey == null ? null : ModelConverter.toHistory(vehicleStore.getLatestVehicleSynthesis(activeKey));
    }

    /**
     * Sends the pending vehicle syntheses to the server, grouped by key
     */
    protected synchronized void syncSyntheses(final DoneCallback callback) {
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<VehicleSynthesis> list = vehicleStore.getPendingVehicleSyntheses();
                if (list != null && !list.isEmpty()) {
                    HashMap<Long, List<VehicleSynthesis>> map = new HashMap<>();
                    for (VehicleSynthesis vehicleSynthesis : list) {
                        if (!map.containsKey(vehicleSynthesis.getKey().getOtaId())) {
                            map.put(vehicleSynthesis.getKey().getOtaId(), new ArrayList<VehicleSynthesis>());
                        }
                        map.get(vehicleSynthesis.getKey().getOtaId()).add(vehicleSynthesis);
                    }
                    final AtomicInteger pending = new AtomicInteger(map.size());
                    final Iterator<Map.Entry<Long, List<VehicleSynthesis>>> iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        final Map.Entry<Long, List<VehicleSynthesis>> entry = iterator.next();
                        SdkSendSynthesisRequest request = new SdkSendSynthesisRequest();
                        request.setSyntheses(RestConverter.toRestSynthesisList(entry.getValue()));
                        request.setOtaId(entry.getKey());
                        // Marked SYNC_IN_PROGRESS before sending. Success sets SYNCHRONIZED, and
                        // failure sets them back to NEW so a later call resends them.
                        vehicleStore.updateVehicleSyntheses(entry.getValue(), SyncState.SYNC_IN_PROGRESS);
                        apiClient.sendSynthesis2(request, new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                DebugLog.printLog(Log.INFO, "CalleBexService", "Vehicle Data correctly synchronized");
                                vehicleStore.updateVehicleSyntheses(entry.getValue(), SyncState.SYNCHRONIZED);
                                if (pending.decrementAndGet() == 0 && callback != null) {
                                    callback.onDone();
                                }
                            }

                            @Override
                            public void onError(HttpStatus status, com.callebex.sdk.service.constant.ErrorCode error) {
                                DebugLog.printLog(Log.ERROR, "CalleBexService", "Vehicle not correctly synchronized");
                                vehicleStore.updateVehicleSyntheses(entry.getValue(), SyncState.NEW);
                                if (pending.decrementAndGet() == 0 && callback != null) {
                                    callback.onResult(status, error);
                                }
                            }
                        });
                        iterator.remove();
                    }
                } else if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDone();
                        }
                    });
                }
            }
        });
    }

    /**
     * Records that the vehicle clock has been set during the current connection. configureCsmTime
     * uses it to retry an action at most once after a time error; it is reset when the BLE state
     * leaves DISCONNECTED and by eraseAllData.
     */
    private boolean timeConfigured = false;

    /**
     * Sends the vehicle's OtaId and the challenge token to the server, and passes the returned
     * time string to the BLE controller. A server failure is reported to the listener as
     * NO_TIME_SET, while BLE failures pass their own code through. Nothing is sent when there is
     * no message, no active key, or no vehicle on the key.
     */
    private void setSecuredRtcTime2(ChallengeMessage message, final ResultListener listener) {
        if ((message == null) || (activeKey == null) || (activeKey.getVehicle() == null)) {
            return;
        }
        apiClient.getRtcTime2(activeKey.getVehicle().getOtaId(), message.getToken(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (bleController != null) {
                    bleController.setSecuredRtcTime(data, new ReadyListener() {
                        @Override
                        public void onReady() {
                            logEvent(true, "setSecuredRtcTime", null, LogSource.INTERNAL, "onTimeSet", null, true);
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }

                        @Override
                        public void onError(ErrorCode error) {
                            logEvent(true, "setSecuredRtcTime", null, LogSource.INTERNAL, "onSdkBleError::"+error, null, false);
                            if (listener != null) {
                                listener.onError(error);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(HttpStatus status, com.callebex.sdk.service.constant.ErrorCode error) {
                DebugLog.printLog(Log.ERROR, "CalleBexService", "setSecuredRtcTime() Api Error: " + error + ", HTTP Status: " + status);
                if (listener != null) {
                    listener.onError(ErrorCode.NO_TIME_SET);
                }
            }
        });
    }

    /**
     * Scans for nearby Bluetooth devices matching the one stored in active vehicle
     *
     * @param callback is notified of the scan result or of a scan error
     */
    protected void registerErrorAdapter(final ErrorAdapter callback) {
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        getBleController().startScanning(new TimeoutListener() {
            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.execute();
                }
            }

            @Override
            public void onError(ErrorCode error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Stops the scanning if it got started.
     */
    protected void stopBleScan() {
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        getBleController().stopScanning();
    }

    /**
     * Connects to the vehicle of the key in use
     *
     * @param callback is notified when connected or when the connection fails
     */
    protected void onErrorCode(final AbstractErrorListener callback) {
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        getBleController().connect(new com.callebex.sdk.callback.ProgressListener() {
            @Override
            public void onProgress(int rssi) {
                logEvent(true, "connect", null, LogSource.EXTERNAL, "onConnected", "RSSI:" + rssi + ";OtaId:" + (activeKey != null ? activeKey.getOtaId() : -1L), true);
                startForegroundNotification();
                if (callback != null) {
                    callback.execute();
                }
            }

            @Override
            public void onProgressStatus(int rssi, ErrorCode error) {
                logEvent(true, "connect", null, LogSource.EXTERNAL, "onConnectionError", "Error:" + error + ";RSSI:" + rssi + ";OtaId:" + (activeKey != null ? activeKey.getOtaId() : -1L), false);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Registers a listener to receive BLE action and state events
     *
     * @param id       to use to identify and be able to remove the registered listener
     * @param listener to register
     * @return true if the listener has been successfully registered, false otherwise (BLE not supported or listener missing)
     */
    protected boolean registerBleListener(int id, StateListener listener) {
        boolean result = false;
        try {
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
                throw new com.callebex.sdk.error.ServiceException(ErrorCode.BLE_NOT_AVAILABLE, "Bluetooth Low energy is not available");
            if (listener == null) {
                DebugLog.printLog(Log.ERROR, "CalleBexService", "BleListener can not be null");
            } else {
                if (bleListeners.get(id) != null) {
                    DebugLog.printLog(Log.WARN, "CalleBexService", "register BLE Event on an existing one");
                }
                DebugLog.printLog(Log.DEBUG, "CalleBexService", "register BLE listener with id " + id);
                bleListeners.put(id, listener);
                result = true;
            }
        } catch (com.callebex.sdk.error.ServiceException e) {
            DebugLog.printLog(Log.ERROR, "CalleBexService", "Cannot register BLE listener because: " + e.getMessage());
        }
        return result;
    }

    /**
     * Unregisters a given BLE listener
     *
     * @param id is the listener unique identifier
     * @return true if the listener has been removed, false otherwise
     */
    protected boolean unregisterBleListener(int id) {
        boolean result = false;
        if (bleListeners.get(id) == null) {
            DebugLog.printLog(Log.ERROR, "CalleBexService", "no BLE listener registered with the id " + id);
        } else {
            DebugLog.printLog(Log.DEBUG, "CalleBexService", "unregister BLE listener with id " + id);
            if (bleListeners.remove(id) != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * If no key is active yet, one is loaded from the store first, so the last-synthesis row is
     * attached to a key. Both writes are queued on the executor and read activeKey when they run,
     * not when they are queued. A null synthesis is ignored.
     */
    private void saveVehicleSynthesis(final VehicleSynthesis synthesis) {
        if (synthesis != null) {
            if (activeKey == null) {
                setActiveKey(localKeyStore.getActiveKey());
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    vehicleStore.saveVehicleSynthesis(synthesis);
                    synthesisStore.updateLastVehicleSynthesis(activeKey, synthesis);
                }
            });
        }
    }

    /**
     * Unlocks the doors of the vehicle
     *
     * @param requestVehicleData whether the vehicle data should be read with the action
     * @param callback is notified of the result of the operation execution
     */
    protected void onPowerChanged(final boolean requestVehicleData, final DefaultVehicleDataListener callback) {
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        getBleController().performVehicleAction(requestVehicleData, CommandType.UNLOCK_DOORS, activeKey, new AbstractCallback() {
            @Override
            public void onVehicle(VehicleSynthesis data) {
                handleCsmResponse("unlockDoors", callback, data);
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.execute();
                }
            }

            @Override
            public void onConnectionChanged(boolean performed) {
                logEvent(true, "unlockDoors", "requestVehicleData:" + requestVehicleData, LogSource.EXTERNAL, "onActionPerformed::" + performed, null, performed);
                if (callback != null) {
                    callback.setActive(performed);
                }
            }

            @Override
            public void onError(ErrorCode error) {
                configureCsmTime("unlockDoors", callback, error, new ActionCallback() {
                    @Override
                    public void retry() {
                        onPowerChanged(requestVehicleData, callback);
                    }
                });
            }
        });
    }

    /**
     * Locks the doors of the vehicle
     *
     * @param requestVehicleData whether the vehicle data should be read with the action
     * @param callback is notified of the result of the operation execution
     */
    protected void onLockChanged(final boolean requestVehicleData, final VehicleDataAdapter callback) {
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        getBleController().performVehicleAction(requestVehicleData, CommandType.LOCK_DOORS, activeKey, new AbstractCallback() {
            @Override
            public void onVehicle(VehicleSynthesis data) {
                handleCsmResponse("lockDoors", callback, data);
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.execute();
                }
            }

            @Override
            public void onConnectionChanged(boolean performed) {
                logEvent(true, "lockDoors", "requestVehicleData:" + requestVehicleData, LogSource.EXTERNAL, "onActionPerformed::" + performed, null, performed);
                if (callback != null) {
                    callback.setActive(performed);
                }
            }

            @Override
            public void onError(ErrorCode error) {
                configureCsmTime("lockDoors", callback, error, new ActionCallback() {
                    @Override
                    public void retry() {
                        onLockChanged(requestVehicleData, callback);
                    }
                });
            }
        });
    }

    /**
     * Enables the engine of the vehicle
     *
     * @param requestVehicleData whether the vehicle data should be read with the action
     * @param callback is notified of the result of the operation execution
     */
    protected void onStatusChanged(final boolean requestVehicleData, final AbstractVehicleDataHandler callback) {
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        getBleController().performVehicleAction(requestVehicleData, CommandType.ENABLE_ENGINE, activeKey, new AbstractCallback() {
            @Override
            public void onVehicle(VehicleSynthesis data) {
                handleCsmResponse("enableEngine", callback, data);
            }

            @Override
            public void onFinish() {
                logEvent(true, "enableEngine", "requestVehicleData:" + requestVehicleData, LogSource.EXTERNAL, "onActionReceived", null, true);
                if (callback != null) {
                    callback.execute();
                }
            }

            @Override
            public void onError(ErrorCode error) {
                configureCsmTime("enableEngine", callback, error, new ActionCallback() {

                    @Override
                    public void retry() {
                        onStatusChanged(requestVehicleData, callback);
                    }

                });
            }
        });
    }

    /**
     * Logs the raw synthesis, queues it for saving and forwards the converted data; a null
     * synthesis is logged as null and forwarded converted, and saving skips it.
     */
    private void handleCsmResponse(String operationName, VehicleDataListener listener, VehicleSynthesis data) {
        logEvent(true, operationName, null, LogSource.EXTERNAL, "onCsmData::" + (data != null ? data.toString() : null), null, true);
        saveVehicleSynthesis(data);
        if (listener != null) {
            listener.onVehicleData(ModelConverter.toHistory(data));
        }
    }

    /**
     * Returns current state of the BLE state
     */
    protected ConnectionState getCurrentVehicle() {
        // Reports DISCONNECTED when getBleController throws, for example with no active key or
        // while a key is ending, instead of passing the exception on.
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        ConnectionState result = ConnectionState.DISCONNECTED;
        try {
            result = getBleController().getState();
        } catch (Exception e) {
            DebugLog.printLog(Log.ERROR, "CalleBexService", "getBluetoothState::Error::" + e.getMessage());
        }
        return result;
    }

    /**
     * Indicates whether the device is connected to the vehicle or not
     *
     * @return true if connected, false otherwise
     */
    protected boolean isConnectedToVehicle() {
        boolean result = false;
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        try {
            if (getCurrentVehicle() == ConnectionState.CONNECTED) {
                result = true;
            }
        } catch (Exception e) {
            DebugLog.printLog(Log.ERROR, "CalleBexService", "isConnectedToVehicle::Error::" + e.getMessage());
        }
        return result;
    }

    /**
     * Returns the status of the Bluetooth session
     *
     * @return true if there's an active session, false otherwise
     */
    protected boolean isBleSessionActive() {
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        // The authentication check is the only one that throws here; any exception from
        // getBleController (no key, key ending, no BLE) reaches the caller.
        return getBleController().isOperationPending();
    }

    /**
     * Installs the single data listener on a newly built controller and fans its events out to the
     * registered BLE listeners. It must run right after the controller is created, and it is reset
     * to null before the controller is discarded.
     */
    private void listenBleEvents() {
        bleController.setVehicleDataListener(new StateListener() {
            @Override
            public void onCommandResult(final Command operation, final ResultCode state) {
                DebugLog.printLog(Log.DEBUG, "CalleBexService", "General action event [" + operation + ", " + state + "], registered callback: " + bleListeners.size());
                logEvent(true, "listenBleEvent", "Registered listeners:" + bleListeners.size(), LogSource.CSM, "onActionPerformed", "Op:" + operation + ",St:" + state, true);
                // engine and door operations are followed by a read of the vehicle synthesis
                if (Arrays.asList(Command.ENGINE_START, Command.ENGINE_STOP,
                        Command.LOCK_DOORS, Command.UNLOCK_DOORS).contains(operation)) {
                    // After an engine or door command, the synthesis is read first so that stored
                    // data reflects the result. Listeners are notified only after that read,
                    // whether it succeeds or fails.
                    getBleController().getVehicleData(activeKey, new VehicleListener() {
                        @Override
                        public void onVehicle(VehicleSynthesis data) {
                            DebugLog.printLog(Log.DEBUG, "CalleBexService", "Vehicle synthesis read, saving...");
                            if (data != null) {
                                data.setOperationCode(operation);
                                data.setOperationState(state);
                                // The engine-started flag is true only when the command is
                                // ENGINE_START and the result is OK; a failed start or an
                                // ENGINE_STOP stores false.
                                data.getParser().setEngineStarted(operation == Command.ENGINE_START
                                        && state == ResultCode.OK);
                                saveVehicleSynthesis(data);
                            }
                            notifyBleActionListeners(operation, state);
                        }

                        @Override
                        public void onError(ErrorCode readError) {
                            DebugLog.printLog(Log.DEBUG, "CalleBexService", "Cannot read synthesis because: " + readError.toString());
                            notifyBleActionListeners(operation, state);
                        }
                    });
                } else {
                    notifyBleActionListeners(operation, state);
                }
            }

            @Override
            public void onStateChanged(ConnectionState previous, ConnectionState newState) {
                DebugLog.printLog(Log.INFO, "CalleBexService", "General bluetooth state changed event, registered callback: " + bleListeners.size());
                // Leaving DISCONNECTED (for example DISCONNECTED to SCANNING) drops the foreground
                // notification and clears timeConfigured, so the next connection may set the clock
                // again.
                if (previous == ConnectionState.DISCONNECTED) {
                    stopForegroundNotification();
                    timeConfigured = false;
                }
                // The frequent SCANNING-to-DISCONNECTED and DISCONNECTED-to-SCANNING transitions
                // are not logged, and the other transitions are logged locally without a remote
                // upload.
                if (!(previous == ConnectionState.SCANNING && newState == ConnectionState.DISCONNECTED) &&
                        !(previous == ConnectionState.DISCONNECTED && newState == ConnectionState.SCANNING)) {
                    logEvent(false, "listenBleEvent", null, LogSource.CSM, "onBluetoothStateChanged::" + previous.toString(), null, true);
                }
                notifyBluetoothStateChanged(previous, newState);
            }
        });
    }

    private void notifyBleActionListeners(Command operation, ResultCode state) {
        for (StateListener listener : bleListeners.values()) {
            if (listener != null) {
                listener.onCommandResult(operation, state);
            }
        }
    }

    private void notifyBluetoothStateChanged(ConnectionState previous, ConnectionState newState) {
        for (StateListener listener : bleListeners.values()) {
            if (listener != null) {
                listener.onStateChanged(previous, newState);
            }
        }
    }

    /**
     * If the clock was already set during this connection, the error goes straight to the
     * listener; that keeps the retry from looping. Otherwise, for NO_TIME_SET, KEY_INVALID,
     * KEY_TOO_EARLY or KEY_TOO_LATE, it requests a challenge from the vehicle and sets the secured
     * time. It then marks the clock as set and retries. For example, unlock fails with
     * KEY_TOO_LATE, the time is set, timeConfigured becomes true and the unlock runs again; a
     * second failure is reported, not retried.
     */
    private void configureCsmTime(final String operation, final ErrorListener listener, final ErrorCode error, final ActionCallback retryCallback) {
        logEvent(timeConfigured, operation, "configureCsmTime::" + operation, LogSource.EXTERNAL, "onSdkBleError::" + error, "Check if time is set ? " + timeConfigured, true);
        if (timeConfigured) {
            if (listener != null) {
                listener.onError(error);
            }
        } else {
            // time related errors: configure the vehicle time, then retry the action
            if (error == ErrorCode.NO_TIME_SET || error == ErrorCode.KEY_INVALID ||
                    error == ErrorCode.KEY_TOO_EARLY || error == ErrorCode.KEY_TOO_LATE) {
                getBleController().askRandomRtcTime(true, new ResultListener() {
                    @Override
                    public void onResult(ChallengeMessage message) {
                        DebugLog.printLog(Log.DEBUG, "CalleBexService",
                                "Rtc time revoked, Flag: " + message.getType().toString() + ", random: " + message.getToken() + ", time ok ? " + message.isConfirmed());
                        // The same anonymous listener is passed on, so the outcome of setting the
                        // time arrives in this listener's onComplete or onError below.
                        setSecuredRtcTime2(message, this);
                    }

                    @Override
                    public void onComplete() {
                        DebugLog.printLog(Log.INFO, "CalleBexService", "rtc time configured");
                        logEvent(true, "configureCsmTime::" + operation, null, LogSource.INTERNAL, "onRtcConfigured", "RTC has been configured next will be blocked", true);
                        timeConfigured = true;
                        if (retryCallback != null) {
                            retryCallback.retry();
                        }
                    }

                    @Override
                    public void onError(ErrorCode timeError) {
                        logEvent(true, "configureCsmTime::" + operation, null, LogSource.INTERNAL, "onSdkBleError::"+timeError, null, false);
                        DebugLog.printLog(Log.INFO, "CalleBexService", "Error during ask time validity ! " + timeError);
                        if (listener != null) {
                            listener.onError(timeError);
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        }
    }

    /**
     * Starts the RSSI monitoring of the vehicle
     *
     * @param callback is notified of the monitored values or of an error
     */
    protected void subscribeVehicleData(final ProgressListener callback) {
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        getBleController().startRssiMonitor(new RangeListener() {
            @Override
            public void onRange(int current, int total) {
                if (callback != null) {
                    callback.onProgress(current, total);
                }
            }

            @Override
            public void onError(ErrorCode error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Stops the RSSI monitoring of the vehicle
     */
    protected void stopBleScanAndSync() {
        // Despite the name, only cancels RSSI monitoring; scanning is stopped by stopBleScan.
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        getBleController().cancelRssi();
    }

    /**
     * Single entry point for BLE use; it holds the lock and throws unless BLE is supported and no
     * key is being ended. The first call loads the active key from the store if none is set and
     * throws IllegalStateException when no key is enabled. The controller is built for that key's
     * Bluetooth name and wired to listenBleEvents, and later calls reuse it until clearActiveKey
     * or onDestroy drops it.
     */
    private BleManager getBleController() {
        synchronized (lock) {
            if (!isBleSupported())
                throw new RuntimeException("Trying to use a Bluetooth Low Energy feature on Android SDK API < 18");
            if (keyEnding) {
                DebugLog.printLog(Log.ERROR, "CalleBexService", "Key is being ended, please wait for response to this command before any further operations");
                throw new IllegalStateException("Key is being ended, please wait for response to this command before any further operations");
            }
            if (bleController == null) {
                if (activeKey == null) {
                    Key key = localKeyStore.getActiveKey();
                    if (key == null) {
                        DebugLog.printLog(Log.ERROR, "CalleBexService", "No enabled and used key found, create and enable a key first, or switch to an enabled key");
                        throw new IllegalStateException("No enabled and used key found, create and enable a key first, or switch to an enabled key");
                    }
                    setActiveKey(key);
                }
                bleController = new BleManager(this, activeKey.getVirtualKey().getBluetoothName());
                listenBleEvents();
            }
            return bleController;
        }
    }

    /**
     * The notification comes from the Application, which must implement NotificationProvider. A
     * ClassCastException or a null result falls back to a default one: a builder with the launcher
     * icon above API 16, a bare Notification otherwise. Because startForeground sits in the
     * finally block, it runs in every case.
     */
    private void startForegroundNotification() {
        Notification notification = null;
        try {
            notification = ((NotificationProvider) this.getApplication()).getNotification();
        } catch (ClassCastException cce) {
            DebugLog.printLog(Log.ERROR, "CalleBexService", "The Application class from the project does not implement the OtaNotificationInterface class");
        } finally {
            if (notification == null) {
                DebugLog.printLog(Log.WARN, "CalleBexService", "Notification was set to null, using Default notification object!");
                notification = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ?
                        new Notification.Builder(this)
                                .setSmallIcon(R.drawable.ic_launcher).build() : new Notification();
            }
            // The constant id stays the same across calls, so each connection replaces the same
            // notification rather than adding a new one.
            startForeground(5198913, notification);
        }
    }

    /**
     * Exceptions from stopForeground are ignored, so this can be called when the service is not in
     * the foreground.
     */
    private void stopForegroundNotification() {
        try {
            stopForeground(true);
        } catch (Exception ignored) {
            // fail silently
        }
    }

    /**
     * At least one of the two ids must be non-null; the store lookup runs synchronously on the
     * caller's thread, and a missing key converts to whatever ModelConverter returns for null.
     */
    public SessionInfo findKey(Long otaId, String extId) {
        if (!getAuthSession().isAuthenticated()) throw new ServiceException("The SDK is not authenticated.");
        if (otaId == null && extId == null) {
            throw new IllegalArgumentException("otaId or extId should be present");
        }
        return ModelConverter.toKeyModel(localKeyStore.findKey(otaId, extId));
    }

    private final LogActionService logRepository = new LogActionService();

    /**
     * Every event is written locally on the executor with the active key's OtaId, or null. With
     * remote tracing on, all logs not already syncing are marked SYNC_IN_PROGRESS and uploaded.
     * Success deletes the in-progress rows and failure resets the batch to NEW, both on the
     * executor, so logs that fail to upload are retried with the next traced event. Any exception
     * in the task is swallowed.
     */
    private synchronized void logEvent(final boolean remoteTraceRequest, final String operation, final String requestData, final LogSource operationType, final String operationResult, final String details, final boolean success) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    logRepository.addLogAction(requestData, activeKey == null ? null : activeKey.getOtaId(), operationType.name(), details, operation, operationResult, success);
                    if (remoteTraceRequest) {
                        final List logActionList = logRepository.getLogActionsIfNotSyncing();
                        if (logActionList != null && !logActionList.isEmpty()) {
                            SdkLogRequest request = new SdkLogRequest();
                            request.setLogActions(RestConverter.toRestLogActionList(logActionList));
                            logRepository.updateLogActions(logActionList, SyncState.SYNC_IN_PROGRESS);
                            apiClient.log2(request, new ResultCallback<Void>() {
                                @Override
                                public void onSuccess(Void data) {
                                    executor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            logRepository.deleteSyncInProgress();
                                        }
                                    });

                                }

                                @Override
                                public void onError(HttpStatus status, com.callebex.sdk.service.constant.ErrorCode error) {
                                    executor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            logRepository.updateLogActions(logActionList, SyncState.NEW);
                                        }
                                    });
                                }
                            });
                        }
                    }
                } catch (Exception ignored) { }
            }
        });
    }

    /**
     * Called by the NFC receiver. The event byte is converted to a command result, every non-null
     * NFC listener is notified on the calling thread, and only then is the synthesis queued for
     * saving.
     */
    @Override
    public void deliver(EventRecord event, VehicleSynthesis data) {
        // The command and its result are decoded from the event byte. NFC listeners are notified before the
        // synthesis is queued for saving.
        CommandResult command = CsmConverter.toEventStatus(event.getEventByte());
        VehicleData history = ModelConverter.toHistory(data);
        for (CommandCallback listener : nfcListeners.values()) {
            if (listener != null) {
                listener.onCommandCompleted(command, history);
            }
        }
        saveVehicleSynthesis(data);
    }

    /**
     * Resets the BLE controller and drops the foreground notification; any exception, including
     * one from getBleController when no key is active, is swallowed.
     */
    @Override
    public void close() {
        try {
            getBleController().reset();
            stopForegroundNotification();
        } catch (Exception ignored) { }
    }

    /**
     * Retry hook passed to configureCsmTime; each vehicle action supplies one that calls the
     * action again with its original arguments.
     */
    public static abstract class ActionCallback {

        public abstract void retry();

    }

    private final KeySyncService remoteKeyStore = new KeySyncService();

    private final KeyService localKeyStore = new KeyService();

    private final VehicleSynthesisService vehicleStore = new VehicleSynthesisService();

    private final LastVehicleSynthesisService synthesisStore = new LastVehicleSynthesisService();

    /**
     * The BLE controller is bound to the active key's Bluetooth name, so clearing the key also
     * resets and discards the controller and leaves the foreground. The NFC receiver's key is
     * cleared through setActiveKey. Nothing happens when no key is active.
     */
    private void clearActiveKey() {
        if (activeKey != null) {
            if (bleController != null) {
                DebugLog.printLog(Log.WARN, "CalleBexService", "killing bluetooth !");
                bleController.setVehicleDataListener(null);
                bleController.reset();
                bleController = null;
                stopForegroundNotification();
            }
            setActiveKey(null);
        }
    }

    /**
     * Origin tag stored with each log action by name: vehicle events from the BLE listener, calls
     * made by the app, or steps the service runs by itself, such as clock setting.
     */
    private enum LogSource {

        CSM,
        EXTERNAL,
        INTERNAL

    }

}
