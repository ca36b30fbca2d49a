/*
 * Runs the launch screen: it starts the monthly alarm service, fetches a Hijri calendar adjustment
 * over HTTP, obtains location permission, opens the bundled database and then opens MainActivity.
 * Two independent paths must both finish before the home screen opens. The Volley response or
 * error sets ishijriCalendarChecked, and the Download task sets isDownloadComplete; each path then
 * calls startNextScreen. startNextScreen re-checks the Ramadhan flag in the background and calls
 * goToHome, which proceeds only once both flags are true, so whichever path ends last opens home.
 * Permission comes either straight from the system dialog or first through PermissionActivity,
 * whose answer returns via onActivityResult.
 */
package com.ralmerel.adhantunisie.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralmerel.adhantunisie.AdhanApp;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.database.AssetDatabaseOpenHelper;
import com.ralmerel.adhantunisie.gcm.PlayServicesUtil;
import com.ralmerel.adhantunisie.gcm.TokenRegistration;
import com.ralmerel.adhantunisie.hijri.HijriCalendar;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.rx.BackgroundWork;
import com.ralmerel.adhantunisie.services.SetAlarmForMonth;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Request code for PermissionActivity, matched in onActivityResult.
     */
    public static final int PERMISSION_ACTIVITY_RESULT_CODE = 13;
    private static final String TAG = "SplashScreenActivity";
    /**
     * Set by either Volley callback and, with isDownloadComplete, gates goToHome. Both flags are
     * written and read on the main thread, since Volley callbacks, onPostExecute and the observeOn
     * main-thread callbacks all run there.
     */
    private boolean ishijriCalendarChecked = false;
    private boolean isDownloadComplete = false ;
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spash_screen);

        //begin of bg start service for set alarm
        Intent adhanService = new Intent(SplashScreenActivity.this, SetAlarmForMonth.class);
        startService(adhanService);
        //end of bg start service for set alarm
        PreferenceManager.getInstance(SplashScreenActivity.this).setIsRamadhan(true);
        AdhanApp.isForeground = true;
        // Starts the Hijri path, which runs alongside the permission and download path below.
        getHijriCalendarJson();


        // check for asking for location permission
            if (SplashScreenActivity.getPermissionStatus(SplashScreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                displayPermission();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        SplashScreenActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                startActivityForResult(new Intent(SplashScreenActivity.this, PermissionActivity.class), PERMISSION_ACTIVITY_RESULT_CODE);
                            }
                        });
                    }
                }, 1000);

        }
    }
    /**
     * Start registration service to google GCM server.
     */
    protected void startRegistrationTask() {

        if (PlayServicesUtil.arePlayServicesAvailable(this)) {
            new TokenRegistration(this).startRegistration();
        } else {
            PlayServicesUtil.onGooglePlayServicesUnavailable(this);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the one used by displayPermission. Only the first result is checked, which
            // for that request is coarse location because it is listed first.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // GCM registration and the database task start only after this grant; a
                    // refusal closes the splash without reaching home.
                    startRegistrationTask();
                    new Download().execute();
                } else {
                    SplashScreenActivity.this.finish();
                }
            }
        }
    }
    /**
     * Runs HijriCalendar.checkIfStillRamadhanMonth on a new thread and stores the Boolean in
     * preferences on the main thread. goToHome is called on both completion and error, so a failed
     * check still lets startup continue with the earlier flag value. Each of the two startup paths
     * calls this once, so the check runs twice.
     */
    private void startNextScreen() {
        new BackgroundWork() {
            @Override
            public Object doInBackground() throws Exception {
                return HijriCalendar.checkIfStillRamadhanMonth();
            }
        }.getWorker()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        goToHome();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        goToHome();
                    }
                })
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object isRamadhan) {
                        Log.d(TAG, "getRamadhanJson: " + isRamadhan);
                        PreferenceManager.getInstance(SplashScreenActivity.this).setIsRamadhan((Boolean) isRamadhan);


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Already handled by doOnError above; this only keeps the error from
                        // being thrown again.
                        Log.d(TAG, "getRamadhanJson: " + throwable);
                    }
                });

    }
    /**
     * Example: if the Volley reply arrives first, its call finds isDownloadComplete false and does
     * nothing. The call made two seconds after the download finishes then finds both flags true
     * and opens MainActivity.
     */
    private void goToHome() {
        // isFinishing: a second run that also finds both flags set does not open home again.
        if(ishijriCalendarChecked && isDownloadComplete && !isFinishing()) {
            Intent mIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
            startActivity(mIntent);
            finish();
        }
    }
    /**
     * Returns true only when the permission is already granted.
     */
    public static boolean getPermissionStatus(Activity activity, String androidPermissionName) {
        if (ContextCompat.checkSelfPermission(activity, androidPermissionName) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(activity, androidPermissionName);
            return false;
        }
        return true;
    }
    private void getHijriCalendarJson() {
        final String urlJsonObj = "http://prayer-times.example/adhan/is_ramadhan.php";
        // Creating volley request obj
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlJsonObj, "",
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // If the key is missing, getInt throws and the stored adjustment is
                            // kept. The flag is set and startNextScreen runs either way.
                            int hijriCalendarAdjustWith  = response.getInt("hijriCalendarAdjustWith");
                            PreferenceManager.getInstance(SplashScreenActivity.this).setHijriCalendarAdjustWith("" + hijriCalendarAdjustWith);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ishijriCalendarChecked = true;
                        startNextScreen();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error still counts as checked, so the stored adjustment is
                // kept and startup continues.
                ishijriCalendarChecked = true;
                VolleyLog.d("Adhan_log", "Error: " + error.getMessage());
                startNextScreen();
            }
        }){
            @Override
            public Priority getPriority() {

                // IMMEDIATE puts this request ahead of lower-priority requests in the same queue.
                return Priority.IMMEDIATE;
            }
        };
        // A new request queue is created on every call; onDestroy stops its threads.
        mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        mRequestQueue.add(jsonObjReq);
    }

    @Override
    protected void onDestroy() {
        // mRequestQueue is assigned by getHijriCalendarJson during onCreate, before the activity
        // can be destroyed.
        mRequestQueue.stop();
        super.onDestroy();
    }
    private void displayPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // PermissionActivity.IS_ALLOW decides whether the system dialog is shown or the app
            // closes.
            case PERMISSION_ACTIVITY_RESULT_CODE: {
                if (PermissionActivity.IS_ALLOW) {
                    displayPermission();
                } else {
                    SplashScreenActivity.this.finish();
                }
                break;
            }
        }
    }
    /**
     * Opens the database through AssetDatabaseOpenHelper on a background thread and closes it on
     * the main thread afterwards. doInBackground always returns false, so onPostExecute always
     * takes the two-second delayed branch before calling startNextScreen.
     */
    class Download extends AsyncTask<Void, Void, Boolean> {

        SQLiteDatabase db = null;

        protected Boolean doInBackground(Void... params) {
            AssetDatabaseOpenHelper adb = new AssetDatabaseOpenHelper(SplashScreenActivity.this);
            db = adb.openDatabase();

            return false;
        }

        protected void onPostExecute(final Boolean exists) {
            super.onPostExecute(exists);
            if( db != null ){
                db.close();
            }
            // Set before startNextScreen so that goToHome, reached through that call, sees the
            // download as done.
            isDownloadComplete = true;
            if(exists)
                startNextScreen();
            else{

                // we put a delay to give time to the UI to be completely initalized
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        startNextScreen();
                    }
                }, 2000);
            }
        }
    }
}
