package com.callebex.reservation.app;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import butterknife.internal.DebouncingOnClickListener;

import com.squareup.picasso.Picasso;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * The host's part: Robolectric creates a new Application for every test in one JVM, where Android
 * starts a new process. Library singletons that an Application sets once per process are cleared
 * before each one is created: Picasso refuses a second setSingletonInstance, the receivers that
 * one test's services registered with the LocalBroadcastManager would hear the next test's
 * broadcasts, and a ButterKnife click at a test's end would leave clicks off for the next (they
 * come back once the main looper runs, which a new process's does).
 */
public class NewProcessPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Before the sandbox's first test there is no main looper yet, and no Picasso either;
        // touching Picasso then would fail its static initialisation.
        if (Looper.getMainLooper() == null) {
            return;
        }
        set(Picasso.class, "singleton", null);
        set(LocalBroadcastManager.class, "mInstance", null);
        set(DebouncingOnClickListener.class, "enabled", true);
    }

    private static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
