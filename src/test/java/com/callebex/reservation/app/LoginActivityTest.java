/*
 * Checks the login screen against the local key and fleet servers AppHost starts once for the
 * class. Valid seeded credentials lead to MainActivity with the drawer filled from the user
 * record. A wrong password leaves the user on login with a refusal dialog. Each test builds its
 * own LoginActivity through AppHost.logIn.
 */
package com.callebex.reservation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.view.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHost.start();
    }

    @AfterClass
    public static void stopServers() {
        AppHost.stop();
    }

    @Test
    public void seededUserLandsOnMainWithHisDetailsInTheDrawer() throws Exception {
        Activity login = AppHost.logIn("alice", "alice-secret");
        // next() runs the looper for up to ten seconds until login starts an activity, so this
        // also covers the round trip to the servers.
        Activity main = AppHost.next(login);

        assertEquals(MainActivity.class, main.getClass());
        assertTrue(login.isFinishing());
        // KiwyUser's phone and email getters carry the last and first names, its city the email
        assertEquals("Martin Alice", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("alice@callebex.test", ((TextView) main.findViewById(R.id.tv_email)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStaysOnLogin() throws Exception {
        assertRefusedWith(AppHost.logIn("alice", "not-her-password"), "error user password");
    }

    private void assertRefusedWith(Activity login, String message) throws Exception {
        // The refusal dialog appears only after the background login request posts back, so the
        // looper runs until Robolectric records one.
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        assertEquals(message, ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
