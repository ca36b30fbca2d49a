package com.ralmerel.adhantunisie.gcm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ralmerel.adhantunisie.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Utility class for managing Google Play Services.
 * It helps in knowing if an application is ready to use google play services or not.
 */
@SuppressWarnings("deprecation")
public class PlayServicesUtil {

    /**
     * True only for SUCCESS. Every other code is false, including errors the user could resolve.
     */
    public static boolean arePlayServicesAvailable(Context context) {
        final int playServicesStatusCode = getPlayServicesStatusCode(context);
        return playServicesStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * Returns the status code defined in ConnectionResult.
     *
     * @param context
     * @return One of the status codes from ConnectionResult class.
     */
    public static int getPlayServicesStatusCode(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
    }

    /**
     * Shows a dialog to user in order to fix any issue related to google play services.
     * If the error is not resolvable by user, it shows a toast message and finishes the activity.
     *
     * @param context
     */
    public static void onGooglePlayServicesUnavailable(final Activity context) {
        final int playServicesStatusCode = getPlayServicesStatusCode(context);
        if (GoogleApiAvailability.getInstance().isUserResolvableError(playServicesStatusCode)) {
            // The result of the resolution flow comes back to the activity's onActivityResult with
            // request code 9000.
            final Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(context, playServicesStatusCode, 9000, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling re-checks the status, so the dialog keeps reappearing until the
                    // problem is resolved or becomes unresolvable.
                    onGooglePlayServicesUnavailable(context);
                }
            });
            errorDialog.show();
        } else {
            // Unresolvable status: the app cannot run here, so the user is told and the activity
            // is closed.
            Toast.makeText(context, R.string.toast_device_not_supported, Toast.LENGTH_LONG).show();
            context.finish();
        }

    }
}
