/*
 * Runs a started foreground service that follows a reserved vehicle. LocationTracker geofence and
 * activity callbacks decide when to connect over Bluetooth LE through the KiwyService SDK, and
 * signal readings from onProgress are smoothed into a distance that drives automatic unlock and
 * lock; shake gestures toggle the locks. onStartCommand switches tracking and shake detection on
 * and off, and each stop action checks the other feature before it stops the service. Lock,
 * unlock, scan and connect requests are queued through ReservationApplication listeners, which
 * hand the KiwyService to an onService callback. The proximity zone, the recent reading buffer,
 * the last computed distance and the shake flag are shared by all of these callbacks.
 */
package com.callebex.reservation.app.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.notification.AppPreferences;
import com.callebex.reservation.app.notification.LocationTracker;
import com.callebex.reservation.app.notification.NotificationHelper;
import com.callebex.reservation.app.sensor.ShakeDetector;
import com.callebex.reservation.app.sensor.SignalFilter;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.callback.ServiceListener;
import com.callebex.sdk.service.CalleBexListener;
import com.callebex.sdk.service.connection.ConnectionState;
import com.callebex.sdk.service.connection.ErrorCode;
import com.callebex.sdk.service.listeners.AbstractErrorListener;
import com.callebex.sdk.service.listeners.AbstractVehicleDataHandler;
import com.callebex.sdk.service.listeners.DefaultVehicleDataListener;
import com.callebex.sdk.service.listeners.ErrorAdapter;
import com.callebex.sdk.service.listeners.ProgressListener;
import com.callebex.sdk.service.listeners.StateListener;
import com.callebex.sdk.service.listeners.VehicleDataAdapter;
import com.callebex.sdk.service.status.LockState;
import com.callebex.sdk.service.model.Command;
import com.callebex.sdk.service.model.ResultCode;
import com.callebex.sdk.service.model.VehicleData;
import com.crashlytics.android.Crashlytics;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.LinkedList;

public class VehicleService extends Service implements LocationTracker.TrackingListener, ShakeDetector.ShakeListener,
        StateListener, ProgressListener {

    private String logTag = "VehicleService";

    /**
     * Reacts to system Bluetooth switches: turning the adapter off shows a Bluetooth-off
     * notification only while geofencing is enabled, and turning it on starts a new connection
     * attempt. A missing state extra reads as BluetoothAdapter.ERROR and falls to the empty
     * default branch.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        if (AppPreferences.getInstance().isGeofencingEnabled(getApplicationContext())) {
                            getReservationApplication().getNotificationHelper().setContent(
                                    getString(R.string.notification_tracking_title),
                                    getString(R.string.notification_bluetooth_off),
                                    NotificationHelper.NotificationType.BLUETOOTH_OFF);
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:
                        connectToVehicle();
                        break;
                    default:
                }
            }
        }
    };

    /**
     * Created in onCreate and reports entering, exiting, idle and active back to this service
     * through TrackingListener; autoUnlock also reads its activity state.
     */
    private LocationTracker trackingManager;
    /**
     * Distance zone from the last ranging step. It starts DEACTIVATED, so the first computed
     * distance always moves it to NEXT, NEAR or FAR, running autoUnlock for NEXT or lockDoors for
     * FAR; later readings act only when the zone changes.
     */
    private AreaState proximity = AreaState.DEACTIVATED;
    /**
     * Passed to MessageFormat with the connected notification title; replaced when a start intent
     * carries the plate extra.
     */
    private String vehiclePlate = "Vehicle";

    /**
     * True while ShakeDetector is running; checked when tracking stops so the service and its
     * foreground notification stay up for shake detection.
     */
    private boolean shakeActive = false;

    /**
     * Holds up to four smoothed readings, oldest at the head; onProgress fills it to four and then
     * adds one and removes one per reading, so averageDistance always sees exactly four values
     * once distances are computed.
     */
    private LinkedList<Double> recentDistances;
    private SignalFilter signalFilter;

    /**
     * Last averaged distance; the starting value of 150 is at least 5, so onIdle while connected
     * calls lockDoors even before any ranging has run.
     */
    private double distance = 150;

    public VehicleService() {
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sets up what the other callbacks rely on: the Bluetooth receiver, the LocationTracker, the
     * reading buffer and the signal filter, then registers this object as the SDK BLE listener.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        logMessage(Log.VERBOSE, "Service is being created");

        final IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, intentFilter);

        trackingManager = new LocationTracker(this);
        trackingManager.onStart();

        recentDistances = new LinkedList<>();
        signalFilter = new SignalFilter();

        getReservationApplication().addListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                // The same key, 2564, must be passed to unregisterBleListener in onDestroy, or this
                // service stays registered.
                service.registerBleListener(2564, VehicleService.this);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default return asks Android to restart the service and redeliver the last intent if
        // the process is killed; the stop actions return START_NOT_STICKY instead.
        int startMode = START_REDELIVER_INTENT;

        // Any other action stops the service at once without touching tracking or shake state.
        if (!intent.getAction().equals("com.callebex.VEHICLE_SERVICE")) {
            logMessage(Log.ERROR, "Wrong action intent value, stop !");
            stopSelf();
            startMode = Service.START_NOT_STICKY;
            return startMode;
        }

        if (intent.getExtras().containsKey("com.callebex.VEHICLE_SERVICE_PLATE")) {
            vehiclePlate = intent.getStringExtra("com.callebex.VEHICLE_SERVICE_PLATE");
        }

        // Stays null when the extra is absent, and is handed to addGeofence as it is for the start
        // action.
        LocationTracker.Geofence geofence = null;
        if (intent.getExtras().containsKey("com.callebex.VEHICLE_SERVICE_GEOFENCE")) {
            if (intent.getSerializableExtra("com.callebex.VEHICLE_SERVICE_GEOFENCE") != null) {
                geofence = (LocationTracker.Geofence) intent.getSerializableExtra("com.callebex.VEHICLE_SERVICE_GEOFENCE");
            }
        }

        // Actions: 0 = stop tracking, 1 = start tracking, 2 = start shake detection, 3 = stop shake detection
        switch (intent.getIntExtra("com.callebex.VEHICLE_SERVICE_ACTION", 1)) {
            // The action extra defaults to 1 when absent, so an intent without it starts tracking.
            // Start tracking and start shake both post the same foreground notification id, so one
            // notification covers both features.
            case 1:
                logMessage(Log.INFO, "Start tracking vehicle");
                trackingManager.addGeofence(geofence);
                startForeground(5198913,
                        getReservationApplication().getNotification());
                break;
            case 0:
                logMessage(Log.INFO, "Stop tracking vehicle");
                trackingManager.stopTracking();

                // Tracking and shake detection share this one foreground service, so stopping
                // tracking leaves it running while shake detection is on; the shake stop in case 3
                // makes the matching check against the geofencing preference.
                if (!shakeActive) {
                    stopForeground(true);
                    stopSelf();
                }

                return Service.START_NOT_STICKY;
            case 2:
                // The guard keeps a second start intent from initialising and starting
                // ShakeDetector again.
                if (!shakeActive) {
                    shakeActive = true;
                    ShakeDetector.init(this, this);
                    ShakeDetector.start();
                    ShakeDetector.configure(3.0f, 4);
                    startForeground(5198913,
                            getReservationApplication().getNotification());
                }
                break;
            case 3:
                shakeActive = false;
                ShakeDetector.stop();
                if (!AppPreferences.getInstance().isGeofencingEnabled(VehicleService.this)) {
                    stopForeground(true);
                    stopSelf();
                }
                return Service.START_NOT_STICKY;
            default:
                break;
        }

        return startMode;
    }

    /**
     * Undoes each registration made in onCreate and by the shake start action: the Bluetooth
     * receiver, ShakeDetector, the LocationTracker and the SDK BLE listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, and the catch swallows it.
            unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
            // Nothing to do here
        }

        ShakeDetector.stop();
        ShakeDetector.release();

        logMessage(Log.VERBOSE, "Service is being destroyed");

        trackingManager.onStop();

        getReservationApplication().addListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                service.unregisterBleListener(2564);
            }
        });
    }

    /**
     * The cast works only while the manifest names ReservationApplication as the application
     * class; otherwise it throws ClassCastException.
     */
    public ReservationApplication getReservationApplication() {
        return (ReservationApplication) getApplication();
    }

    /**
     * Geofence entry starts a connection attempt only when the adapter is on; otherwise the
     * Bluetooth receiver connects once the adapter turns on.
     */
    @Override
    public void onEntering() {
        logMessage(Log.INFO, "Entering vehicle area");
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            connectToVehicle();
        } else {
            logMessage(Log.DEBUG, "Bluetooth is disabled!");
        }
    }

    /**
     * Leaving the area leaves an established connection untouched; otherwise it stops any running
     * scan and switches the notification to the outside-area message.
     */
    @Override
    public void onExiting() {
        logMessage(Log.INFO, "Exiting vehicle area");
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            getReservationApplication().addServiceListener(new ServiceListener() {
                @Override
                public void onService(KiwyService service) {
                    try {
                        if (service.getCurrentVehicle() == ConnectionState.CONNECTED) {
                            logMessage(Log.WARN, "Already connected");
                        } else {
                            if (service.getCurrentVehicle() == ConnectionState.SCANNING) {
                                logMessage(Log.DEBUG, "Scanning so we stop doing it");
                                service.stopBleScan();
                            }

                            getReservationApplication().getNotificationHelper().setContent(
                                    VehicleService.this.getString(R.string.notification_tracking_title),
                                    VehicleService.this.getString(R.string.notification_user_outside_area),
                                    NotificationHelper.NotificationType.TRACKING_ON);
                        }
                    } catch (IllegalStateException e) {
                        VehicleService.this.logMessage(Log.ERROR, "Exception: " + e.getLocalizedMessage());
                        // stopSelf(int) stops the service only when 3 is its most recent start id.
                        VehicleService.this.stopSelf(3);
                    }
                }
            });
        } else {
            logMessage(Log.DEBUG, "Bluetooth is disabled!");
        }
    }

    /**
     * When the user stops moving, a connected vehicle gets a lock attempt if the last distance is
     * 5 or more; otherwise a running search is abandoned and the notification says the user is not
     * moving. Example: a distance of 4.2 while connected does nothing, while 7.0 calls lockDoors.
     */
    @Override
    public void onIdle() {
        logMessage(Log.INFO, "Inactive");
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            getReservationApplication().addServiceListener(new ServiceListener() {
                @Override
                public void onService(KiwyService service) {
                    try {
                        if (service.getCurrentVehicle() == ConnectionState.CONNECTED) {
                            logMessage(Log.DEBUG, "Connected, no need to stop scanning!");

                            if (distance >= 5) {
                                lockDoors();
                            }
                        } else {
                            if (service.getCurrentVehicle() == ConnectionState.SCANNING) {
                                logMessage(Log.DEBUG, "Scanning so we stop doing it!");
                                service.stopBleScan();
                            }

                            getReservationApplication().getNotificationHelper().setContent(
                                    VehicleService.this.getString(R.string.notification_tracking_title),
                                    VehicleService.this.getString(R.string.notification_user_not_moving),
                                    NotificationHelper.NotificationType.TRACKING_ON);
                        }
                    } catch (IllegalStateException e) {
                        VehicleService.this.logMessage(Log.ERROR, "Exception: " + e.getLocalizedMessage());
                        VehicleService.this.stopSelf(3);
                    }
                }
            });
        } else {
            logMessage(Log.DEBUG, "Bluetooth is disabled!");
        }
    }

    /**
     * Movement resumes the connection attempt, and if the last ranging placed the user NEXT to the
     * vehicle, autoUnlock runs at once without waiting for a new reading.
     */
    @Override
    public void onActive() {
        logMessage(Log.INFO, "Active");
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            connectToVehicle();

            if (proximity == AreaState.NEXT) {
                logMessage(Log.DEBUG, "Next to vehicle");
                autoUnlock();
            }
        } else {
            logMessage(Log.DEBUG, "Bluetooth is disabled!");
        }
    }

    /**
     * Each SDK signal reading passes through SignalFilter, then through a weighted blend with
     * earlier stored values, and the four stored values are averaged into a distance that picks
     * the zone. With auto actions off, each reading instead stops scanning and clears the buffer.
     */
    @Override
    public void onProgress(int rssi, int power) {
        if (!AppPreferences.getInstance().isAutoActionsEnabled(this)) {
            resetRanging();
        } else {
            double newDistance = signalFilter.filter(rssi);
            // The first four readings after a reset only fill the buffer; no distance or zone is
            // computed until the fifth.
            if (recentDistances.size() < 4) {
                recentDistances.add(newDistance);
            } else {
                // Weighted smoothing over the three latest stored values and the new one
                double finalDistance = 0.5 * newDistance
                        + recentDistances.get(3) * 0.2
                        + recentDistances.get(2) * 0.2
                        + 0.1 * recentDistances.get(1);

                // Weights sum to 1.0, with the newest stored value at index 3. Example: new 10,
                // index 3 at 20, index 2 at 20, index 1 at 30 gives 5 + 4 + 4 + 3 = 16; adding it
                // and removing the head keeps four values.
                recentDistances.add(finalDistance);
                recentDistances.remove();

                // averageDistance converts each stored value with rssiToDistance, using this
                // reading's power, and divides by 4.
                distance = averageDistance(power);
                logMessage(Log.DEBUG, "Calculated distance: " + distance + ", RSSI: " + newDistance);

                // Zones use 1.5 times the preference distances. Example with unlock 2 and lock 10:
                // below 3 is NEXT and unlocks, 3 up to 15 is NEAR with no action, and 15 or more
                // is FAR and locks. The proximity checks make each zone's action run once per
                // entry into the zone.
                if (distance < AppPreferences.getInstance().getAutoUnlockDistance(this) * 1.5
                        && proximity != AreaState.NEXT) {
                    logMessage(Log.DEBUG, "Next to the vehicle");
                    proximity = AreaState.NEXT;

                    autoUnlock();
                } else if (distance >= AppPreferences.getInstance().getAutoUnlockDistance(this) * 1.5
                        && distance < AppPreferences.getInstance().getAutoLockDistance(this) * 1.5
                        && proximity != AreaState.NEAR) {
                    logMessage(Log.DEBUG, "Near the vehicle");
                    proximity = AreaState.NEAR;
                } else if (distance >= AppPreferences.getInstance().getAutoLockDistance(this) * 1.5
                        && proximity != AreaState.FAR) {
                    logMessage(Log.DEBUG, "Far from the vehicle");
                    proximity = AreaState.FAR;

                    lockDoors();
                }
            }
        }
    }

    /**
     * Checks run in order: auto lock preference, app in background, connection, then lock state
     * and engine. Missing vehicle data does not block the lock; only a known LOCKED state or a
     * running engine does. The result of the lock request comes back to LockCallback.
     */
    void lockDoors() {
        if (!AppPreferences.getInstance().isAutoLockEnabled(this)) {
            logMessage(Log.WARN, "Auto lock is deactivated");
        } else if (!AppPreferences.getInstance().isAppInBackground(this)) {
            logMessage(Log.WARN, "App is launched, user priority no lock");
        } else {
            getReservationApplication().addServiceListener(new ServiceListener() {
                @Override
                public void onService(KiwyService service) {
                    try {
                        if (service.getCurrentVehicle() != ConnectionState.CONNECTED) {
                            logMessage(Log.WARN, "Lock cannot be performed, device is not connected!");
                        } else {
                            VehicleData vehicleStatusData = service.getActiveKey();
                            if (vehicleStatusData != null && vehicleStatusData.getLockState() == LockState.LOCKED) {
                                logMessage(Log.WARN, "Doors were already locked!");
                            } else if (vehicleStatusData != null && vehicleStatusData.isEngineRunning()) {
                                logMessage(Log.WARN, "Engine is running!");
                            } else {
                                logMessage(Log.DEBUG, "Locking doors!");

                                service.onLockChanged(true, new LockCallback());
                            }
                        }
                    } catch (IllegalStateException e) {
                        logMessage(Log.ERROR, "Exception: " + e.getLocalizedMessage());
                        // Here and in the other SDK catch blocks the notification is cancelled
                        // before the stop attempt.
                        getReservationApplication().getNotificationHelper().cancelNotification();
                        VehicleService.this.stopSelf(3);
                    }
                }
            });
        }
    }

    /**
     * Subscribes this service to SDK vehicle data, gated only by the auto actions preference; it
     * runs after a successful ENGINE_STOP and each time the connection reaches CONNECTED.
     */
    void unlockOnEngineStop() {
        if (!AppPreferences.getInstance().isAutoActionsEnabled(this)) {
            logMessage(Log.WARN, "Auto lock unlock is deactivated");
        } else {
            getReservationApplication().addServiceListener(new ServiceListener() {
                @Override
                public void onService(KiwyService service) {
                    try {
                        service.subscribeVehicleData(VehicleService.this);
                    } catch (IllegalStateException e) {
                        logMessage(Log.ERROR, "Exception: " + e.getLocalizedMessage());
                        getReservationApplication().getNotificationHelper().cancelNotification();
                        VehicleService.this.stopSelf(3);
                    }
                }
            });
        }
    }

    /**
     * Stops the BLE scan with sync and empties the reading buffer, so ranging restarts from four
     * fresh readings. Called after a successful ENGINE_START and on every reading while auto
     * actions are off.
     */
    void resetRanging() {
        getReservationApplication().addServiceListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                try {
                    // The buffer is cleared only after stopBleScanAndSync succeeds. If it
                    // throws, the old readings remain.
                    service.stopBleScanAndSync();
                    recentDistances.clear();
                } catch (IllegalStateException e) {
                    logMessage(Log.ERROR, "Exception: " + e.getLocalizedMessage());
                    getReservationApplication().getNotificationHelper().cancelNotification();
                    VehicleService.this.stopSelf(3);
                }
            }
        });
    }

    /**
     * Uses the same gate order as lockDoors, plus a refusal while LocationTracker reports
     * INACTIVE, so a user who is not moving next to the vehicle gets no unlock. The unlock is
     * requested through onPowerChanged and reported to UnlockCallback; missing vehicle data does
     * not block it.
     */
    void autoUnlock() {
        if (!AppPreferences.getInstance().isAutoUnlockEnabled(this)) {
            logMessage(Log.WARN, "Auto unlock is deactivated");
        } else if (!AppPreferences.getInstance().isAppInBackground(this)) {
            logMessage(Log.WARN, "App is launched, user priority no unlock");
        } else {
            getReservationApplication().addServiceListener(new ServiceListener() {
                @Override
                public void onService(KiwyService service) {
                    try {
                        if (service.getCurrentVehicle() != ConnectionState.CONNECTED) {
                            logMessage(Log.WARN, "Unlock cannot be performed, device is not connected!");
                        } else if (trackingManager.getActivityState() == LocationTracker.ActivityState.INACTIVE) {
                            logMessage(Log.WARN, "Unlock cannot be performed, device is inactive!");
                        } else {
                            VehicleData vehicleStatusData = service.getActiveKey();
                            if (vehicleStatusData != null &&
                                    vehicleStatusData.getLockState() == LockState.ALL_UNLOCKED) {
                                logMessage(Log.WARN, "Doors were already unlocked!");
                            } else if (vehicleStatusData != null && vehicleStatusData.isEngineRunning()) {
                                logMessage(Log.WARN, "Engine is running!");
                            } else {
                                logMessage(Log.DEBUG, "Unlocking doors!");

                                service.onPowerChanged(true, new UnlockCallback());
                            }
                        }
                    } catch (IllegalStateException e) {
                        logMessage(Log.DEBUG, "Exception: " + e.getLocalizedMessage());
                        getReservationApplication().getNotificationHelper().cancelNotification();
                        VehicleService.this.stopSelf(3);
                    }
                }
            });
        }
    }

    /**
     * SDK-level BLE errors are only logged together with the current connection state; unlike the
     * connect error listener, no reconnect is attempted here.
     */
    @Override
    public void onError(ErrorCode error) {
        Log.e(logTag, "RSSI: onBleError" + error);
        logBluetoothState();
    }

    /*********************** DISTANCE COMPUTATION ***********************/
    /**
     * Compute the average distance from the last 4 stored RSSI values
     *
     * @return the average
     */
    double averageDistance(int power) {
        // Divides by 4, not by the buffer size, so it must be called only when the buffer holds
        // four values, as onProgress does.
        double result = 0;
        for (Double val : recentDistances)
            result += rssiToDistance(val, power);
        return result / 4;
    }

    double rssiToDistance(double rssi, int power) {
        // Each 20 units of power minus reading multiply the result by 10. Example: power -59 and
        // reading -79 give 10^((-59+79)/20) = 10^1 = 10; equal values give 1.
        return Math.pow(10d, ((double) power - rssi) / 20.0d);
    }

    /**
     * Handles command results in two independent steps. A revoked engine enable while NEXT to the
     * vehicle is requested again even with auto actions off. Then, only with auto actions on, a
     * successful engine start stops ranging and a successful engine stop subscribes to vehicle
     * data again.
     */
    @Override
    public void onCommandResult(Command command, ResultCode result) {
        logMessage(Log.INFO, "An action has been performed: " + command + " " + result);

        if (command == Command.ENABLE_ENGINE){
            if (result == ResultCode.REVOKED && proximity == AreaState.NEXT) {
                logMessage(Log.DEBUG, "Authorisation to start revoked and next to the vehicle, set it again!");
                // The null handler is cast so that the call resolves to the onStatusChanged
                // overload taking AbstractVehicleDataHandler.
                getReservationApplication().getSdkService().onStatusChanged(true, (AbstractVehicleDataHandler) null);
            }
        }

        if (!AppPreferences.getInstance().isAutoActionsEnabled(this)) {
            logMessage(Log.WARN, "Auto lock unlock is deactivated, no rssi reading!");
        } else if (command == Command.ENGINE_START && result == ResultCode.OK) {
            resetRanging();
        } else if (command == Command.ENGINE_STOP && result == ResultCode.OK) {
            unlockOnEngineStop();
        }
    }

    @Override
    public void onStateChanged(ConnectionState oldConnectionState, ConnectionState connectionState) {
        logMessage(Log.INFO, "onBluetoothStateChanged: " + oldConnectionState);

        // Vibrates only on a direct CONNECTED to DISCONNECTED transition.
        if (oldConnectionState == ConnectionState.CONNECTED &&
                connectionState == ConnectionState.DISCONNECTED) {
            vibrate(100);

            logMessage(Log.INFO, "Disconnected");

            // With the adapter off the reconnect is skipped; the Bluetooth receiver reconnects
            // once the adapter is turned on again.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                logMessage(Log.DEBUG, "Bluetooth is disabled!");
                return;
            }

            // The notification type follows the geofencing preference, so it shows TRACKING_OFF
            // when geofencing is disabled.
            getReservationApplication().getNotificationHelper().setContent(
                    getString(R.string.notification_tracking_title),
                    getString(R.string.notification_user_moving),
                    AppPreferences.getInstance().isGeofencingEnabled(this)
                            ? NotificationHelper.NotificationType.TRACKING_ON
                            : NotificationHelper.NotificationType.TRACKING_OFF);
            connectToVehicle();
        }

        // Runs whenever the new state is CONNECTED, whatever the previous state was, and restarts
        // ranging.
        if (connectionState == ConnectionState.CONNECTED) {
            logMessage(Log.INFO, "Connected");

            getReservationApplication().getNotificationHelper().setContent(
                    MessageFormat.format(getString(R.string.notification_title), vehiclePlate),
                    getString(R.string.notification_service_running),
                    NotificationHelper.NotificationType.CONNECTED);

            unlockOnEngineStop();
        }
    }

    /**
     * Starts a scan and connect only from a state other than CONNECTED, CONNECTING or SCANNING, so
     * repeated triggers from geofence, activity, shake and Bluetooth events do not start a second
     * attempt while one is under way.
     */
    private void connectToVehicle() {
        getReservationApplication().addServiceListener(new ServiceListener() {
            @Override
            public void onService(final KiwyService service) {
                try {
                    if (Arrays.asList(ConnectionState.CONNECTED, ConnectionState.CONNECTING)
                            .contains(service.getCurrentVehicle())) {
                        VehicleService.this.logMessage(Log.WARN, "Device is already connected or connecting, no need to connect again");

                    } else if (service.getCurrentVehicle() == ConnectionState.SCANNING) {
                        VehicleService.this.logMessage(Log.WARN, "Scanning is already in progress, stop !");
                    } else {
                        getReservationApplication().getNotificationHelper().setContent(
                                VehicleService.this.getString(R.string.notification_tracking_title),
                                VehicleService.this.getString(R.string.notification_user_moving),
                                NotificationHelper.NotificationType.TRACKING_ON);

                        VehicleService.this.logMessage(Log.VERBOSE, "Try to connect to the device, scan now!");

                        // The outer adapter's onError reports scan failures and only logs them,
                        // while its execute starts the connect step through onErrorCode; each
                        // connect error other than BLUETOOTH_OFF starts the whole attempt again
                        // through connectToVehicle.
                        service.registerErrorAdapter(new ErrorAdapter() {
                            @Override
                            public void execute() {
                                try {
                                    service.onErrorCode(new AbstractErrorListener() {
                                        @Override
                                        public void execute() {
                                            VehicleService.this.logMessage(Log.INFO, "Connected to device");
                                        }

                                        @Override
                                        public void onError(ErrorCode error) {
                                            VehicleService.this.logMessage(Log.ERROR, "An error occurred when trying to connect to the device: " + error);
                                            VehicleService.this.logBluetoothState();

                                            if (error != ErrorCode.BLUETOOTH_OFF) {
                                                // Start the process over
                                                VehicleService.this.connectToVehicle();
                                            }
                                        }
                                    });
                                } catch (IllegalStateException e) {
                                    VehicleService.this.logMessage(Log.ERROR, "Exception: " + e.getLocalizedMessage());
                                    getReservationApplication().getNotificationHelper().cancelNotification();
                                    VehicleService.this.stopSelf(3);
                                }
                            }

                            @Override
                            public void onError(ErrorCode error) {
                                VehicleService.this.logMessage(Log.ERROR, "An error occurred when trying to scan for the device: " + error);
                                VehicleService.this.logBluetoothState();
                            }
                        });
                    }
                } catch (IllegalStateException e) {
                    VehicleService.this.logMessage(Log.ERROR, "Exception: " + e.getLocalizedMessage());
                    getReservationApplication().getNotificationHelper().cancelNotification();
                    VehicleService.this.stopSelf(3);
                }
            }
        });
    }

    private void logBluetoothState() {
        try {
            // getSdkService may return null, in which case nothing is logged.
            CalleBexListener calleBexListener = getReservationApplication().getSdkService();
            if (calleBexListener != null) {
                VehicleService.this.logMessage(Log.DEBUG, "Bluetooth state: " + calleBexListener.getCurrentVehicle());
            }
        } catch (IllegalStateException e) {
            logMessage(Log.ERROR, "Exception: " + e.getLocalizedMessage());
            getReservationApplication().getNotificationHelper().cancelNotification();
            VehicleService.this.stopSelf(3);
        }
    }

    /**
     * Routes messages to Crashlytics with the VehicleService tag and the given Log priority.
     */
    private void logMessage(int priority, String message) {
        Crashlytics.log(priority, logTag, message);
    }

    /**
     * A shake toggles the locks: ALL_UNLOCKED leads to a lock, and any other state, including
     * missing vehicle data, leads to an unlock. Unlike autoUnlock and lockDoors, no preference,
     * background or engine check applies, and without a connection it starts connecting instead.
     */
    @Override
    public void onShake() {
        logMessage(Log.INFO, "OnShake");
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            getReservationApplication().addServiceListener(new ServiceListener() {
                @Override
                public void onService(KiwyService service) {
                    try {
                        if (service.getCurrentVehicle() != ConnectionState.CONNECTED) {
                            VehicleService.this.logMessage(Log.WARN, "Action cannot be performed, device is not connected!");
                            // Start the process over
                            VehicleService.this.connectToVehicle();
                        } else {
                            VehicleData vehicleStatusData = service.getActiveKey();

                            if (vehicleStatusData != null && vehicleStatusData.getLockState() == LockState.ALL_UNLOCKED) {
                                VehicleService.this.logMessage(Log.DEBUG, "Locking doors!");

                                service.onLockChanged(true, new LockCallback());
                            } else {
                                VehicleService.this.logMessage(Log.DEBUG, "Unlocking doors!");

                                service.onPowerChanged(true, new UnlockCallback());
                            }
                        }
                    } catch (IllegalStateException e) {
                        logMessage(Log.DEBUG, "Exception: " + e.getLocalizedMessage());
                        getReservationApplication().getNotificationHelper().cancelNotification();
                        VehicleService.this.stopSelf(3);
                    }
                }
            });
        } else {
            logMessage(Log.DEBUG, "Bluetooth is disabled!");
        }
    }

    /**
     * Every vibration honours the vibration preference; connection loss uses 100 ms, a lock or
     * unlock success 200 ms and a failure 750 ms.
     */
    private void vibrate(long milliseconds) {
        if (AppPreferences.getInstance().isVibrationEnabled(this)) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
        }
    }

    /**
     * Both callbacks give the same feedback; LockCallback goes to onLockChanged and extends
     * VehicleDataAdapter, while UnlockCallback goes to onPowerChanged and extends
     * DefaultVehicleDataListener.
     */
    private class LockCallback extends VehicleDataAdapter {

        @Override
        public void execute() {
            vibrate(200);
        }

        @Override
        public void onError(ErrorCode error) {
            vibrate(750);
        }

    }

    private class UnlockCallback extends DefaultVehicleDataListener {

        @Override
        public void execute() {
            vibrate(200);
        }

        @Override
        public void onError(ErrorCode error) {
            vibrate(750);
        }

    }

    /**
     * DEACTIVATED is only the starting value; onProgress moves between NEXT, NEAR and FAR and
     * never returns to it.
     */
    private enum AreaState {
        NEXT, NEAR, FAR, DEACTIVATED
    }

}
