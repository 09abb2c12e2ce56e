package com.callebex.reservation.app;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.squareup.picasso.Picasso;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * The host's part: Robolectric creates a new Application for every test in one JVM, where Android
 * starts a new process. Library singletons that an Application sets once per process are cleared
 * before each one is created: Picasso refuses a second setSingletonInstance, and the receivers
 * that one test's services registered with the LocalBroadcastManager would hear the next test's
 * broadcasts.
 */
public class NewProcessPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Before the sandbox's first test there is no main looper yet, and no Picasso either;
        // touching Picasso then would fail its static initialisation.
        if (Looper.getMainLooper() == null) {
            return;
        }
        clear(Picasso.class, "singleton");
        clear(LocalBroadcastManager.class, "mInstance");
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field singleton = type.getDeclaredField(name);
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
