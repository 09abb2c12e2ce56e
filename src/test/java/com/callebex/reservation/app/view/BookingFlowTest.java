/*
 * Walks the booking screens with touches and clicks, then checks the result both on screen and in
 * the fleet server's records. newBooking opens the booking screen from the home screen. touch,
 * pickStation and pick fill the form through the window's touch events and the pickers, search
 * taps Search and reads the listed plates, and validate confirms and returns the result message.
 * After each input the helpers call AppHost.frames so the UI settles before the next step reads
 * views. Tests that end on the result screen click its button, check that the activity is
 * finishing, and destroy it through AppHost.
 */
package com.callebex.reservation.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.AppHost;
import com.callebex.spinnerwheel.antistatic.spinnerwheel.AbstractWheel;
import com.callebex.stubs.fleet.FleetServer;

import org.joda.time.DateTime;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The booking flow from the home screen's new-booking button (AssignationActivity) and from a
 * reservation's update button (ReservationActivity): search, vehicle list, planning, validation.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingFlowTest {

    /**
     * The home screen reached after login; flows start from it, and its tabs are checked at the
     * end.
     */
    private Activity main;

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
        main = AppHost.next(AppHost.logIn("alice", "alice-secret"));
    }

    private Activity newBooking() throws Exception {
        // The new-booking button leads to the booking activity, which AppHost.next returns.
        main.findViewById(R.id.bt_newBooking).performClick();
        Activity booking = AppHost.next(main);
        AppHost.frames(booking);
        return booking;
    }

    /** A finger's tap on the view, through the window (the search form and station list act on touches). */
    private static void tap(Activity activity, View view) {
        // Window coordinates of the view's top-left corner. The touch lands 2 px inside it, so a
        // view at (100, 300) receives down and up at (102, 302).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Dispatched from the decor view so the hierarchy routes the touch to whatever view lies
        // at that point.
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
        // The up comes 1 ms after the down at the same point, which makes it a tap and not a drag.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, at[0] + 2, at[1] + 2, 0));
        AppHost.frames(activity);
    }

    private static void touch(Activity activity, int fieldId) {
        tap(activity, activity.findViewById(fieldId));
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // Scrolled first so the holder at that position exists, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.scrollToPosition(position);
        AppHost.frames(activity);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void pickStation(Activity activity, int position) {
        // Touching the field opens the station list, and the row at the given position is then
        // tapped.
        touch(activity, R.id.et_stationPickUp);
        tap(activity, row(activity, R.id.rv_stationList, position));
    }

    /** Picks the day so many days after today in the calendar, and the hour on the wheels. */
    private static void pick(Activity activity, int fieldId, int daysAhead, int hour) {
        touch(activity, fieldId);
        // The calendar row is the day of month minus one plus the days ahead, counted from the
        // first of the current month. On the 20th, 3 days ahead is row 22, the 23rd.
        row(activity, R.id.dpv_pickerView, DateTime.now().getDayOfMonth() - 1 + daysAhead).performClick();
        ((AbstractWheel) activity.findViewById(R.id.whv_hour)).setCurrentItem(hour);
        ((AbstractWheel) activity.findViewById(R.id.whv_minute)).setCurrentItem(0);
        // OK applies the chosen day with the hour from the hour wheel and minute 0.
        activity.findViewById(R.id.bt_ok).performClick();
        AppHost.frames(activity);
    }

    private static String day(int daysAhead, int hour) {
        // The text the form shows for that slot, with the minutes always 00 to match the minute
        // wheel set to 0.
        return DateTime.now().plusDays(daysAhead).withHourOfDay(hour).toString("dd-MM-yyyy HH:00");
    }

    /** The vehicles the search lists, by plate, after tapping Search. */
    private static List<String> search(Activity activity) {
        activity.findViewById(R.id.bt_search).performClick();
        AppHost.frames(activity);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_assignationList);
        List<String> plates = new ArrayList<>();
        // Reads only the child views that are laid out. When no list is shown, as when no vehicle
        // is found, the result is empty.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            plates.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_vehiclePlate)).getText().toString());
        }
        return plates;
    }

    /** The toolbar is tall enough for its Up button and items below the status bar padding. */
    private static void assertBarShows(Activity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every toolbar child must end within the toolbar's height, so nothing is cut off at
            // its bottom.
            assertTrue(toolbar.getChildAt(i).getBottom() <= toolbar.getHeight());
        }
    }

    /** Taps Confirm on the validation screen and returns the result screen's message. */
    private static String validate(final Activity activity) throws Exception {
        activity.findViewById(R.id.bt_validate).performClick();
        // The message appears only after the server answers; the wait ends when the view exists
        // and holds text.
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View result = activity.findViewById(R.id.tv_message);
                return result != null && ((TextView) result).length() > 0;
            }
        });
        return ((TextView) activity.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void newBookingIsCreatedOnTheServerAndListedInTheNextTab() throws Exception {
        Activity booking = newBooking();
        pickStation(booking, 0);
        pick(booking, R.id.et_startDateTime, 3, 10);
        pick(booking, R.id.et_endDateTime, 3, 12);
        touch(booking, R.id.et_moreOptions);
        booking.findViewById(R.id.cb_private).performClick();
        ((TextView) booking.findViewById(R.id.et_extReference)).setText("TRIP-42");
        // Back is sent as a key down and up pair; the description asserted next shows the form
        // again, with the options text.
        booking.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        booking.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.frames(booking);
        // The description covers the station, both slots and the options, which show private use
        // with the reference.
        assertTrue(AppHost.describe(booking).startsWith("AssignationActivity | New reservation | Gare de Lyon | "
                + day(3, 10) + " | " + day(3, 12) + " | Private use, TRIP-42 | Search"));
        // Two vehicles are offered for that station and slot, and going back and searching again
        // gives the same two.
        assertEquals(2, search(booking).size());
        // Back to the form, which searches again with what it shows
        booking.onBackPressed();
        AppHost.frames(booking);
        assertEquals(2, search(booking).size());

        // Books the second listed vehicle, which the server records as vehicle 101.
        row(booking, R.id.rv_assignationList, 1).findViewById(R.id.bt_bookVehicle).performClick();
        AppHost.frames(booking);
        String message = validate(booking);
        List<FleetServer.Reservation> reservations = AppHost.fleet().reservations("alice");
        // The newest of the account's reservations is the one just created.
        FleetServer.Reservation created = reservations.get(reservations.size() - 1);
        assertEquals("Reservation " + created.id + " has been created.", message);
        assertEquals(101, created.vehicleId);
        assertEquals(day(3, 10) + " " + day(3, 12), new DateTime(created.begin).toString("dd-MM-yyyy HH:mm")
                + " " + new DateTime(created.end).toString("dd-MM-yyyy HH:mm"));
        // Checking private use is stored as professionalUsage false.
        assertEquals("TRIP-42 false", created.extReference + " " + created.professionalUsage);

        ((View) booking.findViewById(R.id.tv_message).getParent()).findViewById(R.id.bt_validate).performClick();
        // The result screen's button finishes the booking activity.
        assertTrue(booking.isFinishing());
        // Destroyed before the home screen's tabs are used again.
        AppHost.destroy(booking);
        ((TabLayout) main.findViewById(R.id.tl_tab)).getTabAt(1).select();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_refresh, 0);
        // The second tab's list is expected to hold 2 items after the refresh.
        final RecyclerView next = (RecyclerView) main.findViewById(R.id.rv_reservationList);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return next.getAdapter().getItemCount() == 2;
            }
        });
    }

    @Test
    public void planningShowsTheVehiclesBookingsAndATakenSlotIsRefusedWithTheCodesMessage() throws Exception {
        Activity booking = newBooking();
        pickStation(booking, 0);
        // Searches with the form's default slot, then opens the first vehicle's planning.
        search(booking);
        row(booking, R.id.rv_assignationList, 0).findViewById(R.id.bt_planningVehicle).performClick();
        AppHost.frames(booking);
        final WeekView planning = (WeekView) booking.findViewById(R.id.wv_planning);
        final DateTime now = DateTime.now();
        final List<WeekViewEvent> events = new ArrayList<>();
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                events.clear();
                // Asks the planning's month loader for this month and the next, so bookings across
                // a month change are included. The wait repeats until more than one event comes
                // back.
                events.addAll(planning.getMonthChangeListener().onMonthChange(now.getYear(), now.getMonthOfYear()));
                events.addAll(planning.getMonthChangeListener().onMonthChange(now.plusMonths(1).getYear(), now.plusMonths(1).getMonthOfYear()));
                return events.size() > 1;
            }
        });
        // The draft (id 0) of the searched slot, and AB-123-CD's bookings: Alice's running one and Bob's
        Set<Long> ids = new HashSet<>();
        for (WeekViewEvent event : events) {
            ids.add(event.getId());
        }
        assertTrue(ids.containsAll(Arrays.asList(0L, 5000L, 5002L)));
        assertBarShows(booking);
        // Opening the planning for the searched slot showed the conflict toast.
        assertEquals(booking.getString(R.string.reservation_conflict), ShadowToast.getTextOfLatestToast());

        int booked = AppHost.fleet().reservations("alice").size();
        // Clicking the first event opens a dialog, and its positive button proceeds to validation
        // with that slot.
        planning.getEventClickListener().onEventClick(events.get(0), null);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.frames(booking);
        // The server refuses the taken slot, the result screen shows its message, and the
        // account's reservation count stays the same.
        assertEquals("The reservation could not be created: vehicle not available", validate(booking));
        assertEquals(booked, AppHost.fleet().reservations("alice").size());
    }

    @Test
    public void modifyingAReservationUpdatesIt() throws Exception {
        ((TabLayout) main.findViewById(R.id.tl_tab)).getTabAt(1).select();
        final RecyclerView next = (RecyclerView) main.findViewById(R.id.rv_reservationList);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the second tab's list shows a row with that button.
                return next.findViewById(R.id.bt_cancelReservation) != null;
            }
        });
        // This button opens the reservation's detail screen, which AppHost.next returns.
        next.findViewById(R.id.bt_cancelReservation).performClick();
        Activity detail = AppHost.next(main);
        detail.findViewById(R.id.bt_reservationUpdate).performClick();
        AppHost.frames(detail);
        // The update form starts from the reservation's current pick-up station.
        assertEquals("Gare de Lyon", ((TextView) detail.findViewById(R.id.et_stationPickUp)).getText().toString());
        pickStation(detail, 1);
        pick(detail, R.id.et_endDateTime, 2, 12);
        // La Defense's assignation asks for an external reference
        touch(detail, R.id.et_moreOptions);
        ((TextView) detail.findViewById(R.id.et_extReference)).setText("TRIP-43");
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.frames(detail);
        // Only IJ-789-KL matches the new station and options, both before and after going back to
        // the form.
        assertEquals("[IJ-789-KL]", search(detail).toString());
        detail.onBackPressed();
        AppHost.frames(detail);
        assertEquals("[IJ-789-KL]", search(detail).toString());

        row(detail, R.id.rv_assignationList, 0).findViewById(R.id.bt_bookVehicle).performClick();
        AppHost.frames(detail);
        // Updated in place: the id stays 5001, with vehicle 102, the new reference and end, and
        // version 1.
        assertEquals("Reservation 5001 has been updated.", validate(detail));
        FleetServer.Reservation updated = AppHost.fleet().reservation(5001);
        assertEquals(102, updated.vehicleId);
        assertEquals("TRIP-43", updated.extReference);
        assertEquals(day(2, 12), new DateTime(updated.end).toString("dd-MM-yyyy HH:mm"));
        assertEquals(1, updated.version);
        ((View) detail.findViewById(R.id.tv_message).getParent()).findViewById(R.id.bt_validate).performClick();
        assertTrue(detail.isFinishing());
        AppHost.destroy(detail);
    }

    @Test
    public void searchOffersThePickUpStationsVehiclesWithinTheirAssignationOnly() throws Exception {
        Activity booking = newBooking();
        assertBarShows(booking);
        // the user leaves the app with a picker open and comes back to the form
        touch(booking, R.id.et_startDateTime);
        // Pause and resume with the date picker open, as when the user leaves the app and returns.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(booking);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(booking);
        AppHost.frames(booking);
        pickStation(booking, 1);
        assertEquals("[IJ-789-KL]", search(booking).toString());
        assertBarShows(booking);

        booking.onBackPressed();
        AppHost.frames(booking);
        // An end 91 days ahead leaves no vehicle available, and the dialog shows the no-vehicle
        // text.
        pick(booking, R.id.et_endDateTime, 91, 12);
        assertEquals(0, search(booking).size());
        assertEquals(booking.getString(R.string.reservation_search_no_vehicle_available),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }
}
