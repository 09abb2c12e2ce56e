/*
 * Checks the home screen's two tabs after sign-in against the fleet server that AppHost runs for
 * the class. The first test books a second reservation two days ahead, checks the order of the
 * next tab's rows by plate, then checks the current tab after a refresh and opens a next
 * reservation's detail screen. The second test signs in as a user with no active reservation and
 * checks that the refresh spinner stops and only the empty layout shows. Views are read after
 * waiting on AppHost.waitFor, because list and detail answers arrive asynchronously.
 */
package com.callebex.reservation.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.AppHost;
import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.view.activity.ReservationActivity;
import com.callebex.reservation.sdk.service.callbacks.ReservationDetailCallback;
import com.callebex.reservation.sdk.service.constants.ErrorCode;
import com.callebex.reservation.sdk.service.model.ReservationFilter;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.sdk.service.constant.HttpStatus;

import org.joda.time.DateTime;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Home tabs: the signed-in user's current and next reservations from the fleet stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHost.start();
    }

    @AfterClass
    public static void stopServers() {
        AppHost.stop();
    }

    @Test
    public void nextTabListsTheUpcomingOnesByPickupAndCurrentTabTheActiveOne() throws Exception {
        final Activity main = AppHost.next(AppHost.logIn("alice", "alice-secret"));
        // a second upcoming booking, two days ahead on the active one's vehicle
        final AtomicReference<KiwyReservation> booked = new AtomicReference<>();
        // Milliseconds are set to 0 so the start is a whole second. Two days ahead keeps it clear
        // of the active reservation; the booking lasts start + 2 hours on vehicle 1000.
        DateTime start = DateTime.now().plusDays(2).withMillisOfSecond(0);
        ((ReservationApplication) main.getApplication()).getVehicleService().createReservation(
                new ReservationFilter.CreateBuilder(1000L, start, start.plusHours(2), "TRIP", false, false).build(),
                new ReservationDetailCallback() {
                    @Override
                    public void onReservationDetail(KiwyReservation kiwyReservation) {
                        booked.set(kiwyReservation);
                    }

                    @Override
                    public void onResult(HttpStatus httpStatus, ErrorCode errorCode) {
                    }
                });
        // The booking must exist on the server before the next tab loads, or the list would miss
        // it.
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return booked.get() != null;
            }
        });
        ((TabLayout) main.findViewById(R.id.tl_tab)).getTabAt(1).select();
        final RecyclerView next = (RecyclerView) main.findViewById(R.id.rv_reservationList);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for more than one item and for a bound plate view, so both the data and at
                // least one laid-out row are there.
                return next.getAdapter().getItemCount() > 1 && next.findViewById(R.id.tv_vehiclePlate) != null;
            }
        });
        // the active one (under 30 minutes from its pickup) is left out; the rest by pickup
        assertEquals(2, next.getAdapter().getItemCount());
        // Rows are expected in pickup order; position 1 shows the same plate as the current tab
        // below, the vehicle booked above.
        assertEquals("EF-456-GH", plateAt(next, 0));
        assertEquals("AB-123-CD", plateAt(next, 1));

        // Back on the current tab, a refresh reads the active reservation (the next tab's request
        // filled the cache)
        ((TabLayout) main.findViewById(R.id.tl_tab)).getTabAt(0).select();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_refresh, 0);
        // Visible only once the refresh has shown an active reservation that can be recovered.
        final View current = main.findViewById(R.id.layout_reservation_recoverable);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current.getVisibility() == View.VISIBLE;
            }
        });
        // The text is model and plate together, here "Renault AB-123-CD".
        assertEquals("Renault AB-123-CD", ((TextView) main.findViewById(R.id.tv_vehicleModelRecoverable)).getText().toString());

        ((TabLayout) main.findViewById(R.id.tl_tab)).getTabAt(1).select();
        // findViewById on the RecyclerView returns the first matching descendant, which is the
        // cancel button of the first laid-out row.
        next.findViewById(R.id.bt_cancelReservation).performClick();
        Activity detail = AppHost.next(main);
        assertEquals(ReservationActivity.class, detail.getClass());
        // The first next row belongs to reservation 5001, and the detail screen receives it in the
        // "com.callebex.INTENT_RESERVATION" extra.
        assertEquals(Long.valueOf(5001), ((KiwyReservation) detail.getIntent().getParcelableExtra("com.callebex.INTENT_RESERVATION")).getId());
    }

    @Test
    public void aUserWithNoActiveReservationSeesTheEmptyLayout() throws Exception {
        final Activity main = AppHost.next(AppHost.logIn("bob", "bob-secret"));
        ((TabLayout) main.findViewById(R.id.tl_tab)).getTabAt(1).select();
        final RecyclerView next = (RecyclerView) main.findViewById(R.id.rv_reservationList);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return next.findViewById(R.id.tv_vehiclePlate) != null;
            }
        });
        ((TabLayout) main.findViewById(R.id.tl_tab)).getTabAt(0).select();
        // Runs frames so the toolbar menu is set up for the current tab before refresh is
        // triggered.
        AppHost.frames(main);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        final MenuItem refresh = toolbar.getMenu().findItem(R.id.action_refresh);
        toolbar.getMenu().performIdentifierAction(R.id.action_refresh, 0);
        // the refresh icon turns until the list has answered and been shown
        assertNotNull(refresh.getActionView());
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Frames run on each poll so the answer is shown and the action view can be
                // removed.
                AppHost.frames(main);
                return refresh.getActionView() == null;
            }
        });
        // Once the spinner stops, only the empty layout is visible; the recoverable and started
        // layouts are both gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_reservation_empty).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_reservation_recoverable).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_reservation_started).getVisibility());
    }

    /** The plate that row shows, bound as the list binds it (the screen has room for one row). */
    private static String plateAt(RecyclerView list, int position) {
        // Binds a new holder directly, so the result does not depend on which rows are laid out or
        // scrolled into view.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        // The holder is never attached to the list; only the text set during binding is read.
        adapter.bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.tv_vehiclePlate)).getText().toString();
    }
}
