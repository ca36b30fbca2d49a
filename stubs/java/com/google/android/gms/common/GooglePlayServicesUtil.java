// Stand-in for Google Play services' GooglePlayServicesUtil (a program on the device that these
// machines lack), written for this project: the stand-ins in stubs/ take the place of Play services,
// so they are always available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here, whatever the device; the real check inspects the Play services
        // installed.
        return ConnectionResult.SUCCESS;
    }
}
