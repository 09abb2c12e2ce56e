package com.callebex.reservation.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.view.activity.LoginActivity;

import com.callebex.reservation.sdk.net.KiwyApiClient;
import com.callebex.sdk.api.KeycoreApi;
import com.callebex.stubs.fleet.FleetServer;
import com.callebex.stubs.keycore.KeyServer;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The host's part of starting the app under Robolectric: the two stand-in servers on 127.0.0.1,
 * the URL properties pointing the app at them, and Robolectric's own binding of the manifest's
 * services (robolectric.bindRealServices), so that ReservationApplication's bindService reaches
 * a real KiwyService and gets its LocalBinder, as on a device. Call start() from @BeforeClass,
 * stop() from @AfterClass.
 */
public final class AppHost {

    private static KeyServer keyServer;
    private static FleetServer fleetServer;

    private AppHost() {
    }

    public static void start() throws Exception {
        keyServer = new KeyServer();
        fleetServer = new FleetServer(keyServer);
        System.setProperty("keycore.api.url", keyServer.start());
        System.setProperty("fleet.api.url", fleetServer.start());
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** Leaves the JVM as a new process would find it: no servers, URLs or clock offsets. */
    public static void stop() {
        fleetServer.stop();
        keyServer.stop();
        System.clearProperty("keycore.api.url");
        System.clearProperty("fleet.api.url");
        System.clearProperty("robolectric.bindRealServices");
        KeycoreApi.clockOffset = 0;
        KiwyApiClient.serverTimeOffset = 0;
    }

    public static FleetServer fleet() {
        return fleetServer;
    }

    public static KeyServer keys() {
        return keyServer;
    }

    /** Runs the main looper until the condition holds (background requests post back to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one started next, created and shown, as Android would do it. */
    public static Activity next(final Activity from) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs one second of frames: the looper and a draw pass every 16 ms, as animations need. */
    public static void frames(Activity activity) {
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(new Canvas(screen));
        }
    }

    /** Types the credentials on a new login screen and taps the login button. */
    public static Activity logIn(String username, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    /** The screen's class and the texts it shows, in layout order. */
    public static String describe(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.length() > 0) {
                text.append(" | ").append(textView.getText());
            } else if (textView.getHint() != null) {
                text.append(" | [").append(textView.getHint()).append("]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
