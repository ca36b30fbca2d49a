/*
 * A single static check, callable from any class without passing a context.
 */
package com.ralmerel.adhantunisie.tools;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Network state for callers that hold no Context: the running application is taken from the
 * framework (ActivityThread.currentApplication) and asked through its ConnectivityManager.
 */
public class CheckInternet {

    private static final String TAG = "CheckInternet";

    /**
     * @return true when the active network is connected; false when there is none, or when no
     * application is running yet.
     */
    public static boolean isOnline() {
        Application app;
        try {
            // Reflection on a framework class outside the public SDK; any failure here, such as a
            // missing method, counts as offline.
            app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Log.d(TAG, "no application: " + e);
            return false;
        }
        if (app == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) app
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active; a network that exists but is still connecting also
        // counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
