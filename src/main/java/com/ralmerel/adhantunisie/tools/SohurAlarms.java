/*
 * Works out sohur reminder times from the next Fajr and schedules them as exact wake-up alarms
 * that broadcast to SohurAlarmReceiver. calculate() must run before preRegisterAlarms(), because
 * it fills imsakCalendar and beforeImsakAlarmCalendar, which the alarms use. Each registerAlarms
 * call takes the next request code from alarmCode, so within one instance the first alarm uses the
 * base code and the second uses the base code plus one.
 */
package com.ralmerel.adhantunisie.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.ralmerel.adhantunisie.activities.SohurActivity;
import com.ralmerel.adhantunisie.model.DayPriereTimes;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.receiver.SohurAlarmReceiver;
import com.ralmerel.adhantunisie.util.LocalCalendar;

import java.text.DateFormat;
import java.util.Calendar;

public class SohurAlarms {

    private Context context;
    private PreferenceManager preferenceManager;
    private Calendar imsakCalendar;
    private Calendar beforeImsakAlarmCalendar;
    /**
     * With FLAG_UPDATE_CURRENT, a new instance that registers in the same order reuses the same
     * request codes, so its alarms replace or cancel the earlier ones.
     */
    private int alarmCode = Const.CODE_NOTIFICATION_SOHUR;

    public SohurAlarms(Context mContext){
        context = mContext;
        preferenceManager = PreferenceManager.getInstance(context);
        // Both calendars start at the current time, so with imsak type 0 imsakCalendar keeps that
        // time until calculateSohurBeforeImsakTimes shifts it.
        imsakCalendar = LocalCalendar.getCalendar(context);
        beforeImsakAlarmCalendar = LocalCalendar.getCalendar(context);
    }

    public void calculate() {

        int imsakType = preferenceManager.getIntKeyValue("imsak_type");
        int minutes = preferenceManager.getIntKeyValue("before_imsak");

        DayPriereTimes dayPriereTimes = DayPriereTimes.getInstance
                (LocalCalendar.getCalendar(context),
                        preferenceManager.getLatitude(),
                        preferenceManager.getLongitude(),
                        preferenceManager.getAltitude(),
                        context);

        // Calendar.compareTo gives 1 when now is after today's Fajr; at 14:00, for example,
        // tomorrow's prayer times are computed instead.
        int comparedToFajr = LocalCalendar.getCalendar(context).compareTo(dayPriereTimes.getFajrCalendar());

        if (comparedToFajr == +1) {
            Calendar calendar = LocalCalendar.getCalendar(context);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            dayPriereTimes = DayPriereTimes.getInstance
                    (calendar,
                            preferenceManager.getLatitude(),
                            preferenceManager.getLongitude(),
                            preferenceManager.getAltitude(),
                            context);
        }

        // setTime copies the Fajr instant into a fresh calendar, so the minute arithmetic below
        // does not touch the DayPriereTimes calendar.
        Calendar fajrCalendar = LocalCalendar.getCalendar(context);
        fajrCalendar.setTime(dayPriereTimes.getFajrCalendar().getTime());

        // IMSAK_IMSAK_TIMES puts imsak SohurActivity.IMSAK_BEFORE_FAJR_TIME minutes before Fajr,
        // IMSAK_FAJR_TIMES puts it at Fajr itself, and 0 leaves imsakCalendar as it was.
        switch (imsakType) {
            case 0:
                break;
            case Const.IMSAK_IMSAK_TIMES:
                imsakCalendar.setTime(fajrCalendar.getTime());
                imsakCalendar.add(Calendar.MINUTE,-SohurActivity.IMSAK_BEFORE_FAJR_TIME);
                break;
            case Const.IMSAK_FAJR_TIMES:
                imsakCalendar.setTime(fajrCalendar.getTime());
                break;
        }

        calculateSohurBeforeImsakTimes(imsakCalendar);
    }

    /**
     * The early alarm is computed from the unshifted imsak time before imsakCalendar itself is
     * moved back. From calculate, imsakTime is that same field, so swapping these lines would
     * change the result. With imsak at 04:00, 60 sohur minutes and 15 minutes before imsak, the
     * alarms fall at 03:00 and 03:45.
     */
    public void calculateSohurBeforeImsakTimes(Calendar imsakTime){
        beforeImsakAlarmCalendar.setTimeInMillis(imsakTime.getTimeInMillis());
        beforeImsakAlarmCalendar.add(Calendar.MINUTE,-preferenceManager.getSohurBeforeMinutes());
        imsakCalendar.add(Calendar.MINUTE,-preferenceManager.getMinutesBeforeImsak());
    }


    /**
     * Schedules the alert when activated is true and cancels the matching PendingIntent when it is
     * false; "before" travels to the receiver as the rest_minutes extra.
     */
    public void registerAlarms(int before,Calendar alertCalendar,boolean activated) {

        Intent sohurIntent = new Intent(context, SohurAlarmReceiver.class);
        sohurIntent.putExtra("rest_minutes",before);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmCode, sohurIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The code is incremented even when the alarm is cancelled, so each alarm's request code
        // depends only on the order of the calls.
        alarmCode++;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Log.d("AlertStatus_Sohur", "----sohur before "+before+" minutes ---");
        Log.d("AlertStatus_Sohur", "----sohur before at_" + DateFormat.getDateTimeInstance().format(alertCalendar.getTime()));

        // From API 23 setExactAndAllowWhileIdle also fires in Doze, from API 19 setExact keeps the
        // exact time, and older releases use set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(activated){
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alertCalendar.getTimeInMillis(), pendingIntent);
            }else{
                alarmManager.cancel(pendingIntent);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(activated) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, alertCalendar.getTimeInMillis(), pendingIntent);
            }else{
                alarmManager.cancel(pendingIntent);
            }
        } else {
            if(activated) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, alertCalendar.getTimeInMillis(), pendingIntent);
            }else{
                alarmManager.cancel(pendingIntent);
            }
        }

    }

    /**
     * Does nothing unless it is Ramadan and sohur is enabled. The imsak alarm is always scheduled,
     * while the earlier sohur alarm is scheduled or cancelled according to getSohurAlarm1.
     */
    public void preRegisterAlarms() {
        if((preferenceManager.isRamadhan()) && (preferenceManager.isSohurActivated())){
            registerAlarms(preferenceManager.getMinutesBeforeImsak(), imsakCalendar, true);
            registerAlarms(preferenceManager.getSohurBeforeMinutes(), beforeImsakAlarmCalendar,preferenceManager.getSohurAlarm1());
        }
    }
}
