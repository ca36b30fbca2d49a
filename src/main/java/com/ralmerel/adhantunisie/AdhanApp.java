/*
 * Prepares shared services before any screen runs: onCreate opens the ActiveAndroid ORM on the
 * app's database, then builds the Dagger component once and keeps it for getApplicationComponent.
 * Screens set and clear the static foreground flag from their own resume and pause.
 */
package com.ralmerel.adhantunisie;

import android.app.Application;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.garvalix.labs.adhantun.component.ApplicationComponent;
import com.garvalix.labs.adhantun.component.DaggerApplicationComponent;
import com.garvalix.labs.adhantun.module.ApplicationModule;

/**
 * The application: opens the ORM on the app's database and keeps the one dependency component.
 */
public class AdhanApp extends Application {

    private static final String TAG = "AdhanApp";

    /** Set while one of the app's screens is in front. */
    public static boolean isForeground;

    private ApplicationComponent applicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the component is built, so the ORM is already open when the module is
        // created.
        ActiveAndroid.initialize(this);
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    /**
     * Null until onCreate has run.
     */
    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    /** Analytics are not part of this build: the screen name goes to the log. */
    public void trackScreenView(String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }
}
