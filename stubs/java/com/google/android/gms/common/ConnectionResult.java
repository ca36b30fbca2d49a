// Stand-in for Google Play services' ConnectionResult (a program on the device that these machines
// lack), written for this project: the status codes of a Play services check.
package com.google.android.gms.common;

/**
 * Only these five status codes and no instances here, unlike the real class, which has public
 * constructors.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SERVICE_INVALID = 9;

    private ConnectionResult() {
    }
}
