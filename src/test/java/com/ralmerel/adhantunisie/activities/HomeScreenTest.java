/*
 * Robolectric tests for MainActivity, the home screen, and the screens it leads to: next prayer
 * and city, the countdown, the Hijri date, the qibla bearing, compass sensors, GPS and network
 * location, the town picker, the navigation buttons, settings refresh, adhan alarm scheduling, the
 * GPS alert and the About page. Every test starts from the application returned by
 * FreshProcess.start() and reads and writes location and language through the shared
 * PreferenceManager. Expected prayer times are computed by today() from the same preferences the
 * screen uses, so each one follows whatever location the app has saved. idle() moves the main
 * looper's clock forward, which is how countdown ticks and posted work run.
 */
package com.ralmerel.adhantunisie.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmerel.adhantunisie.FreshProcess;
import com.ralmerel.adhantunisie.boussole.CompassView;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.database.MeteoPrayTime;
import com.ralmerel.adhantunisie.event.AdhanTimeEvent;
import com.ralmerel.adhantunisie.hijri.HijriCalendar;
import com.ralmerel.adhantunisie.location.GpsRefresh;
import com.ralmerel.adhantunisie.model.DayPriereTimes;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.receiver.AdhanReceiver;
import com.ralmerel.adhantunisie.services.SetAlarmForMonth;
import com.ralmerel.adhantunisie.tools.Const;
import com.ralmerel.adhantunisie.tools.CountDownTime;
import com.ralmerel.adhantunisie.util.LocalCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the home screen, its controls, the location choice and the About page. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private Application app;
    private PreferenceManager prefs;

    @Before
    public void setUp() throws Exception {
        app = FreshProcess.start();
        prefs = PreferenceManager.getInstance(app);
    }

    @Test
    public void showsNextPrayerCityTimeCountdownDatesAndQibla() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accel);
        shadowOf(sensors).addSensor(magnet);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();

        DayPriereTimes times = today(home);
        assertEquals(times.getNextPriereName() + ", Tunis", text(home, R.id.home_next_prayer));
        assertEquals(hhmm(times.getNextPriereCalendar()), text(home, R.id.home_next_time));
        assertEquals(new HijriCalendar().getToday(home), text(home, R.id.home_date));

        // After a second of looper time the countdown reads -HH:MM:SS, and after another second it
        // must read something different.
        idle(1000);
        String first = text(home, R.id.home_countdown);
        assertTrue(first, first.matches("-\\d\\d:\\d\\d:\\d\\d"));
        idle(1000);
        assertNotEquals(first, text(home, R.id.home_countdown));

        // Tunis to Makka: 112.6 degrees from north.
        assertEquals(home.getString(R.string.qibla) + " : 113", text(home, R.id.home_qibla_degrees));
        // Each loop sends one accelerometer reading and one magnetic reading, since a heading
        // needs both. Gravity on z alone describes a phone lying flat.
        for (int i = 0; i < 20; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accel).setValues(new float[]{0f, 0f, 9.81f}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(magnet).setValues(new float[]{20f, 0f, -40f}).build());
        }
        assertTrue(text(home, R.id.home_orientation).matches("\\d+°"));
        assertNotNull(home.findViewById(R.id.home_compass).getAnimation());
        // the qibla arrow comes to rest at the qibla relative to the phone's heading
        int heading = Integer.parseInt(text(home, R.id.home_orientation).replace("°", ""));
        double rest = restAngle(home.findViewById(R.id.home_qibla_arrow).getAnimation());
        // This folds the difference between the arrow's rest angle and the bearing-minus-heading
        // angle into the range -180 to 180, within 1 degree. For example, a heading of 0 and a
        // rest of -247.4 give a difference of -360, which folds to 0.
        assertEquals(0, ((rest - (112.6 - heading)) % 360 + 540) % 360 - 180, 1);

        // Pausing must unregister every sensor listener.
        controller.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void countdownCountsTheSecondsLeft() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView shown = new TextView(home);
        // a second of the minute other than the clock's, so that the clock's cannot pass for it
        int second = Calendar.getInstance().get(Calendar.SECOND) < 30 ? 40 : 10;
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MILLISECOND, (13 * 60 + second) * 1000 + 500);
        // Only the second TextView is read; the other views passed to the constructor exist just
        // to satisfy it.
        new CountDownTime(home, new TextView(home), shown, new TextView(home), new LinearLayout(home)).countDownTime(next);
        idle(0);
        assertEquals(String.format("-00:13:%02d", second - 1), shown.getText().toString());
    }

    @Test
    public void countdownTurnsTheHourToFiftyNineFiftyNineAndStaysAtZero() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView shown = new TextView(home), last = new TextView(home);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MILLISECOND, 3600000 + 1500);
        new CountDownTime(home, new TextView(home), shown, new TextView(home), new LinearLayout(home)).countDownTime(next);
        next = Calendar.getInstance();
        next.add(Calendar.MILLISECOND, 1500);
        new CountDownTime(home, new TextView(home), last, new TextView(home), new LinearLayout(home)).countDownTime(next);
        idle(0);
        assertEquals("-01:00:00", shown.getText().toString());
        assertEquals("-00:00:00", last.getText().toString());
        idle(1000);
        assertEquals("-00:59:59", shown.getText().toString());
        assertEquals("-00:00:00", last.getText().toString());
    }

    @Test
    public void hijriAdjustmentIsAddedOnceAndTheQiblaControlShowsBearingAndHeading() {
        prefs.getPreferences().edit().putString(app.getString(R.string.pref_key_calendar), "1").commit();
        HijriCalendar hijri = new HijriCalendar();
        // Two calls in a row must agree, so the calendar preference's adjustment is applied once
        // per call and not added up between calls.
        String today = hijri.getToday(app);
        assertEquals(today, hijri.getToday(app));

        // Algiers to Makka: 105.4 degrees from north
        prefs.setLatitude("36.7538");
        prefs.setLongitude("3.0588");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        CompassView compass = new CompassView(home);
        // The compass is made the whole content view, then given a qibla of 0 and a north of 347
        // and left to settle for a second before it is read.
        home.setContentView(compass);
        compass.setQiblaOrientation(0f);
        compass.setNorthOrientation(347f);
        idle(1000);
        // getQiblaOrientation returns two strings, the heading first and the labelled bearing
        // second; 105° is the rounded 105.4.
        assertArrayEquals(new String[]{"359°", app.getString(R.string.qibla) + " : 105°"}, compass.getQiblaOrientation());
    }

    @Test
    public void arabicKeepsThePrayerBackground() {
        prefs.getPreferences().edit().putString(app.getString(R.string.pref_key_langue), "0").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        String prayer = text(home, R.id.home_next_prayer).split(",")[0];
        int index = Arrays.asList("Fajr", "Dhuhr", "Asr", "Maghrib", "Isha").indexOf(prayer);
        assertTrue(prayer, index >= 0);
        int[] backgrounds = {R.drawable.fajr_bg, R.drawable.dhohr_bg, R.drawable.asr_bg, R.drawable.maghreb_bg, R.drawable.isha_bg};
        assertEquals(backgrounds[index], shadowOf(home.findViewById(R.id.home_prayer_bg).getBackground()).getCreatedFromResId());
    }

    @Test
    public void locateByGpsShowsTheNearestTownWithItsTimes() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fine-location permission is granted only after the activity has been built, just
        // before the button clicks that need it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // a GPS fix near Constantine, then with GPS off a network fix near Oran
        Object[][] fixes = {{LocationManager.GPS_PROVIDER, 36.36, 6.61, "Constantine"},
                {LocationManager.NETWORK_PROVIDER, 35.69, -0.63, "Oran"}};
        for (Object[] f : fixes) {
            // GPS is enabled only for the GPS fix; the network provider is always enabled, so the
            // second fix can come only from the network.
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, f[0].equals(LocationManager.GPS_PROVIDER));
            shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            Location fix = new Location((String) f[0]);
            fix.setLatitude((Double) f[1]);
            fix.setLongitude((Double) f[2]);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).setLastKnownLocation((String) f[0], fix);

            home.findViewById(R.id.home_btn_gps).performClick();
            // the nearest town is looked up on a worker thread
            for (int i = 0; i < 50 && !text(home, R.id.home_next_prayer).endsWith(", " + f[3]); i++) {
                Thread.sleep(100);
                idle(0);
            }
            // today() reads the coordinates now stored in the preferences, so these checks also
            // confirm that the app saved the located position.
            assertEquals(today(home).getNextPriereName() + ", " + f[3], text(home, R.id.home_next_prayer));
            assertEquals(hhmm(today(home).getNextPriereCalendar()), text(home, R.id.home_next_time));
        }
    }

    @Test
    public void phoneTurnedToAQiblaWestOfNorthVibrates() {
        // Karachi: Makka lies west of north, a negative bearing
        prefs.setLatitude("24.86");
        prefs.setLongitude("67.01");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accel);
        shadowOf(sensors).addSensor(magnet);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every character except the minus sign and digits is removed, so a label ending in a
        // negative bearing parses to that negative number.
        int qibla = Integer.parseInt(text(home, R.id.home_qibla_degrees).replaceAll("[^-0-9]", ""));
        assertTrue(qibla < 0);
        // a flat phone whose heading, declination included, is the qibla bearing
        double azimuth = Math.toRadians(qibla - new GeomagneticField(24.86f, 67.01f, 0, System.currentTimeMillis()).getDeclination());
        for (int i = 0; i < 20; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accel).setValues(new float[]{0f, 0f, 9.81f}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnet)
                    .setValues(new float[]{(float) (-40 * Math.sin(azimuth)), (float) (40 * Math.cos(azimuth)), -40f}).build());
        }
        // The heading is shown in the range 0 to 359, so a bearing of -90 must read 270°. Matching
        // the qibla must also trigger a 500 ms vibration.
        assertEquals((qibla + 360) + "°", text(home, R.id.home_orientation));
        assertEquals(500, shadowOf((Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void eachControlOpensItsScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row lists a button id, the activity it must start and the KEY_ID it must pass,
        // where 0 means the extra is not checked.
        Object[][] controls = {
                {R.id.home_btn_prayers, PrayerActivity.class, 0},
                {R.id.home_btn_quran, Activity_Index.class, 2},
                {R.id.home_btn_mosques, Activity_Index.class, 3},
                {R.id.home_btn_tasbih, Activity_Index.class, 4},
                {R.id.home_btn_douaa, Activity_Index.class, 5},
                {R.id.home_btn_sohur, SohurActivity.class, 0},
                {R.id.home_btn_settings, PrefActivity.class, 0},
                {R.id.home_btn_about, ActivityAbout.class, 0}};
        for (Object[] control : controls) {
            home.findViewById((Integer) control[0]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) control[1]).getName(), started.getComponent().getClassName());
            if ((Integer) control[2] > 0) {
                // The default of 1 never equals any expected value here, so a missing extra fails
                // the check.
                assertEquals(control[2], started.getIntExtra(Activity_Index.KEY_ID, 1));
            }
        }
    }

    @Test
    public void choosingATownShowsItsCityAndItsTimesThenGpsGoesBack() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_btn_town).performClick();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.home_town_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // RecyclerView creates no child rows until it is measured and laid out, so it is given a
        // 480 by 5000 pixel box before its last child is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        assertEquals(MeteoPrayTime.getAllTown(app).size(), list.getAdapter().getItemCount());

        TextView row = (TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.title);
        String town = row.getText().toString();
        row.performClick();

        assertEquals(View.GONE, list.getVisibility());
        assertEquals(Const.LOCATION_METEO, prefs.getLocationMethod());
        assertEquals(town, prefs.getCityName());
        assertTrue(text(home, R.id.home_next_prayer).endsWith(", " + town));
        // After the choice, the qibla must no longer be the value for the starting location.
        assertNotEquals(home.getString(R.string.qibla) + " : 113", text(home, R.id.home_qibla_degrees));
        Calendar now = LocalCalendar.getCalendar(home);
        MeteoPrayTime row0 = new MeteoPrayTime(MeteoPrayTime.searchPrayTimesByTown(home, town,
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR)).get(0));
        List<String> townTimes = new ArrayList<>();
        for (String t : new String[]{row0.getFajr(), row0.getDhuhr(), row0.getAsr(), row0.getMaghrib(), row0.getIsha()}) {
            // Strips non-digits, left-pads to four places with zeros and inserts a colon, so
            // "4:35" becomes "435", then "0435", then "04:35", the format the home screen shows.
            String digits = String.format("%4s", t.replaceAll("\\D", "")).replace(' ', '0');
            townTimes.add(digits.substring(0, 2) + ":" + digits.substring(2));
        }
        assertTrue(townTimes + " " + text(home, R.id.home_next_time), townTimes.contains(text(home, R.id.home_next_time)));

        home.findViewById(R.id.home_btn_gps).performClick();
        assertEquals(Const.LOCATION_GPS, prefs.getLocationMethod());
    }

    @Test
    public void settingsChangeAndAdhanEventRefreshAndRearmTheAdhanAlarm() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrefActivity settings = Robolectric.buildActivity(PrefActivity.class).setup().get();
        prefs.setCityName("Oran");
        settings.onChangeListener();
        assertTrue(text(home, R.id.home_next_prayer).endsWith(", Oran"));

        // Runs the alarm service once, then keeps the last scheduled alarm whose PendingIntent
        // targets AdhanReceiver. If none is found, adhan stays null and the next line fails.
        Robolectric.buildService(SetAlarmForMonth.class, FreshProcess.startedService(SetAlarmForMonth.class))
                .create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm adhan = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(AdhanReceiver.class.getName())) {
                adhan = alarm;
            }
        }
        DayPriereTimes times = today(home);
        // Times are compared in whole minutes, and the intent's TITLE extra must carry the next
        // prayer's name.
        assertEquals(times.getNextPriereCalendar().getTimeInMillis() / 60000, adhan.triggerAtTime / 60000);
        assertEquals(times.getNextPriereName(), shadowOf(adhan.operation).getSavedIntent().getStringExtra("TITLE"));

        prefs.setCityName("Blida");
        // Posting the event on the default EventBus must make the home screen reload with the city
        // changed just before.
        EventBus.getDefault().post(new AdhanTimeEvent("Adhan is now"));
        idle(0);
        assertTrue(text(home, R.id.home_next_prayer).endsWith(", Blida"));
    }

    @Test
    public void gpsAlertNeedsTheOverlayPermission() {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // When overlays cannot be drawn, tapping GPS with the provider off starts the
        // overlay-permission settings screen instead of showing a dialog.
        ShadowSettings.setCanDrawOverlays(false);
        home.findViewById(R.id.home_btn_gps).performClick();
        Intent grant = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, grant.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // These static flags keep their values between clicks and are reset before the second one.
        GpsRefresh.isAlertShown = false;
        GpsRefresh.isUserNotified = false;
        home.findViewById(R.id.home_btn_gps).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.gps_msg), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aboutShowsThePageOfTheChosenLanguage() throws Exception {
        // Each row pairs a language preference value with the About page asset that value must
        // select.
        String[][] pages = {{"0", "arabic.html"}, {"2", "french.html"}, {"1", "english.html"}};
        for (String[] page : pages) {
            prefs.getPreferences().edit().putString(app.getString(R.string.pref_key_langue), page[0]).commit();
            ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
            WebView web = (WebView) about.findViewById(R.id.webView);
            // asset() joins the lines with their line breaks removed, so the data loaded into the
            // WebView must match the file in that joined form.
            assertEquals(asset("about/" + page[1]), shadowOf(web).getLastLoadData().data);
        }
    }

    /**
     * Computes the day's prayer times from the app's local calendar and the saved latitude,
     * longitude and altitude, the same inputs the home screen uses.
     */
    private DayPriereTimes today(Context context) {
        return DayPriereTimes.getInstance(LocalCalendar.getCalendar(context), prefs.getLatitude(),
                prefs.getLongitude(), prefs.getAltitude(), context);
    }

    /** The angle at which a rotation comes to rest. */
    private static double restAngle(Animation turn) {
        // Starting the animation at time 0 and then sampling it at 10000 ms gives its end state.
        // For a rotation matrix, MSKEW_Y holds the sine and MSCALE_X the cosine, so atan2 of the
        // two gives the angle, and a 90° turn yields atan2(1, 0) = 90.
        Transformation t = new Transformation();
        turn.initialize(10, 10, 10, 10);
        turn.getTransformation(0, t);
        turn.getTransformation(10000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        return Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }

    private static String hhmm(Calendar c) {
        // Uses the 24-hour clock, zero-padded, for example 05:07.
        return String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", c.get(Calendar.MINUTE));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs every task that comes due; idle(0) runs only
        // tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String asset(String name) throws Exception {
        StringBuilder text = new StringBuilder();
        // readLine drops the line terminators, so the returned text is the file's lines run
        // together.
        BufferedReader in = new BufferedReader(new InputStreamReader(app.getAssets().open(name), "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            text.append(line);
        }
        in.close();
        return text.toString();
    }
}
