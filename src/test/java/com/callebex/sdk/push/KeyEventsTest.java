/*
 * Runs the reservation app's KiwyService, signed in through AppHost, against the key server for
 * three key-SDK paths: a push announcing a new key, GCM registration, and NFC card-emulation
 * events. AppHost's servers start once per class. Each test signs in again in @Before, after
 * Robolectric has been told the device has NFC. Outcomes are observed by polling AppHost.waitFor
 * on one-element arrays or service lookups, because the anonymous listeners and lambdas can only
 * write through effectively final holders.
 */
package com.callebex.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;

import com.callebex.reservation.app.AppHost;
import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.callbacks.ReservationOkCallback;
import com.callebex.reservation.sdk.service.model.ReservationFilter;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.sdk.service.constant.ErrorCode;
import com.callebex.sdk.service.constant.HttpStatus;
import com.callebex.sdk.service.model.Command;
import com.callebex.sdk.service.model.CommandResult;
import com.callebex.sdk.service.model.ResultCode;
import com.callebex.sdk.service.model.VehicleData;
import com.callebex.sdk.service.callback.DoneCallback;
import com.callebex.stubs.keycore.KeyServer;
import com.callebex.stubs.gms.PlayServices;
import com.google.android.gms.iid.InstanceID;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** The key SDK's push and NFC events, in the app's KiwyService, and GCM registration. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.Availability.class)
public class KeyEventsTest {

    private ReservationApplication app;
    private KiwyService service;

    @BeforeClass
    public static void startServers() throws Exception {
        AppHost.start();
    }

    @AfterClass
    public static void stopServers() {
        AppHost.stop();
    }

    @Before
    public void signIn() throws Exception {
        app = (ReservationApplication) RuntimeEnvironment.getApplication();
        // A phone with NFC, for the car's card emulation.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Both NFC flags are set before signing in, so they are already in place when the service
        // is first used.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        AppHost.next(AppHost.logIn("alice", "alice-secret"));
        service = app.getVehicleService();
    }

    @Test
    public void aPushedNewKeyIsFetched() throws Exception {
        long now = System.currentTimeMillis();
        // The key is valid from now for two hours, and addKey returns its id. The null lookup
        // proves the key is not yet stored locally before the push.
        long keyId = AppHost.keys().addKey("alice", 102, now, now + TimeUnit.HOURS.toMillis(2), "PUSHED-1");
        assertNull(service.findKey(keyId, null));

        // As GCM hands the push to the SDK's running service.
        service.onStartCommand(new Intent(app, KiwyService.class)
                .putExtra("com.callebex.sdk.SERVER_DATA", "{\"keyId\":" + keyId + ",\"messageAction\":\"CREATE_KEY\"}"), 0, 1);
        // onStartCommand is called directly with the SERVER_DATA JSON, and the key is fetched
        // asynchronously, hence the wait.
        AppHost.waitFor(() -> service.findKey(keyId, null) != null);
        // The stored key's timestamp equals the pushed keyId.
        assertEquals(Long.valueOf(keyId), service.findKey(keyId, null).getTimestamp());
    }

    @Test
    public void gcmRegistrationGetsTheInstanceIdToken() throws Exception {
        String[] token = {null};
        new GcmHelper(app, "sender-1", new GcmHelper.RegistrationListener() {
            @Override
            public void onTokenReceived(String received) {
                token[0] = received;
            }

            @Override
            public void onRegistrationFailed() {
                // Setting a non-null value on failure also ends the wait, and the token comparison
                // below then fails.
                token[0] = "failed";
            }
        });
        // The token is awaited only after AppHost.runServices() has run.
        AppHost.runServices();
        AppHost.waitFor(() -> token[0] != null);
        // The expected token is InstanceID's own token for the same sender and "GCM" scope.
        assertEquals(InstanceID.getInstance(app).getToken("sender-1", "GCM", null), token[0]);
    }

    @Test
    public void anNfcEventReachesTheNfcListeners() throws Exception {
        boolean[] enabled = {false};
        // The reservation lookup must succeed before the NFC listener is registered. onResult is
        // empty, so a failed lookup leaves enabled false and this wait does not succeed.
        service.getReservation(new ReservationFilter.ValueBuilder(9000L).build(), new ReservationOkCallback() {
            @Override
            public void onReservationOk(KiwyReservation reservation) {
                enabled[0] = true;
            }

            @Override
            public void onResult(HttpStatus status, ErrorCode error) {
            }
        });
        AppHost.waitFor(() -> enabled[0]);
        CommandResult[] heard = {null};
        VehicleData[] data = {null};
        // registerNfcListener must return true. The lambda overwrites heard and data on every
        // call, so they hold the last event delivered.
        assertEquals(true, service.registerNfcListener(2, (result, vehicleData) -> {
            heard[0] = result;
            data[0] = vehicleData;
        }));

        // What the card emulation keeps from the car before it tells the SDK: a lock done (event
        // 01 04, action 4), then an unlock done (event 02 04, action 5), and the car's status.
        app.getSharedPreferences("HCECardlet", 0).edit().putString("NFC_EVENTS", "0001040400020405")
                .putString("NFC_STATUS", "7d00006485003039b25f5e100035037b00147f10").commit();
        // commit() writes synchronously, so the preferences are in place before the broadcast
        // reaches the SDK.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.callebex.sdk.NFC_EVENT"));
        AppHost.waitFor(() -> heard[0] != null);
        // Of the two stored events, the last one delivered to the listener is the unlock.
        assertEquals(Command.UNLOCK_DOORS, heard[0].getCommand());
        assertEquals(ResultCode.OK, heard[0].getResult());
        assertNotNull(data[0]);
        // The synthesis is kept as the key's latest vehicle data.
        AppHost.waitFor(() -> service.getActiveKey() != null);
        assertEquals(Command.UNLOCK_DOORS, service.getActiveKey().getLastCommand());
        // Each record is its own synthesis, and both reach the key server.
        service.syncSyntheses((DoneCallback) null);
        AppHost.waitFor(() -> AppHost.keys().syntheses().size() == 2);
        Set<String> sent = new HashSet<>();
        for (KeyServer.Received synthesis : AppHost.keys().syntheses()) {
            // Pairs actionId with operationCode in a set, so the order in which the two uploads
            // arrive does not matter.
            sent.add(synthesis.json.get("actionId") + " " + synthesis.json.get("operationCode").getAsString());
        }
        assertEquals(new HashSet<>(Arrays.asList("4 LOCK_DOORS", "5 UNLOCK_DOORS")), sent);
    }
}
