/*
 * Drives the reservation app through AppHost: it signs in, switches to the second tab, waits for a
 * reservation's cancel button, opens the detail screen, cancels from there, then checks the
 * on-screen message and the fleet server's own record. AppHost.start in @BeforeClass must run
 * before any logIn, and AppHost.stop runs once after all tests. Each step polls a Callable through
 * AppHost.waitFor because the list and the detail screen fill in asynchronously.
 */
package com.callebex.reservation.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.AppHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Reservation detail: a reservation not yet in use is cancelled on the fleet stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationDetailTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHost.start();
    }

    @AfterClass
    public static void stopServers() {
        AppHost.stop();
    }

    @Test
    public void cancellingANextReservationRemovesItFromTheServer() throws Exception {
        final Activity main = AppHost.next(AppHost.logIn("alice", "alice-secret"));
        ((TabLayout) main.findViewById(R.id.tl_tab)).getTabAt(1).select();
        final RecyclerView next = (RecyclerView) main.findViewById(R.id.rv_reservationList);
        // The cancel button only exists once the list has been bound, so clicking before this wait
        // could dereference null.
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return next.findViewById(R.id.bt_cancelReservation) != null;
            }
        });
        next.findViewById(R.id.bt_cancelReservation).performClick();
        // detail is the activity AppHost.next returns after the click, and every later lookup is
        // made in it.
        final Activity detail = AppHost.next(main);

        final Button close = (Button) detail.findViewById(R.id.bt_reservationClose);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the button shows the cancel-reservation text, so the plate assertion
                // runs against a loaded detail rather than an empty layout.
                return close.getText().toString().equals(detail.getString(R.string.cancel_reservation));
            }
        });
        assertEquals("EF-456-GH", ((TextView) detail.findViewById(R.id.tv_vehiclePlate)).getText().toString());
        close.performClick();
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The message view is found only after the cancel click's outcome has been shown.
                return detail.findViewById(R.id.tv_message) != null;
            }
        });
        assertEquals(detail.getString(R.string.message_reservation_canceled), ((TextView) detail.findViewById(R.id.tv_message)).getText().toString());
        // Reservation 5001 is read from the fleet server itself, so the test proves the cancel
        // reached the server and did not only change the UI.
        assertTrue(AppHost.fleet().reservation(5001).cancelled);
    }
}
