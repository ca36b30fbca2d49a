/*
 * Holds a single static WakeLock, created on first use from the application context so that it
 * outlives the caller.
 */
package com.ralmerel.adhantunisie.receiver;

import android.content.Context;
import android.os.PowerManager;

import java.util.concurrent.TimeUnit;

/**
 * One wake lock for the whole process. It wakes the screen when taken and, since nothing waits
 * on it, lets go by itself after a minute; taking it again restarts that minute.
 */
public class StaticWakeLock {

    private static final long LOCK_TIMEOUT = TimeUnit.MINUTES.toMillis(1);
    private static PowerManager.WakeLock wakeLock = null;

    @SuppressWarnings("deprecation")
    public static void lockOn(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK is deprecated, hence the warning suppression. ACQUIRE_CAUSES_WAKEUP
            // turns the screen on at acquire, and ON_AFTER_RELEASE keeps it on briefly after
            // release.
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, "adhan:StaticWakeLock");
            // Not counted: however many callers took it, one timeout releases it.
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(LOCK_TIMEOUT);
    }
}
