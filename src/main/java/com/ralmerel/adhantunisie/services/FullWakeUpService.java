/*
 * A service that is only ever started, never bound, and does all its work in onStartCommand.
 */
package com.ralmerel.adhantunisie.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralmerel.adhantunisie.activities.FullWakeUpActivity;

/**
 * Started by WakeLockReceiver while the wake lock is held: brings up FullWakeUpActivity, which
 * turns the screen on over the lock screen, then stops.
 */
public class FullWakeUpService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind; the service runs only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent wakeUp = new Intent(getApplicationContext(), FullWakeUpActivity.class);
        // Started from a service, so the activity needs its own task.
        wakeUp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(wakeUp);
        // Stops right after launching the activity. START_NOT_STICKY means the system does not
        // recreate it if it is killed, since nothing is left to redo.
        stopSelf();
        return START_NOT_STICKY;
    }
}
