/*
 * Exercises VehicleService end to end under Robolectric. Play services' location, geofence and
 * activity events are shadowed through PlayServices, and a CarBox answers the service's Bluetooth
 * commands. Each test starts from the @Before state: signed in, the reservation's key fetched
 * through getReservation, the car box running, and the device far from the station. Helpers push
 * an event and then run pending services through AppHost, and AppHost.waitFor polls for the
 * reaction. settings and AppPreferences decide whether automatic door actions run, while
 * connectedWithoutRanging and readings feed RSSI values directly. @After stops the box and the
 * service's scan and waits for synthesis uploads, so no background work crosses into the next
 * test.
 */
package com.callebex.reservation.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.activeandroid.query.Select;
import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.AppHost;
import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.notification.AppPreferences;
import com.callebex.reservation.app.notification.LocationTracker;
import com.callebex.reservation.sdk.service.callbacks.ReservationOkCallback;
import com.callebex.reservation.sdk.service.model.ReservationFilter;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.sdk.service.constant.ErrorCode;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.connection.ConnectionState;
import com.callebex.sdk.service.constant.HttpStatus;
import com.callebex.sdk.service.listeners.VehicleDataAdapter;
import com.callebex.sdk.service.status.SyncState;
import com.callebex.stubs.carbox.CarBox;
import com.callebex.stubs.gms.PlayServices;
import com.google.android.gms.location.DetectedActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Collections;

/**
 * The background jobs as the app joins them: VehicleService started by the app's vehicle actions,
 * geofence and activity events from Play services (the stand-in) reaching it through
 * GeofenceTransitionsIntentService and ActivitiesIntentService, its reactions on the car box
 * stand-in, its notifications and their actions, the shake detector and the proximity bands.
 * Alice's current reservation 5000 picks up vehicle 100 (key 9000) at station 10 (stubs/seed.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServices.Builder.class, PlayServices.Geofencing.class, PlayServices.Activities.class})
public class VehicleServiceTest {

    // The station's coordinates, which tests move the device around. Adding 0.0005 to the latitude
    // puts the device about 55 m north, and the @Before point 48.80, 2.30 is about 5 km away.
    private static final double STATION_LAT = 48.8443, STATION_LNG = 2.3743;

    // The application created for this test; its vehicle service is what the tests inspect and
    // drive.
    private ReservationApplication app;
    private Activity main;
    // Started in @Before and stopped in @After; individual tests change its signal, firmware and
    // clock.
    private CarBox car;

    @BeforeClass
    public static void startServers() throws Exception {
        AppHost.start();
    }

    @AfterClass
    public static void stopServers() {
        AppHost.stop();
    }

    /** Alice signed in, her reservation's key enabled as the current tab's "get key" does, the car in range. */
    @Before
    public void signInWithTheKey() throws Exception {
        app = (ReservationApplication) RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Started before the login so the car is already present when the service begins scanning.
        car = new CarBox(AppHost.keys(), 100).start();
        main = AppHost.next(AppHost.logIn("alice", "alice-secret"));
        // A one-element array so the anonymous callback can raise a flag the enclosing method can
        // see.
        final boolean[] enabled = {false};
        // Fetching reservation 9000 through the service is what enables the key. Only
        // onReservationOk sets the flag, and onResult leaves it false.
        app.getVehicleService().getReservation(new ReservationFilter.ValueBuilder(9000L).build(), new ReservationOkCallback() {
            @Override
            public void onReservationOk(KiwyReservation reservation) {
                enabled[0] = true;
            }

            @Override
            public void onResult(HttpStatus status, ErrorCode error) {
            }
        });
        AppHost.waitFor(() -> enabled[0]);
        // Every test starts far from the station, so the first move near it is an entry into the
        // geofence.
        PlayServices.moveTo(48.80, 2.30);
        AppHost.runServices();
    }

    /** As the app's process ends: no ranging left reading a car, no synthesis upload left answering, in later tests. */
    @After
    public void stopCar() throws Exception {
        car.stop();
        // Skipped when the application holds no vehicle service.
        if (app.getVehicleService() != null) {
            app.getVehicleService().stopBleScanAndSync();
            // Polls until no VehicleSynthesis row is still SYNC_IN_PROGRESS, so an upload started
            // here cannot answer during the next test.
            AppHost.waitFor(() -> new Select().from(VehicleSynthesis.class).where("SyncState = ?", SyncState.SYNC_IN_PROGRESS).execute().isEmpty());
        }
    }

    /** The current tab's start of tracking: the reservation's geofence and plate. */
    private VehicleService startTracking() throws Exception {
        // Action 1 with the station's geofence (id "1234") and the plate. The coordinates are
        // narrowed to float for the Geofence constructor.
        app.sendVehicleAction(1, new LocationTracker.Geofence((float) STATION_LAT, (float) STATION_LNG, "1234"), "AB-123-CD");
        AppHost.runServices();
        // Tracking counts as started once Play services holds a geofence with that id.
        AppHost.waitFor(() -> PlayServices.geofenceIds().contains("1234"));
        return AppHost.service(VehicleService.class);
    }

    /** Play services sees the device somewhere; Android starts the services its events name. */
    private void moveTo(double latitude, double longitude) throws Exception {
        PlayServices.moveTo(latitude, longitude);
        // Runs the services that the move's events start, for example the geofence intent service
        // on entering the area.
        AppHost.runServices();
    }

    private void detect(int activity, int confidence) throws Exception {
        PlayServices.detect(new DetectedActivity(activity, confidence));
        AppHost.runServices();
    }

    // The service's notification, looked up by the id it is posted with; null when none is posted.
    private Notification shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5198913);
    }

    private String shownText() {
        // Guards the null case so waits can compare text before anything has been posted.
        return shown() == null ? null : shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static void settings(String... checked) {
        for (String key : checked) {
            // Each listed preference key is set to true; keys that are not listed keep their
            // current value.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, true).commit();
        }
        // MainActivity.onStop: the automatic actions run only while the app is in the background.
        AppPreferences.getInstance().setAppInBackground(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void trackingConnectsToTheCarOnEnteringItsArea() throws Exception {
        VehicleService service = startTracking();
        // Starting tracking puts the service in the foreground with the application's
        // notification.
        assertEquals(5198913, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(app.getNotification(), shadowOf(service).getLastForegroundNotification());

        // About 55 m north of the station, inside its area, so the geofence entry starts the
        // connection.
        moveTo(STATION_LAT + 0.0005, STATION_LNG);
        // The wait covers both the connection and the notification title carrying the plate.
        AppHost.waitFor(() -> connected() && shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("AB-123-CD"));
        assertEquals(app.getString(R.string.notification_service_running), shownText());

        // Action 0 stops tracking: the asserts check that the geofence is removed and the service
        // is gone.
        app.sendVehicleAction(0, null, null);
        AppHost.runServices();
        assertEquals(Collections.emptyList(), PlayServices.geofenceIds());
        assertNull(AppHost.service(VehicleService.class));
    }

    @Test
    public void theCurrentTabTracksTheCarFromItsLastPosition() throws Exception {
        // Connected and unlocked from the current tab once, the car's position (its station) is known.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // Connecting and then unlocking from the tab is what gives the app the car's position for
        // the later geofence.
        AppHost.waitFor(() -> main.findViewById(R.id.bt_connectToVehicle).isShown());
        main.findViewById(R.id.bt_connectToVehicle).performClick();
        AppHost.waitFor(() -> main.findViewById(R.id.bt_unlockDoors).isShown());
        main.findViewById(R.id.bt_unlockDoors).performClick();
        // The session must have ended, not just the doors opened, before the next refresh.
        AppHost.waitFor(() -> !car.isLocked() && !app.getVehicleService().isBleSessionActive());

        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // Services are run inside each poll because the refresh may start the tracking service
        // only later. The wait ends once exactly one geofence is registered.
        AppHost.waitFor(() -> {
            AppHost.runServices();
            return PlayServices.geofenceIds().size() == 1;
        });
        assertEquals(5198913, shadowOf(AppHost.service(VehicleService.class)).getLastForegroundNotificationId());
        // The geofence is around the car's station: arriving there starts the activity recognition.
        moveTo(STATION_LAT, STATION_LNG);
        // Exactly one activity-recognition request is open after arriving.
        assertEquals(1, PlayServices.activityRequests());
    }

    @Test
    public void leavingTheAreaUnconnectedTellsTheUser() throws Exception {
        // With the car gone the service can only scan, so the notification follows the user's
        // movement instead of a connection.
        car.stop();
        startTracking();
        moveTo(STATION_LAT, STATION_LNG);
        assertEquals(app.getString(R.string.notification_user_moving), shownText());
        // STILL at confidence 90 of 100 switches the text to not moving.
        detect(DetectedActivity.STILL, 90);
        assertEquals(app.getString(R.string.notification_user_not_moving), shownText());
        moveTo(48.80, 2.30);
        AppHost.waitFor(() -> app.getString(R.string.notification_user_outside_area).equals(shownText()));
        // Leaving the area also cancels the activity-recognition request.
        assertEquals(0, PlayServices.activityRequests());

        // Leaving stopped the scan; the notification's action scans for the car again.
        AppHost.waitFor(() -> app.getVehicleService().getCurrentVehicle() == ConnectionState.DISCONNECTED);
        // The first action of the outside-area notification restarts the scan.
        shown().actions[0].actionIntent.send();
        AppHost.waitFor(() -> app.getVehicleService().getCurrentVehicle() == ConnectionState.SCANNING);
    }

    private boolean connected() {
        return app.getVehicleService().getCurrentVehicle() == ConnectionState.CONNECTED;
    }

    /** The commands the car handled, by command byte (1 lock, 2 unlock). */
    private int[] commands() {
        // One entry per handled command, in handling order, so the last entry is the latest
        // command.
        return car.handled().stream().mapToInt(h -> h.command).toArray();
    }

    @Test
    public void standingStillInTheAreaLocksTheConnectedCar() throws Exception {
        // Only auto lock is enabled, so the only door command expected is a lock.
        settings("auto_actions_checkbox_preference", "auto_lock_checkbox_preference");
        // A weak signal of -85, against the -60 used in walkingUpToTheCarUnlocksIt where unlocking
        // is expected.
        car.setSignal(-85);
        startTracking();
        moveTo(STATION_LAT, STATION_LNG);
        AppHost.waitFor(this::connected);
        // Standing still at confidence 61 of 100, while connected in the area, is what leads to
        // the lock.
        detect(DetectedActivity.STILL, 61);
        // Checks only the result of the latest command, which must be OK.
        AppHost.waitFor(() -> commands().length > 0 && car.handled().get(car.handled().size() - 1).result == CarBox.OK);
        assertTrue(car.isLocked());
        assertEquals(1, commands()[commands().length - 1]);
    }

    @Test
    public void notificationActionsUnlockAndLockTheCar() throws Exception {
        startTracking();
        moveTo(STATION_LAT, STATION_LNG);
        // Two actions appear once connected: index 0 unlocks and index 1 locks, as the waits below
        // confirm.
        AppHost.waitFor(() -> connected() && shown().actions.length == 2);
        shown().actions[0].actionIntent.send();
        // The lock action is sent only after the unlock's session has ended.
        AppHost.waitFor(() -> !car.isLocked() && !app.getVehicleService().isBleSessionActive());
        shown().actions[1].actionIntent.send();
        AppHost.waitFor(car::isLocked);
    }

    @Test
    public void bluetoothOffIsNotifiedAndItsActionTurnsItOn() throws Exception {
        startTracking();
        // The adapter is turned off and its state broadcast is sent, so the service hears the
        // change as it would from the system.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        AppHost.waitFor(() -> shown() != null && app.getString(R.string.notification_bluetooth_off).equals(shownText()));
        // The notification's first action turns Bluetooth back on; the STATE_ON broadcast is again
        // sent by the test.
        shown().actions[0].actionIntent.send();
        AppHost.waitFor(() -> BluetoothAdapter.getDefaultAdapter().isEnabled());
        // Bluetooth back on: the service connects to the car.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        AppHost.waitFor(this::connected);
    }

    @Test
    public void shakingConnectsThenTogglesTheDoors() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added to the shadowed SensorManager so the shake detector has a
        // sensor to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        settings("shaker_checkbox_preference");
        // Action 2 starts the service in the foreground, as the next assertion checks.
        app.sendVehicleAction(2);
        AppHost.runServices();
        assertEquals(5198913, shadowOf(AppHost.service(VehicleService.class)).getLastForegroundNotificationId());

        // Event timestamp in nanoseconds, kept in an array so the lambda can keep advancing it
        // across shakes.
        long[] time = {0};
        Runnable shake = () -> {
            // Four readings 200000000 ns (0.2 s) apart, with x at 40 against gravity 9.81 on z.
            // The first shake's readings fall at 0.2 to 0.8 s and the second's at 1.0 to 1.6 s.
            for (int i = 0; i < 4; i++) {
                time[0] += 200000000L;
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setValues(new float[]{40f, 0f, 9.81f}).setTimestamp(time[0]).build());
            }
        };
        // Each shake does one thing: the first connects, the second unlocks and the third locks.
        // Each shake waits for the previous step to finish.
        shake.run();
        AppHost.waitFor(this::connected);
        shake.run();
        AppHost.waitFor(() -> !car.isLocked() && !app.getVehicleService().isBleSessionActive());
        shake.run();
        AppHost.waitFor(car::isLocked);

        // Action 3 stops shake detection; the assertion checks that no sensor listener is left.
        app.sendVehicleAction(3);
        AppHost.runServices();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void walkingUpToTheCarUnlocksIt() throws Exception {
        settings("auto_actions_checkbox_preference", "auto_unlock_checkbox_preference");
        // A strong signal of -60, as next to the car.
        car.setSignal(-60);
        startTracking();
        moveTo(STATION_LAT, STATION_LNG);
        AppHost.waitFor(() -> !car.isLocked());
        assertEquals(2, commands()[commands().length - 1]);
    }

    /** Firmware 8.10 is later than 8.2, the first that ranges. */
    @Test
    public void aBoxWithATwoDigitMinorFirmwareRanges() throws Exception {
        car.setFirmware(8, 10);
        // Reruns the whole unlock test with firmware 8.10. Compared minor by minor, 10 exceeds 2,
        // while 8.10 read as a decimal would equal 8.1, which is below 8.2.
        walkingUpToTheCarUnlocksIt();
    }

    /** Connected to a car whose box cannot range (firmware 8.1): the test hands the service its RSSI readings. */
    private VehicleService connectedWithoutRanging() throws Exception {
        // Firmware 8.1 comes before 8.2, so the box does no ranging and distances come only from
        // the test's readings.
        car.setFirmware(8, 1);
        VehicleService service = startTracking();
        moveTo(STATION_LAT, STATION_LNG);
        AppHost.waitFor(this::connected);
        return service;
    }

    private static void readings(VehicleService service, int rssi, int count) {
        for (int i = 0; i < count; i++) {
            // Calls the service's progress callback directly, as a ranging box would, with the
            // given RSSI and the second argument fixed at -59.
            service.onProgress(rssi, -59);
        }
    }

    /**
     * The test's own lock through the app's service, answered by the box (its clock set, so one try):
     * a door command the service sent before it has reached the box by then. Asserts the box handled nothing else.
     */
    private void onlyTheTestsLockReachesTheCar() throws Exception {
        car.setClock(System.currentTimeMillis());
        // Idling the main looper first delivers anything already queued before the test's lock is
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        boolean[] answered = {false};
        // true asks for a lock. Either callback marks the answer, so the wait also ends on an
        // error.
        app.getVehicleService().onLockChanged(true, new VehicleDataAdapter() {
            @Override
            public void execute() {
                answered[0] = true;
            }

            @Override
            public void onError(com.callebex.sdk.service.connection.ErrorCode error) {
                answered[0] = true;
            }
        });
        // Waits for both the answer and the end of the BLE session.
        AppHost.waitFor(() -> answered[0] && !app.getVehicleService().isBleSessionActive());
        // Exactly one handled entry, a lock with key 9000; any earlier automatic command would
        // show up as another entry.
        assertEquals("[command 1 key 9000 result 4]", car.handled().toString());
    }

    @Test
    public void proximityBandsScaleTheSettingsDistances() throws Exception {
        settings("auto_actions_checkbox_preference", "auto_lock_checkbox_preference", "auto_unlock_checkbox_preference");
        // Unlock within 10 x 1.5 = 15 m, lock from 12 x 1.5 = 18 m.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("auto_unlock_distance_seekbar_preference", 10)
                .putInt("auto_lock_distance_seekbar_preference", 12).commit();
        // Without ranging, the only distances the service sees are the readings below.
        VehicleService service = connectedWithoutRanging();

        readings(service, -81, 5);  // 12.6 m
        // The five near readings unlock the car.
        AppHost.waitFor(() -> !car.isLocked() && !app.getVehicleService().isBleSessionActive());
        readings(service, -87, 60); // 25 m, through the near band (15-18 m) where nothing happens
        AppHost.waitFor(car::isLocked);
    }

    @Test
    public void noAutomaticDoorsWhileTheAppIsOpen() throws Exception {
        settings("auto_actions_checkbox_preference", "auto_lock_checkbox_preference", "auto_unlock_checkbox_preference");
        // Marked as in the foreground, so the automatic actions must stay off despite the enabled
        // settings.
        AppPreferences.getInstance().setAppInBackground(app, false);
        VehicleService service = connectedWithoutRanging();

        readings(service, -60, 5);   // next to the car
        readings(service, -100, 80); // far from it
        // The box handled only the test's own lock, so neither the near nor the far readings
        // caused a door command.
        onlyTheTestsLockReachesTheCar();

        // Back in the background, the same near readings now unlock the car.
        AppPreferences.getInstance().setAppInBackground(app, true);
        readings(service, -60, 80);
        AppHost.waitFor(() -> !car.isLocked());
    }

    @Test
    public void nextToTheCarItUnlocksOnceTheUserMoves() throws Exception {
        settings("auto_actions_checkbox_preference", "auto_unlock_checkbox_preference");
        VehicleService service = connectedWithoutRanging();
        // Standing still next to the car, so the near readings below must not unlock it yet.
        detect(DetectedActivity.STILL, 90);

        readings(service, -60, 5);
        onlyTheTestsLockReachesTheCar();

        // Moving on foot is what lets the service unlock.
        detect(DetectedActivity.ON_FOOT, 90);
        AppHost.waitFor(() -> !car.isLocked());
    }
}
