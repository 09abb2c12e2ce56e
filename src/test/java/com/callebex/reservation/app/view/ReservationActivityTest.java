/*
 * Runs the started reservation of the "alice" account through its detail screen: taking the key,
 * opening the detail, extending it and ending it. openStarted takes the key on the Current tab,
 * refreshes until the started layout shows, and opens the detail through the locate button; both
 * tests begin with it. The key server is read through AppHost.keys().key(9000), and the fleet
 * through AppHost.fleet(). Each test changes key and reservation state, so the servers are
 * restarted after every test and the next test starts from the same data.
 */
package com.callebex.reservation.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.AppHost;
import com.callebex.reservation.app.service.VehicleService;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Reservation screen (ReservationActivity, ReservationUpdateFragment, ReservationDetailPresenter) for the started
 * reservation, opened from the Current tab once its key is taken: extended and ended. Opening, cancelling and
 * modifying a next reservation are in ReservationDetailTest and BookingFlowTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationActivityTest {

    /**
     * The screen after sign-in; openStarted works on its Current tab.
     */
    private Activity main;

    @BeforeClass
    public static void startServers() throws Exception {
        AppHost.start();
    }

    /** New stand-ins for the next test, whose application is created before @Before runs. */
    @After
    public void restartServers() throws Exception {
        // Stopping and starting again drops the key taken and the end extended or returned by the
        // test that just ran.
        AppHost.stop();
        AppHost.start();
    }

    @AfterClass
    public static void stopServers() {
        AppHost.stop();
    }

    @Before
    public void signIn() throws Exception {
        main = AppHost.next(AppHost.logIn("alice", "alice-secret"));
    }

    private static void waitForText(final Activity activity, final int id) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A view that is present but empty does not count, since detail fields fill in
                // only after the reservation loads.
                return activity.findViewById(id) != null && ((TextView) activity.findViewById(id)).length() > 0;
            }
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Takes the key of the started reservation on the Current tab, then opens it with "find the vehicle". */
    private Activity openStarted() throws Exception {
        // The first refresh must show the recoverable layout before the key can be taken.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.layout_reservation_recoverable).getVisibility() == View.VISIBLE;
            }
        });
        main.findViewById(R.id.bt_getKey).performClick();
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The key is taken once the key server marks key 9000 as enabled.
                return AppHost.keys().key(9000).enabled;
            }
        });
        // A second refresh moves the Current tab from recoverable to started.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.layout_reservation_started).getVisibility() == View.VISIBLE;
            }
        });
        main.findViewById(R.id.bt_localizeVehicle).performClick();
        Activity detail = AppHost.next(main);
        waitForText(detail, R.id.tv_timePickup);
        // The close button's label end_reservation shows the detail opened in its started state.
        assertEquals(detail.getString(R.string.end_reservation), text(detail, R.id.bt_reservationClose));
        return detail;
    }

    private static void touch(View view) {
        // The end fields open their pickers on a touch down, not on a click. The event uses time 0
        // and position (0,0).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Sets the extend dialog's end through its date and time pickers. */
    private static void pickEnd(MaterialDialog dialog, DateTime end) {
        touch(dialog.findViewById(R.id.et_endDate));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run 0 to 11 and Joda months 1 to 12, so March (3) is passed as 2.
        date.updateDate(end.getYear(), end.getMonthOfYear() - 1, end.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog's button handler answers through the main looper
        shadowOf(Looper.getMainLooper()).idle();
        // Touched after the date is applied, so the time picker becomes the latest dialog.
        touch(dialog.findViewById(R.id.et_endTime));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(end.getHourOfDay(), end.getMinuteOfHour());
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void extendingTheStartedOneMovesItsKeyEndUpToTheTimeAvailable() throws Exception {
        Activity detail = openStarted();
        detail.findViewById(R.id.bt_reservationUpdate).performClick();
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof MaterialDialog;
            }
        });
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Bob's booking of the same car less the station's 15-minute buffer
        DateTime available = new DateTime(AppHost.fleet().reservation(5002).begin - 15 * 60000L);

        // One minute past the limit must disable the confirm button before the valid end is
        // picked.
        pickEnd(dialog, available.plusMinutes(1));
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        pickEnd(dialog, available);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitForText(detail, R.id.tv_message);
        assertEquals(detail.getString(R.string.message_reservation_extended), text(detail, R.id.tv_message));
        // The key end must equal the chosen end to the millisecond.
        assertEquals(available.getMillis(), AppHost.keys().key(9000).end);
    }

    @Test
    public void endingTheStartedOneGivesTheKeyBackAndStopsTracking() throws Exception {
        Activity detail = openStarted();
        NotificationManager notifications = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        // The started reservation shows notification 5198913 before it is ended.
        assertNotNull(shadowOf(notifications).getNotification(5198913));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clears the services started so far, so the next one read below comes from ending the
        // reservation.
        app.clearStartedServices();

        detail.findViewById(R.id.bt_reservationClose).performClick();
        waitForText(detail, R.id.tv_message);
        assertEquals(detail.getString(R.string.message_reservation_ended), text(detail, R.id.tv_message));
        // restitutedAt is set once the key has been given back.
        assertNotNull(AppHost.keys().key(9000).restitutedAt);
        Intent tracking = app.getNextStartedService();
        assertEquals(VehicleService.class.getName(), tracking.getComponent().getClassName());
        // The default of 1 makes a missing extra fail; the app must send action 0 to
        // VehicleService.
        assertEquals(0, tracking.getIntExtra("com.callebex.VEHICLE_SERVICE_ACTION", 1));
        // Ending removes notification 5198913.
        assertNull(shadowOf(notifications).getNotification(5198913));
    }
}
