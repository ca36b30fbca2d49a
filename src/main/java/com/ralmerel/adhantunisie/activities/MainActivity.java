/*
 * Home screen controller: on each resume it computes the day's prayer times for the stored
 * coordinates, shows the next prayer and restarts a countdown toward it, and it runs the compass
 * while the screen is visible. Changes reach it through the ModificationListener methods, which
 * other screens reach through the static field, and through AdhanTimeEvent on the EventBus; all of
 * them end in refresh. Lifecycle pairs keep resources balanced: the bus is registered and
 * unregistered in onStart and onStop, the compass is started and stopped in onResume and onPause,
 * and the countdown and GPS are released in onDestroy.
 */
package com.ralmerel.adhantunisie.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmerel.adhantunisie.AdhanApp;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.adapter.cities.MeteoTwonAdapter;
import com.ralmerel.adhantunisie.boussole.Compass;
import com.ralmerel.adhantunisie.callbacks.ModificationListener;
import com.ralmerel.adhantunisie.callbacks.OnItemClickListener;
import com.ralmerel.adhantunisie.database.MeteoPrayTime;
import com.ralmerel.adhantunisie.event.AdhanTimeEvent;
import com.ralmerel.adhantunisie.hijri.HijriCalendar;
import com.ralmerel.adhantunisie.location.GpsRefresh;
import com.ralmerel.adhantunisie.location.LocationTools;
import com.ralmerel.adhantunisie.model.DayPriereTimes;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.services.SetAlarmForMonth;
import com.ralmerel.adhantunisie.tools.Const;
import com.ralmerel.adhantunisie.tools.CountDownTime;
import com.ralmerel.adhantunisie.tools.Languages;
import com.ralmerel.adhantunisie.util.LocalCalendar;

import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Home screen: the next prayer with its time, the city and a running countdown, today's dates,
 * the qibla, the way into every screen and the choice of location (GPS or a town of the list).
 */
public class MainActivity extends AppCompatActivity implements ModificationListener, View.OnClickListener {

    /**
     * The home screen shown last; settings screens forward their changes to it.
     */
    public static ModificationListener modificationListener;

    /**
     * Supplies the coordinates, city name and location method that refresh and the location
     * choices read and write.
     */
    private PreferenceManager preferenceManager;
    private TextView nextPrayerTv, countDownTv, nextTimeTv, dateTv;
    private LinearLayout prayerBg;
    private RecyclerView townList;
    /**
     * Holds the timer that updates the countdown views; every restart goes through stopCountDown
     * first, so only one timer writes to them.
     */
    private CountDownTime countDownTime;
    private Compass compass;
    /**
     * Replaced when the user picks GPS, with the old instance stopped first, and stopped in
     * onDestroy.
     */
    private GpsRefresh gpsRefresh;
    /**
     * The language the screen was built in; a change made in settings rebuilds it on return.
     */
    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before inflating, so the layout's strings come out in the chosen
        // language; language records it for the check in onResume.
        Languages.loadLocaleLang(this);
        language = Languages.getLocalLanguage(this);
        setContentView(R.layout.activity_main);
        setTitle(getResources().getString(R.string.app_name));
        // The most recently created instance takes this static slot.
        modificationListener = this;
        preferenceManager = PreferenceManager.getInstance(this);

        nextPrayerTv = (TextView) findViewById(R.id.home_next_prayer);
        countDownTv = (TextView) findViewById(R.id.home_countdown);
        nextTimeTv = (TextView) findViewById(R.id.home_next_time);
        dateTv = (TextView) findViewById(R.id.home_date);
        prayerBg = (LinearLayout) findViewById(R.id.home_prayer_bg);
        townList = (RecyclerView) findViewById(R.id.home_town_list);
        townList.setLayoutManager(new LinearLayoutManager(this));
        // The countdown is given the same background view that refresh colours, so both change the
        // same layout.
        countDownTime = new CountDownTime(this, nextPrayerTv, countDownTv, nextTimeTv, prayerBg);

        compass = new Compass(this);
        // The compass views are assigned here, before compass.start in onResume uses them.
        compass.arrowView = (ImageView) findViewById(R.id.home_compass);
        compass.qiblaArrowView = (ImageView) findViewById(R.id.home_qibla_arrow);
        compass.qiblaDegrees = (TextView) findViewById(R.id.home_qibla_degrees);
        compass.orientationTv = (TextView) findViewById(R.id.home_orientation);

        // Each id listed here must also have a case in onClick; an id with no case is wired but
        // does nothing.
        int[] buttons = {R.id.home_btn_prayers, R.id.home_btn_quran, R.id.home_btn_mosques,
                R.id.home_btn_tasbih, R.id.home_btn_douaa, R.id.home_btn_sohur, R.id.home_btn_settings,
                R.id.home_btn_about, R.id.home_btn_gps, R.id.home_btn_town};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }

        // Follows the device position while the screen lives: fixes are stored, and in town mode a
        // nearer town is offered.
        gpsRefresh = new GpsRefresh(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The method returns right after recreate, so neither the flag nor the compass is touched
        // for an instance built in the old language.
        if (!language.equals(Languages.getLocalLanguage(this))) {
            recreate();
            return;
        }
        // Read by onChangeListener to decide whether the compass may be restarted.
        AdhanApp.isForeground = true;
        refresh();
        // The qibla bearing is read from the stored position at each start.
        compass.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdhanApp.isForeground = false;
        compass.stop();
    }

    @Override
    protected void onStop() {
        // Unregistered before super, pairing the register in onStart, so no event reaches a
        // stopped screen.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancelled so that no timer keeps writing to the views of a destroyed screen.
        stopCountDown();
        gpsRefresh.stopUsingGPS();
        super.onDestroy();
    }

    /**
     * Shows the next prayer of the stored location, its time, the dates, and restarts the
     * countdown toward it.
     */
    private void refresh() {
        // Today comes from LocalCalendar, and the day's times are computed for the stored
        // latitude, longitude and altitude.
        Calendar today = LocalCalendar.getCalendar(this);
        DayPriereTimes dayPriereTimes = DayPriereTimes.getInstance(today, preferenceManager.getLatitude(),
                preferenceManager.getLongitude(), preferenceManager.getAltitude(), this);
        // The name is matched by substring below; a name containing none of the five keeps the
        // previous background.
        String name = dayPriereTimes.getNextPriereName();
        Calendar next = dayPriereTimes.getNextPriereCalendar();

        nextPrayerTv.setText(name + ", " + preferenceManager.getCityName());
        // Zero-padded to 24-hour form: 5:07 becomes "05:07".
        nextTimeTv.setText(String.format("%02d", next.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.format("%02d", next.get(Calendar.MINUTE)));
        // Same backgrounds as the countdown sets when it moves on to the following prayer.
        if (name.contains("Fajr")) {
            prayerBg.setBackgroundResource(R.drawable.fajr_bg);
        } else if (name.contains("Dhuhr")) {
            prayerBg.setBackgroundResource(R.drawable.dhohr_bg);
        } else if (name.contains("Asr")) {
            prayerBg.setBackgroundResource(R.drawable.asr_bg);
        } else if (name.contains("Maghrib")) {
            prayerBg.setBackgroundResource(R.drawable.maghreb_bg);
        } else if (name.contains("Isha")) {
            prayerBg.setBackgroundResource(R.drawable.isha_bg);
        }
        // A new HijriCalendar each time: getToday adds the adjustment to the shared calendar.
        dateTv.setText(new HijriCalendar().getToday(this));

        // The old timer is cancelled before the new one starts, so two timers never update the
        // same views.
        stopCountDown();
        countDownTime.countDownTime(next);
    }

    private void stopCountDown() {
        if (countDownTime.getCountDownTimer() != null) {
            countDownTime.getCountDownTimer().cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for the GPS and town buttons, which act on this screen instead of opening
        // another.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.home_btn_prayers:
                intent = new Intent(this, PrayerActivity.class);
                break;
            case R.id.home_btn_quran:
                // KEY_ID selects the page of Activity_Index: 2 for the Quran button, 3 for
                // mosques, 4 for tasbih and 5 for douaa.
                intent = new Intent(this, Activity_Index.class).putExtra(Activity_Index.KEY_ID, 2);
                break;
            case R.id.home_btn_mosques:
                intent = new Intent(this, Activity_Index.class).putExtra(Activity_Index.KEY_ID, 3);
                break;
            case R.id.home_btn_tasbih:
                intent = new Intent(this, Activity_Index.class).putExtra(Activity_Index.KEY_ID, 4);
                break;
            case R.id.home_btn_douaa:
                intent = new Intent(this, Activity_Index.class).putExtra(Activity_Index.KEY_ID, 5);
                break;
            case R.id.home_btn_sohur:
                intent = new Intent(this, SohurActivity.class);
                break;
            case R.id.home_btn_settings:
                intent = new Intent(this, PrefActivity.class);
                break;
            case R.id.home_btn_about:
                intent = new Intent(this, ActivityAbout.class);
                break;
            case R.id.home_btn_gps:
                chooseGps();
                break;
            case R.id.home_btn_town:
                showTownList();
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void chooseGps() {
        // The list is hidden and GPS is stored as the method, then tracking is restarted on a
        // fresh GpsRefresh, with the old one stopped first so two never listen at once. After
        // that, LocationTools rewrites the stored location from GPS.
        townList.setVisibility(View.GONE);
        preferenceManager.setLocationMethod(Const.LOCATION_GPS);
        gpsRefresh.stopUsingGPS();
        gpsRefresh = new GpsRefresh(this);
        LocationTools.editPrefLocationByGPS(this);
    }

    private void showTownList() {
        // The adapter is built only on the first open; later taps only toggle visibility.
        if (townList.getAdapter() == null) {
            List<String[]> towns = MeteoPrayTime.getAllTown(this);
            // With no towns the list is not shown and the adapter stays null, so the next tap
            // tries the query again.
            if (towns == null) {
                return;
            }
            MeteoTwonAdapter adapter = new MeteoTwonAdapter(towns);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(String town) {
                    townList.setVisibility(View.GONE);
                    // The method is stored as the town list before the location is rewritten from
                    // the chosen town.
                    preferenceManager.setLocationMethod(Const.LOCATION_METEO);
                    LocationTools.editPrefLocationByMeteo(MainActivity.this, town);
                }
            });
            townList.setAdapter(adapter);
        }
        // Toggles the list: a visible list is hidden, and a hidden one is shown.
        townList.setVisibility(townList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * A setting or the location changed: the screen follows it and the adhan alarms are set again
     * for the new times.
     */
    @Override
    public void onChangeListener() {
        // The screen is refreshed first; then the compass restarts only when visible, and
        // SetAlarmForMonth is started so the alarms follow the new times.
        refresh();
        // The qibla follows the new position; a paused screen reads it again when it resumes.
        if (AdhanApp.isForeground) {
            compass.start();
        }
        startService(new Intent(this, SetAlarmForMonth.class));
    }

    @Override
    public void onLocationChanged() {
        refresh();
    }

    /**
     * The GPS settings alert is a system window: it is shown only with the overlay permission,
     * otherwise the screen that grants that permission is opened.
     */
    @Override
    public void onPermissionCheck(String permission, AlertDialog dialog) {
        // Below Android M the overlay permission is granted at install, so the dialog is shown
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            dialog.show();
        } else {
            // The dialog is not shown in this branch; the user is sent to the permission screen
            // instead.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())));
        }
    }

    /**
     * Posted on the default bus when an adhan fires or the clock changes; it may come from any
     * thread.
     */
    public void onEvent(AdhanTimeEvent event) {
        // refresh touches views, so it is posted to the UI thread whatever thread delivered the
        // event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }
}
