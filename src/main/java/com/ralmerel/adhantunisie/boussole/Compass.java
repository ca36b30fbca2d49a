/*
 * Drives a compass screen. start() registers for accelerometer and magnetic-field events and
 * computes the great-circle bearing to Mecca from the saved latitude and longitude. Each sensor
 * event smooths the readings and turns them into a heading from true north. adjustArrow then
 * animates the compass arrow and the qibla arrow, prints the heading, and vibrates once when the
 * heading comes within two degrees of the qibla bearing. The caller must set the public view
 * fields before start(), and stop() ends the sensor callbacks.
 */
package com.ralmerel.adhantunisie.boussole;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * This class handle compass sensor
 */

public class Compass implements SensorEventListener {
    private static final String TAG = "Compass";
    public TextView orientationTv;
    public TextView qiblaDegrees;
    /**
     * Rebuilt on every sensor event for the stored location at altitude 0, only to supply the
     * magnetic declination.
     */
    private GeomagneticField gmf;
    private boolean canVibrate = true;
    private PreferenceManager preferenceManager;

    /**
     * Low-pass filtered sensor vectors; both start at zero, so early readings are pulled toward
     * zero until the filter settles.
     */
    private float[] mGravity = new float[3];
    private float[] mGeomagnetic = new float[3];
    private double azimuth = 0f;
    /**
     * The heading the compass arrow was last animated to; the next animation starts from its
     * negative, so the rotation has no jumps.
     */
    private float currectAzimuth = 0;
    public ImageView arrowView = null;
    public ImageView qiblaArrowView = null;
    /**
     * Mecca's longitude and latitude in degrees, the target of the qibla bearing.
     */
    private float longMakka = 39.826206f;
    private float latMakka = 21.422474f;
    private float latitude = 0f;
    private float longitude = 0f;
    /**
     * Initial bearing from the user to Mecca in degrees, in −180..180, measured clockwise from
     * north.
     */
    private float qiblaDegree = 0;
    /**
     * Holds the negative of the qibla arrow's last end angle, so -newQiblaDigree is where the next
     * qibla animation starts.
     */
    private float newQiblaDigree = 0f;

    private SensorManager sensorManager;

    private Sensor gsensor;
    private Sensor msensor;

    public Compass(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        gsensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        msensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        preferenceManager = PreferenceManager.getInstance(context);
    }

    /**
     * Registers both sensors at game rate and reads the saved location; the qiblaDegrees text view
     * must already be set, because it is written here.
     */
    public void start() {
        sensorManager.registerListener(this, gsensor, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, msensor, SensorManager.SENSOR_DELAY_GAME);

        latitude = (float) preferenceManager.getLatitude();
        longitude = (float) preferenceManager.getLongitude();
        qiblaDegree = qiblaDegrees(latitude, longitude);
        qiblaDegrees.setText(qiblaDegrees.getResources().getString(R.string.qibla) + " : " +
                Integer.valueOf(new DecimalFormat("#").format(qiblaDegree)));

    }

    // to stop the listener and save battery
    public void stop() {
        // Removes this listener from both sensors at once.
        sensorManager.unregisterListener(this);
    }

    private void adjustArrow() {
        if (arrowView == null) {
            Log.i(TAG, "arrow view is not set");
            return;
        }

        Log.i(TAG, "will set rotation from " + currectAzimuth + " to "
                + azimuth);

        // rotate the arrow
        Animation an = new RotateAnimation(-currectAzimuth, -(float) azimuth,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // The arrow is turned by the negative heading around its centre; fill-after keeps it at
        // the end angle once the 500 ms run is over.
        an.setDuration(500);
        an.setRepeatCount(0);
        an.setFillAfter(true);
        // Updated before the qibla animation is built, so the qibla target already uses the new
        // heading.
        currectAzimuth = (float) azimuth;

        // The qibla arrow turns to qiblaDegree − heading. Example: a bearing of 100 and a heading
        // of 30 turn it to 70; newQiblaDigree then becomes −70, so the next animation starts from
        // 70.
        Animation qiblaAnimation = new RotateAnimation(-newQiblaDigree,
                qiblaDegree - currectAzimuth,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Log.d("qibla", "" + qiblaDegree);
        newQiblaDigree = currectAzimuth - qiblaDegree;
        qiblaAnimation.setDuration(500);
        qiblaAnimation.setRepeatCount(0);
        qiblaAnimation.setFillAfter(true);

        arrowView.startAnimation(an);
        qiblaArrowView.startAnimation(qiblaAnimation);

        // The heading rounded to whole degrees by DecimalFormat; it serves both as the label and
        // as the centre of the vibration window.
        int heading = Integer.valueOf(new DecimalFormat("#").format(currectAzimuth));
        orientationTv.setText(heading + "°");

        /*Vibrate part*/
        ArrayList<Integer> az = new ArrayList<>();
        // A ±2° window around the heading. Example: heading 128 matches a qibla bearing from 126
        // to 130. The heading is in 0..360, so the bearing (−180..180) is taken in 0..360 too.
        az.add(heading - 2);
        az.add(heading - 1);
        az.add(heading);
        az.add(heading + 1);
        az.add(heading + 2);

        // canVibrate makes the device vibrate once on entering the window; it is re-armed only
        // after a reading falls outside.
        if (az.contains(Integer.valueOf(new DecimalFormat("#")
                .format((qiblaDegree + 360) % 360)))) {
            Vibrator v = (Vibrator) orientationTv.getContext()
                    .getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 500 milliseconds
            if (canVibrate) {
                v.vibrate(500);
            }
            canVibrate = false;
        } else {
            canVibrate = true;
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Each event updates one sensor's filtered vector, then recomputes the heading from both
     * vectors.
     */
    public void onSensorChanged(SensorEvent event) {

        synchronized (this) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Keeps 97% of the old value and adds 3% of the new reading, which smooths jitter
                // at the cost of lag.
                final float alpha = 0.97f;
                mGravity[0] = alpha * mGravity[0] + (1 - alpha) * event.values[0];
                mGravity[1] = alpha * mGravity[1] + (1 - alpha) * event.values[1];
                mGravity[2] = alpha * mGravity[2] + (1 - alpha) * event.values[2];
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                final float alpha = 0.97f;
                mGeomagnetic[0] = alpha * mGeomagnetic[0] + (1 - alpha) * event.values[0];
                mGeomagnetic[1] = alpha * mGeomagnetic[1] + (1 - alpha) * event.values[1];
                mGeomagnetic[2] = alpha * mGeomagnetic[2] + (1 - alpha) * event.values[2];
            }

            float[] R = new float[9];
            float[] I = new float[9];
            // Fails, for example during free fall; the heading and the arrows then stay as they
            // were.
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
            gmf = new GeomagneticField(latitude, longitude, 0,
                    System.currentTimeMillis());

            // check if the rotation matrix could be computed
            if (success) {
                float[] orientation = new float[3];
                // orientation contains: azimuth, pitch and roll
                SensorManager.getOrientation(R, orientation);

                // getOrientation gives a magnetic azimuth in −180..180; adding the declination
                // gives true north, and a negative result is moved up by 360. Example: an azimuth
                // of −10 with a declination of +2 gives −8, stored as 352.
                azimuth = Math.toDegrees(orientation[0]);
                double corrected = azimuth + (gmf != null ? gmf.getDeclination() : 0.0d);
                azimuth = (float) corrected;
                azimuth = corrected < 0.0d ? corrected + 360.0d : azimuth;
                adjustArrow();
            }
        }

    }

    /**
     * Initial great-circle bearing from (lat, lon) to Mecca: atan2(sin Δλ, cos φ·tan φk − sin
     * φ·cos Δλ). Example: a point on the equator at Mecca's longitude gives Δλ = 0, so atan2(0,
     * tan φk) = 0, due north.
     */
    private float qiblaDegrees(float lat, float lon) {
        double qiblaDegree;

        // In radians
        double fi_k = Math.PI * latMakka / 180.0D;
        double lambda_k = Math.PI * longMakka / 180.0D;
        double fi = Math.PI * lat / 180.0D;
        double lmd = Math.PI * lon / 180.0D;

        // Convert radian to degree * 180 / PI
        qiblaDegree = 180.0D / Math.PI * Math.atan2(Math.sin(lambda_k - lmd), Math.cos(fi) * Math.tan(fi_k) -

                Math.sin(fi) * Math.cos(lambda_k - lmd));

        return (float) qiblaDegree;
    }

}
