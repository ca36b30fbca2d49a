/*
 * Helpers shared by the Robolectric tests: start resets the app's static state and returns the
 * test's application with its preferences and database ready, and startedService searches the
 * queue of services the application has started. Tests call start in their setup before building
 * any screen, so every screen sees the reset singletons.
 */
package com.ralmerel.adhantunisie;

import android.app.Application;
import android.content.Intent;

import com.ralmerel.adhantunisie.activities.MainActivity;
import com.ralmerel.adhantunisie.database.AssetDatabaseOpenHelper;
import com.ralmerel.adhantunisie.devicemode.DeviceMode;
import com.ralmerel.adhantunisie.location.GpsRefresh;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.receiver.StaticWakeLock;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric gives each test a new application but keeps the app's static singletons: this
 * clears them, as a new process would, and opens the shipped database as the splash does.
 */
public final class FreshProcess {

    public static Application start() throws Exception {
        // Nulling these static instances makes each getInstance build a new object bound to this
        // test's application instead of an earlier test's.
        clear(PreferenceManager.class, "preferenceManager");
        clear(DeviceMode.class, "DEVICE_MODE");
        clear(StaticWakeLock.class, "wakeLock");
        clear(EventBus.class, "defaultInstance");
        // Listeners and flags left by an earlier test are dropped, so its screens are no longer
        // called back.
        GpsRefresh.modificationListener = null;
        GpsRefresh.isAlertShown = false;
        GpsRefresh.isUserNotified = false;
        MainActivity.modificationListener = null;
        AdhanApp.isForeground = false;
        Application app = RuntimeEnvironment.getApplication();
        // Creating the preferences singleton here binds it to this application before any screen
        // asks for it.
        PreferenceManager.getInstance(app);
        new AssetDatabaseOpenHelper(app).openDatabase().close();
        return app;
    }

    /** The next service started by the app of the given class (earlier ones are skipped). */
    public static Intent startedService(Class<?> service) {
        Intent intent;
        // Each call takes intents off the queue, so services started before the match are gone for
        // later calls.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        // fail throws, so the null return after it is never reached.
        fail("not started: " + service.getSimpleName());
        return null;
    }

    private static void clear(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        // The null target works because the fields named by the callers are static.
        f.set(null, null);
    }
}
