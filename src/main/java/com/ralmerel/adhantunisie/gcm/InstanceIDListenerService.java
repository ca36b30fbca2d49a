package com.ralmerel.adhantunisie.gcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Service used for receiving GCM device token refreshes.
 */
public class InstanceIDListenerService extends FirebaseInstanceIdService {

    /**
     * Called when the instance ID token is refreshed.
     * Starts a new token registration.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // A refreshed token invalidates the old one, so registration is run again with the new
        // token.
        new TokenRegistration(this).startRegistration();
    }
}
