/*
 * Fills the big prayer-times home-screen widget. onStartCommand reads the location from
 * preferences and gets the day's prayer times. For every widget id in the start intent it builds a
 * new RemoteViews with the city, the next prayer's name, the six times, two dates, a countdown and
 * a highlighted next-prayer box, then pushes it. The helpers startCountDown, selectBox, initColors
 * and setColor all write into the remoteViews field, so they act only on the widget being built in
 * the current loop pass. After the loop, updateWidget arms a repeating alarm that broadcasts to
 * WidgetUpdater, which starts this service again with all widget ids, and the service then stops
 * itself.
 */
package com.ralmerel.adhantunisie.adhanwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.activities.MainActivity;
import com.ralmerel.adhantunisie.hijri.HijriCalendar;
import com.ralmerel.adhantunisie.model.DayPriereTimes;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.util.LocalCalendar;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class BigWidgetService extends Service {


    /**
     * Ids of views in the big_widget layout: first the text fields, then for each prayer an
     * indicator view and a box view whose background colours selectBox changes.
     */
    private final int CITY_NAME = R.id.cityName;
    private final int NEXT_PRAY_NAME = R.id.nextPrayName;
    private final int COUNT_DOWN_TIME = R.id.countDownPrayTime;
    private final int TIME_FAJR = R.id.fajrTime;
    private final int TIME_CHOROUK = R.id.choroukTime;
    private final int TIME_DHUHR = R.id.dhuhrTime;
    private final int TIME_ASR = R.id.asrTime;
    private final int TIME_MAGHRIB = R.id.maghribTime;
    private final int TIME_ISHA = R.id.ishaTime;
    private final int TODAY_DATE = R.id.date;
    private final int TODAY_DATE_HIJRI = R.id.dateHijri;
    private final int INDICATOR_FAJR = R.id.fajrIndicator;
    private final int INDICATOR_CHOROUK = R.id.choroukIndicator;
    private final int INDICATOR_DHUHR = R.id.dhuhrIndicator;
    private final int INDICATOR_ASR = R.id.asrIndicator;
    private final int INDICATOR_MAGHRIB = R.id.maghribIndicator;
    private final int INDICATOR_ISHA = R.id.ishaIndicator;
    private final int BOX_FAJR = R.id.fajrBox;
    private final int BOX_CHOROUK = R.id.choroukBox;
    private final int BOX_DHUHR = R.id.dhuhrBox;
    private final int BOX_ASR = R.id.asrBox;
    private final int BOX_MAGHRIB = R.id.maghribBox;
    private final int BOX_ISHA = R.id.ishaBox;


    /**
     * Parts of the last countdown computed by startCountDown; only the hours and minutes reach the
     * widget text.
     */
    private long resteHours = 0L;
    private long resteMinutes = 0L;
    private long resteSecondes = 0L;


    /**
     * Replaced for each widget in onStartCommand; the helper methods write into whichever instance
     * this field holds at the time they run.
     */
    private RemoteViews remoteViews;
    private DayPriereTimes dayPriereTimes;
    private final IBinder mBinder = new ServiceBinder();

    /**
     * Lets a bound client reach this service instance directly; onBind hands out the single
     * mBinder created with the service.
     */
    public class ServiceBinder extends Binder {
        BigWidgetService getService() {
            return BigWidgetService.this;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // Gets instance of preference manager;
        PreferenceManager preferenceManager = PreferenceManager.getInstance(this);
        // Get the prayer times of the day from the model instance
        dayPriereTimes = DayPriereTimes.getInstance(LocalCalendar.getCalendar(this),
                preferenceManager.getLatitude(),
                preferenceManager.getLongitude(),
                preferenceManager.getAltitude(), this);
        // Get appwidget manager;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // The ids come from the start intent, as WidgetUpdater puts them there; an empty array
        // updates no widget but still re-arms the alarm below.
        int[] allWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

        for (int widgetId : allWidgetIds) {
            // A fresh RemoteViews for each widget, so no settings from the previous widget carry
            // over; everything below must run after this assignment because the helpers use the
            // field.
            remoteViews = new RemoteViews(getApplicationContext()
                    .getPackageName(), R.layout.big_widget);

            // Set the texts of the TextViews in our layout
            remoteViews.setTextViewText(CITY_NAME,
                    String.valueOf(preferenceManager.getCityName()));
            remoteViews.setTextViewText(NEXT_PRAY_NAME,
                    dayPriereTimes.getNextPriereName());
            remoteViews.setTextViewText(TIME_FAJR,
                    DateFormat.format("HH:mm", dayPriereTimes.getFajrCalendar()));
            remoteViews.setTextViewText(TIME_CHOROUK,
                    DateFormat.format("HH:mm", dayPriereTimes.getSobhCalendar()));
            remoteViews.setTextViewText(TIME_DHUHR,
                    DateFormat.format("HH:mm", dayPriereTimes.getDhuhrCalendar()));
            remoteViews.setTextViewText(TIME_ASR,
                    DateFormat.format("HH:mm", dayPriereTimes.getAsrCalendar()));
            remoteViews.setTextViewText(TIME_MAGHRIB,
                    DateFormat.format("HH:mm", dayPriereTimes.getMaghribCalendar()));
            remoteViews.setTextViewText(TIME_ISHA,
                    DateFormat.format("HH:mm", dayPriereTimes.getIshaCalendar()));

            HijriCalendar hijriCalendar = new HijriCalendar();
            remoteViews.setTextViewText(TODAY_DATE_HIJRI,
                    hijriCalendar.getHijriDate(this));
            remoteViews.setTextViewText(TODAY_DATE,
                    hijriCalendar.getNormalDate(this));

            // Writes the remaining time to the next prayer into COUNT_DOWN_TIME; the text is
            // accurate only to the minute and changes only when the alarm restarts the service.
            startCountDown(dayPriereTimes.getNextPriereCalendar());

            // Resets the highlightable rows, then colours the next prayer's indicator and box on
            // this widget's views.
            selectBox();

            // Register an onClickListener
            Intent clickIntent = new Intent(getApplicationContext(), MainActivity.class);
            // The request code 0 and the intent are the same on every pass and the flags are 0, so
            // PendingIntent.getActivity returns the one existing pending intent for all widgets
            // instead of creating a new one.
            clickIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    clickIntent, 0);

            remoteViews.setOnClickPendingIntent(R.id.widgetSupport, pendingIntent);

            appWidgetManager.updateAppWidget(widgetId, remoteViews);

        }

        // Runs on every start; the fixed request code with FLAG_UPDATE_CURRENT keeps one
        // PendingIntent, so this replaces the earlier alarm instead of adding another.
        updateWidget();
        // All work above is synchronous, so the service can stop at once; START_NOT_STICKY keeps
        // the system from restarting it after a kill, and the alarm brings it back instead.
        stopSelf();

        return START_NOT_STICKY;
    }

    /**
     * Sets the background colour of a view through RemoteViews' reflective setInt call; on API 23
     * and later the colour is resolved with the theme-aware getColor and a null theme, before that
     * with the one-argument form.
     */
    private void setColor(int id, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            remoteViews.setInt(id,
                    "setBackgroundColor",
                    getResources().getColor(color, null));
        } else {
            remoteViews.setInt(id,
                    "setBackgroundColor",
                    getResources().getColor(color));
        }
    }

    /**
     * Resets the five rows that selectBox can highlight to a transparent indicator and a
     * gray_trans box; neither this method nor selectBox touches the Chorouk row.
     */
    private void initColors() {
        setColor(INDICATOR_FAJR, android.R.color.transparent);
        setColor(BOX_FAJR, R.color.gray_trans);

        setColor(INDICATOR_DHUHR, android.R.color.transparent);
        setColor(BOX_DHUHR, R.color.gray_trans);

        setColor(INDICATOR_ASR, android.R.color.transparent);
        setColor(BOX_ASR, R.color.gray_trans);

        setColor(INDICATOR_MAGHRIB, android.R.color.transparent);
        setColor(BOX_MAGHRIB, R.color.gray_trans);

        setColor(INDICATOR_ISHA, android.R.color.transparent);
        setColor(BOX_ISHA, R.color.gray_trans);
    }

    /**
     * Compares the next prayer's name with the localized prayer strings by substring, in the order
     * Fajr, Dhuhr, Asr, Maghrib, Isha. Only the first match is coloured; if none matches, all five
     * keep their reset colours.
     */
    private void selectBox() {
        initColors();

        if (dayPriereTimes.getNextPriereName().contains(getResources().getString(R.string.fajr))) {
            setColor(INDICATOR_FAJR, R.color.colorPrimary);
            setColor(BOX_FAJR, R.color.green_trans);

        } else if (dayPriereTimes.getNextPriereName().contains(getResources().getString(R.string.dhuhr))) {
            setColor(INDICATOR_DHUHR, R.color.colorPrimary);
            setColor(BOX_DHUHR, R.color.green_trans);

        } else if (dayPriereTimes.getNextPriereName().contains(getResources().getString(R.string.asr))) {
            setColor(INDICATOR_ASR, R.color.colorPrimary);
            setColor(BOX_ASR, R.color.green_trans);

        } else if (dayPriereTimes.getNextPriereName().contains(getResources().getString(R.string.maghrib))) {
            setColor(INDICATOR_MAGHRIB, R.color.colorPrimary);
            setColor(BOX_MAGHRIB, R.color.green_trans);

        } else if (dayPriereTimes.getNextPriereName().contains(getResources().getString(R.string.isha))) {
            setColor(INDICATOR_ISHA, R.color.colorPrimary);
            setColor(BOX_ISHA, R.color.green_trans);
        }
    }

    /**
     * Turns the gap between mCalender and now into an hours:minutes string. Example: a gap of 2 h
     * 35 min 40 s gives toMinutes 155, which is over 59, so hours become 2 and minutes 155 % 60 =
     * 35, shown as -02:35. A 45 min gap skips the branch and shows -00:45. Partial minutes are
     * dropped, not rounded.
     */
    private void startCountDown(Calendar mCalender) {

        long diff = mCalender.getTimeInMillis() - LocalCalendar.getCalendar(this).getTimeInMillis();

        resteSecondes = 59L;
        resteHours = TimeUnit.MILLISECONDS.toHours(diff);
        resteMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        if (resteMinutes > 59L) {
            resteHours = TimeUnit.MINUTES.toHours(resteMinutes);
            resteMinutes = resteMinutes % 60L;
        }

        String hours = resteHours + "";
        String minutes = resteMinutes + "";
        String seconds = resteSecondes + "";

        // Pads single digits with a zero; hours of 10 or more print as they are, for example
        // -12:05.
        if (resteHours < 10L) hours = "0" + resteHours;
        if (resteMinutes < 10L) minutes = "0" + resteMinutes;
        if (resteSecondes < 10L) seconds = "0" + resteSecondes;

        remoteViews.setTextViewText(COUNT_DOWN_TIME, "-" + hours + ":" + minutes);
    }

    private void updateWidget() {
        // schedule a widget update every 5 minutes
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent updateIntent = new Intent(this, WidgetUpdater.class);
        PendingIntent recurringUpdate = PendingIntent.getBroadcast(this,
                88, updateIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The first run is due now, and later runs come every five minutes on the boot-relative
        // clock, so wall-clock changes do not shift it; the WAKEUP type lets it fire while the
        // device sleeps.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(), TimeUnit.MINUTES.toMillis(5),
                recurringUpdate);
    }
}
