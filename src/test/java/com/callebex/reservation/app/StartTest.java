package com.callebex.reservation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.callebex.reservation.app.view.activity.LoginActivity;
import com.callebex.reservation.app.view.activity.MainActivity;
import com.callebex.reservation.app.view.activity.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: what Android does when the user taps the icon. ReservationApplication is created
 * from the manifest and binds KiwyService, then the launcher activity opens and leads to the next
 * screen, which is printed. Run it with: mvn -B test -Dtest=StartTest#start
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHost.start();
    }

    @AfterClass
    public static void stopServers() {
        AppHost.stop();
    }

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity screen = AppHost.next(splash);
        System.out.println("Screen: " + AppHost.describe(screen));
        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInUserStartsOnMain() throws Exception {
        AppHost.next(AppHost.logIn("bob", "bob-secret"));

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class, AppHost.next(splash).getClass());
    }
}
