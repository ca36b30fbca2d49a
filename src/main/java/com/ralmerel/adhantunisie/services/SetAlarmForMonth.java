/*
 * Schedules the alarm for the next prayer and an optional earlier reminder, then stops itself.
 * onCreate loads the stored coordinates, and onStartCommand builds the day's prayer times from the
 * local calendar. It takes the next prayer's name and time and looks up that prayer's "minutes
 * before" preference. setSimpleAlarm then registers two broadcasts with AlarmManager: one to
 * AdhanReceiver at the prayer time and one to SetupAlarmReceiver earlier, using the most exact
 * alarm call the API level offers. Fixed request codes with FLAG_UPDATE_CURRENT mean each run
 * replaces the previous alarm in each slot instead of adding another.
 */
package com.ralmerel.adhantunisie.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.model.DayPriereTimes;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.receiver.AdhanReceiver;
import com.ralmerel.adhantunisie.receiver.SetupAlarmReceiver;
import com.ralmerel.adhantunisie.tools.Const;
import com.ralmerel.adhantunisie.util.LocalCalendar;

import java.text.DateFormat;
import java.util.Calendar;

public class SetAlarmForMonth extends Service {

    private final IBinder mBinder = new ServiceBinder();
    /**
     * Defaults that onCreate overwrites with the stored coordinates before any start command runs.
     */
    private double latitude = 36.811581;
    private double longitude = 10.142793;
    private PreferenceManager preferenceManager;
    /**
     * Refers to the same Calendar object as the adhan time, so shifting it also shifts that
     * object.
     */
    private Calendar beforeCalendar;

    public SetAlarmForMonth() {
    }
    @Override
    public void onCreate() {
        super.onCreate();
        preferenceManager = PreferenceManager.getInstance(getApplicationContext());
        latitude = preferenceManager.getLatitude();
        longitude = preferenceManager.getLongitude();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class ServiceBinder extends Binder {
        SetAlarmForMonth getService() {
            return SetAlarmForMonth.this;
        }
    }
    /**
     * Compares the title with the localized prayer names, so it must receive the same string that
     * getNextPriereName returns. A title matching none of the five gives 0, and 0 means no
     * reminder is scheduled.
     */
    private  int getNextSalatBeforeMinutes(String title){
        int  beforeMinutes = 0;
        if(title.equals(getApplicationContext().getString(R.string.fajr))){
            beforeMinutes = preferenceManager.getIntKeyValue(Const.ALERT_BEFORE_FAJR);
        }else if(title.equals(getApplicationContext().getString(R.string.dhuhr))) {
            beforeMinutes = preferenceManager.getIntKeyValue(Const.ALERT_BEFORE_DHUHR);
        }else  if(title.equals(getApplicationContext().getString(R.string.asr))){
            beforeMinutes = preferenceManager.getIntKeyValue(Const.ALERT_BEFORE_ASR);
        }else  if(title.equals(getApplicationContext().getString(R.string.maghrib))){
            beforeMinutes = preferenceManager.getIntKeyValue(Const.ALERT_BEFORE_MAGHRIB);
        }else if(title.equals(getApplicationContext().getString(R.string.isha))){
            beforeMinutes = preferenceManager.getIntKeyValue(Const.ALERT_BEFORE_ISHA);
        }
        return beforeMinutes;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Calendar mCalendar = LocalCalendar.getCalendar(this);
        DayPriereTimes  dayPriereTimes = DayPriereTimes.getInstance(mCalendar, latitude, longitude,preferenceManager.getAltitude(), getApplicationContext());
        Calendar salatCalendar = dayPriereTimes.getNextPriereCalendar();
        setSimpleAlarm(salatCalendar, dayPriereTimes.getNextPriereName(),getNextSalatBeforeMinutes(dayPriereTimes.getNextPriereName()));
        // By this point stopSelf has already been called inside setSimpleAlarm.
        return super.onStartCommand(intent, flags, startId);
    }

    private void setSimpleAlarm(final Calendar calendar, final String title, int minutesBefore) {
        final Context mContext = getApplicationContext();

        Intent beforeIntent = new Intent(getApplicationContext(), SetupAlarmReceiver.class);
        beforeIntent.putExtra("TITLE", title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            beforeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // This is not a copy: beforeCalendar and calendar are the same object from here on.
        beforeCalendar = calendar;
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one reminder slot and replaces its
        // extras on every run.
        PendingIntent beforePendingIntent = PendingIntent.getBroadcast(mContext, Const.CODE_NOTIFICATION_BEFORE_ADHAN, beforeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Intent adhanIntent = new Intent(getApplicationContext(), AdhanReceiver.class);
        adhanIntent.putExtra("TITLE", title);
        // The receiver gets the scheduled hour and minute directly, so it does not need to
        // recompute the prayer times.
        adhanIntent.putExtra("adhan_hour", calendar.get(Calendar.HOUR_OF_DAY));
        adhanIntent.putExtra("adhan_minutes", calendar.get(Calendar.MINUTE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            adhanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Const.CODE_NOTIFICATION_ADHAN, adhanIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(ALARM_SERVICE);

        Log.d("AlertStatus_adhan_",title +" at_"+ DateFormat.getDateTimeInstance().format(calendar.getTime()));

        // The adhan alarm is read from calendar before the reminder subtraction below, because
        // that subtraction changes the shared object. Example: adhan at 12:30 and minutesBefore 10
        // gives an adhan alarm at 12:30 and a reminder at 12:20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Wakes up the device in Doze Mode
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            // A zero or negative preference skips the reminder, and the adhan alarm is still set.
            if (minutesBefore>0) {
                beforeCalendar.add(Calendar.MINUTE, -minutesBefore);
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, beforeCalendar.getTimeInMillis(), beforePendingIntent);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            if (minutesBefore>0) {
                beforeCalendar.add(Calendar.MINUTE, -minutesBefore);
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, beforeCalendar.getTimeInMillis(), beforePendingIntent);
            }
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            if (minutesBefore>0) {
                beforeCalendar.add(Calendar.MINUTE, -minutesBefore);
                alarmManager.set(AlarmManager.RTC_WAKEUP, beforeCalendar.getTimeInMillis(), beforePendingIntent);
            }
        }
        // Only scheduling Dhuhr sets the notified flag; no other prayer touches it.
        if (title.equals(getResources().getString(R.string.dhuhr))) {
           preferenceManager.setNotified(true);
        }
        // The service does one scheduling pass per start and then ends.
        this.stopSelf();
    }

}
