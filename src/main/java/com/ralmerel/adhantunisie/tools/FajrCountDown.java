/*
 * Shows a live countdown to fajr in one TextView and starts again toward the next day's fajr when
 * it reaches zero. countDownTime splits the time left into hours, minutes and seconds. A
 * one-second CountDownTimer then decrements those fields by hand and prints "-HH:MM:SS". onFinish
 * builds the prayer times for tomorrow from the stored location and calls countDownTime with that
 * fajr, so the countdown continues day after day.
 */
package com.ralmerel.adhantunisie.tools;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.ralmerel.adhantunisie.model.DayPriereTimes;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.util.LocalCalendar;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class FajrCountDown {

    /**
     * Shared by countDownTime and the timer callbacks, and reset on every restart.
     */
    private long resteHours ;
    private long resteMinutes ;
    private long resteSecondes ;
    private CountDownTimer countDownTimer;
    private final Context context;
    private PreferenceManager preferenceManager;
    private final TextView countDownTv;

    public FajrCountDown(Context mContext,TextView countDownTv) {
        this.context = mContext;
        this.countDownTv = countDownTv;
        preferenceManager = PreferenceManager.getInstance(context);
    }

    public void countDownTime(final Calendar fajr) {
        Calendar currentTime = LocalCalendar.getCalendar(context);
        long diff = fajr.getTimeInMillis()-currentTime.getTimeInMillis();

        // Seconds come from the total modulo 60. When more than 59 minutes remain, the minutes are
        // split into hours and leftover minutes, for example 125 minutes gives 2 h 5 min.
        resteSecondes = TimeUnit.MILLISECONDS.toSeconds(diff) % 60;
        resteHours = TimeUnit.MILLISECONDS.toHours(diff);
        resteMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        if(resteMinutes>59){
            resteHours = TimeUnit.MINUTES.toHours(resteMinutes);
            resteMinutes = resteMinutes % 60;
        }
        long countDownInterval = TimeUnit.SECONDS.toMillis(1);

        // A diff of zero or less makes CountDownTimer finish immediately, which moves the target
        // to tomorrow's fajr.
        countDownTimer= new CountDownTimer(diff, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // Decrements with borrowing, so 2:00:00 becomes 1:59:59 on one tick.
                if (resteSecondes>0){
                    resteSecondes=resteSecondes-1;
                }else if (resteMinutes>0){

                    resteSecondes=59;
                    resteMinutes=resteMinutes-1;
                } else if (resteHours>0){
                    resteHours=resteHours-1;
                    resteMinutes=59;
                    resteSecondes=59;
                }else{
                    resteMinutes=0;
                    resteHours=0;
                }
                String h = resteHours+"";
                String m = resteMinutes+"";
                String s = resteSecondes+"";

                // Pads single digits with a leading zero, for example 7 becomes "07".
                if (resteHours < 10){
                    h= "0"+resteHours;
                }
                if (resteMinutes < 10){m= "0"+resteMinutes;}
                if (resteSecondes < 10){s= "0"+resteSecondes;}

                countDownTv.setText("-" + h + ":" + m + ":" + s);
            }
            @Override
            public void onFinish() {
                // Fajr has passed, so the date is moved forward one day before the times are
                // computed.
                this.cancel();
                double latitude = preferenceManager.getLatitude();
                double longitude = preferenceManager.getLongitude();
                Calendar mCalendar = LocalCalendar.getCalendar(context);
                // Fajr has just come: the next one is the following day's.
                mCalendar.add(Calendar.DATE, 1);
                DayPriereTimes dayPriereTimes = DayPriereTimes.getInstance(mCalendar, latitude, longitude, preferenceManager.getAltitude(), context);
                try{
                    // Starts a new timer toward the next day's fajr. An exception is only
                    // logged and stops the countdown.
                    countDownTime(dayPriereTimes.getFajrCalendar());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();

    }
    /**
     * Returns the most recent timer; each restart from onFinish replaces this field.
     */
    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }
}
