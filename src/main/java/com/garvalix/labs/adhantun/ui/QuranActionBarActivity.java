/*
 * Works around Menu key handling on one group of devices by consuming the key press and opening
 * the options menu on release, and passes every other key to AppCompatActivity.
 */
package com.garvalix.labs.adhantun.ui;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

public abstract class QuranActionBarActivity extends AppCompatActivity {
    // The Menu key misbehaves on LGE devices running API 16
    private static final boolean sBuggyMenuVersion =
            Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN && "LGE".equalsIgnoreCase(Build.BRAND);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On affected devices the || short-circuits, so super never sees the Menu press.
        return (keyCode == KeyEvent.KEYCODE_MENU && sBuggyMenuVersion) ||
                super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_MENU && sBuggyMenuVersion) {
            openOptionsMenu();
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }
}
