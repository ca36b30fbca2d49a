/*
 * Wakes the device and shows this activity over the lock screen, keeping the screen on, then
 * finishes itself after one second. onDestroy clears the same five window flags before the window
 * goes away.
 */
package com.ralmerel.adhantunisie.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;

/**
 * full awake after 1 second
 *
 */
public class FullWakeUpActivity extends AppCompatActivity {

    public FullWakeUpActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            final Window win = getWindow();
            // Any failure while setting the flags is only printed, and the finish below is still
            // scheduled.
            win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            win.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        } catch (Exception e) {
            e.printStackTrace();
        }

        final Handler delayedView = new Handler();
        // The Handler is created on the main thread, so the Runnable already runs there, and
        // runOnUiThread runs its action at once. TimeUnit.SECONDS.toMillis(1) gives the 1000 ms
        // delay.
        delayedView.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FullWakeUpActivity.this.finish();
                    }
                });
            }

        }, TimeUnit.SECONDS.toMillis(1));


    }

    @Override
    protected void onDestroy() {

        try {
            final Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            win.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            win.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            win.clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
}
