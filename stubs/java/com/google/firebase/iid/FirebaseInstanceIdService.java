// Stand-in for Firebase's FirebaseInstanceIdService (a push service these machines lack), written
// for this project. A token refresh is delivered as the system would deliver it: the service is
// started with the action com.google.firebase.INSTANCE_ID_EVENT and calls onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseInstanceIdService extends Service {

    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    /** Called when the device token changed; FirebaseInstanceId.getInstance().getToken() gives it. */
    public void onTokenRefresh() {
        Log.d("FirebaseInstanceId", "token refreshed: " + FirebaseInstanceId.getInstance().getToken());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start counts as a refresh, whatever the intent's action, and the token itself
        // never changes in this stub.
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
