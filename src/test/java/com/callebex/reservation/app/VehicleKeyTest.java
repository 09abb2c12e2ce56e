/*
 * Drives the home screen's key and vehicle buttons against a CarBox that answers over the shadowed
 * Bluetooth link, and checks the app's database, the key server, the box's state and the views.
 * Each test signs in, refreshes, and waits for the get-key button. From there getKey, connect and
 * tap build on one another, and each waits through until for the view or dialog text its step
 * leads to. The box field is shared between connect and the @After method, which stops the box and
 * restarts the servers so a key enabled or revoked in one test does not carry into the next.
 */
package com.callebex.reservation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.view.activity.VehicleTripActivity;
import com.callebex.sdk.database.Key;
import com.callebex.stubs.carbox.CarBox;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The current reservation's key and car buttons, from the home screen of alice (reservation 5000,
 * key 9000, vehicle 100) to the car box stand-in and back to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleKeyTest {

    /**
     * The screen AppHost.next returns after logging in; every helper looks up its buttons here.
     */
    private Activity main;
    /**
     * Set only by connect, so it stays null in tests that never connect, which restartServers
     * checks.
     */
    private CarBox box;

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
        // The LE feature and an enabled adapter are set before the login, so they are in place
        // when the home screen is created.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        main = AppHost.next(AppHost.logIn("alice", "alice-secret"));
        // The refresh loads the current reservation, and the wait below holds until the get-key
        // button is shown after it.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        until(() -> shown(R.id.bt_getKey));
    }

    /** Fresh servers for the next test: a key revoked here stays revoked there. */
    @After
    public void restartServers() throws Exception {
        if (box != null) {
            box.stop();
        }
        AppHost.stop();
        AppHost.start();
    }

    /** Runs the main looper and its clock until the condition holds; the car box answers in real time. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // Real-time budget of 15000 ms. Each round advances the looper clock by 16 ms and sleeps 4
        // ms so work on other threads can progress, so the looper clock runs ahead of real time by
        // at most four times.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            // Fails the test instead of looping forever once the 15 s have passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(4);
        }
    }

    private boolean shown(int id) {
        // isShown is true only when the view and every ancestor are visible, so a button inside a
        // hidden layout counts as not shown.
        return main.findViewById(id).isShown();
    }

    /** The text of the vehicle-action dialog, "" when none. */
    private static String dialogText() {
        // Null when no dialog has been shown; a dialog without the action text view also yields an
        // empty string.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_vehicleAction);
        return text == null ? "" : text.getText().toString();
    }

    private void getKey() throws Exception {
        main.findViewById(R.id.bt_getKey).performClick();
        // The connect button appearing marks that the key was fetched and stored.
        until(() -> shown(R.id.bt_connectToVehicle));
    }

    private void connect() throws Exception {
        getKey();
        // The box starts only after the key is fetched, with the key server's store and vehicle
        // 100, so it can check the key the app presents.
        box = new CarBox(AppHost.keys(), 100).start();
        main.findViewById(R.id.bt_connectToVehicle).performClick();
        until(() -> shown(R.id.bt_unlockDoors));
    }

    private void tap(int button, int message) throws Exception {
        // Resolved before the click so the wait compares against the exact localized text the
        // dialog should show.
        final String text = main.getString(message);
        main.findViewById(button).performClick();
        // Only the latest dialog is read, so an older dialog with another message keeps the loop
        // going.
        until(() -> text.equals(dialogText()));
    }

    @Test
    public void getKeyStoresTheKeyAndStartsTheReservation() throws Exception {
        getKey();
        // Reads the key row with OtaId 9000 from the app's ActiveAndroid table, so the stored copy
        // is checked as well as the server's.
        Key key = new Select().from(Key.class).where("OtaId = ?", 9000L).executeSingle();
        assertTrue(key.isEnabled());
        assertTrue(AppHost.keys().key(9000).enabled);
        assertTrue(shown(R.id.layout_reservation_started));
    }

    @Test
    public void connectShowsTheDoorButtonsUntilTheLinkDrops() throws Exception {
        connect();
        assertTrue(box.isConnected());
        assertFalse(shown(R.id.bt_connectToVehicle));
        assertTrue(shown(R.id.bt_lockDoors));
        box.stop(); // out of range: the screen offers to connect again
        until(() -> shown(R.id.bt_connectToVehicle) && !shown(R.id.bt_lockDoors));
    }

    @Test
    public void unlockSetsTheCarClockThenOpensTheDoors() throws Exception {
        connect();
        tap(R.id.bt_unlockDoors, R.string.message_doors_unlocked);
        assertFalse(box.isLocked());
        // The unlock path must have written a clock to the box before the doors opened.
        assertTrue(box.clock() != null);
    }

    @Test
    public void lockClosesTheDoors() throws Exception {
        connect();
        tap(R.id.bt_lockDoors, R.string.message_doors_locked);
        // Only the last handled entry is checked, since other commands may precede the lock.
        CarBox.Handled last = box.handled().get(box.handled().size() - 1);
        assertEquals(1, last.command); // LOCK_DOORS
        assertEquals(CarBox.OK, last.result);
    }

    @Test
    public void revokedKeyIsRefusedWithItsMessage() throws Exception {
        connect();
        // Revoked on the server after the key is already on the phone, so the refusal comes from
        // the box.
        AppHost.keys().revokeKey(9000);
        tap(R.id.bt_unlockDoors, R.string.error_ble_key_deprecated);
        // Index 0: the very first command the box handled after connecting was refused.
        assertEquals(CarBox.REVOKED, box.handled().get(0).result);
        assertTrue(box.isLocked());
    }

    @Test
    public void tripScreenListsTheTripAndNavigatesToTheCar() throws Exception {
        connect();
        // The box clock is set 600000 ms (10 minutes) back before unlocking and to now before
        // locking, so the trip's duration reads 00:10 h.
        box.setClock(System.currentTimeMillis() - 600000);
        tap(R.id.bt_unlockDoors, R.string.message_doors_unlocked);
        // Drives 42 between unlock and lock, which the list shows as 42 km.
        box.drive(42);
        box.setClock(System.currentTimeMillis());
        tap(R.id.bt_lockDoors, R.string.message_doors_locked);
        main.findViewById(R.id.bt_endReservation).performClick();
        // Ending the reservation leads to the trip screen, which AppHost.next returns.
        Activity trips = AppHost.next(main);
        assertEquals(VehicleTripActivity.class, trips.getClass());
        final RecyclerView list = (RecyclerView) trips.findViewById(R.id.rv_vehicleTrips);
        // The list fills asynchronously; it has children only once its adapter has data and a
        // layout has run.
        until(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("42 km", ((TextView) list.getChildAt(0).findViewById(R.id.tv_tripDistanceValue)).getText().toString());
        assertEquals("00:10 h", ((TextView) list.getChildAt(0).findViewById(R.id.tv_tripTimeValue)).getText().toString());
        trips.findViewById(R.id.fab_navigateToVehicle).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again once the looper ran
        // The navigation intent carries the station's coordinates, to six decimals, in a geo URI.
        assertEquals("geo:48.844299,2.374300?q=48.844299,2.374300", shadowOf(trips).getNextStartedActivity().getDataString());
    }
}
