package com.callebex.reservation.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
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
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.sdk.api.KeycoreApi;
import com.callebex.stubs.fleet.FleetServer;
import com.callebex.stubs.keycore.KeyServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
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
    /** The started services running, by class, and the application they run in. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application servicesHost;
    /** The activities next() started, to end them as Android does. */
    private static final Map<Activity, ActivityController<? extends Activity>> activities = new WeakHashMap<>();
    private static int startId;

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

    /**
     * Android's part for started services, which Robolectric only records: each intent the app
     * started or stopped since the last call reaches its service, in order. A service is created on
     * its first intent and kept, one instance as on a device, until it stops itself or is stopped;
     * an IntentService handles its intent and ends. KiwyService is left out: it is bound, and
     * Robolectric created it for the binding.
     */
    public static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (servicesHost != app) {
            servicesHost = app;
            services.clear();
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
            if (type == KiwyService.class) {
                continue;
            }
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
                continue;
            }
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(type, intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
            if (shadowOf(service.get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The running instance of a started service, or null. */
    public static <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> service = services.get(type.getName());
        return service == null || servicesHost != RuntimeEnvironment.getApplication() ? null : type.cast(service.get());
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
        ActivityController<? extends Activity> activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        activities.put(activity.get(), activity);
        return activity.get();
    }

    /** Android's part once an activity that next() started has finished: it is paused, stopped and destroyed. */
    public static void destroy(Activity activity) {
        activities.remove(activity).pause().stop().destroy();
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
