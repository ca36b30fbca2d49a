/*
 * Keeps the given activity's screen from turning off by adding FLAG_KEEP_SCREEN_ON to its window,
 * which holds while that window is shown.
 */
package com.ralmerel.adhantunisie.tools;

import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class KeepScreenOn {
    private AppCompatActivity context;

    public KeepScreenOn(AppCompatActivity context) {
        this.context = context;
    }
    public void keepOn(){
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
