/*
 * Drives an on-screen countdown to the next prayer and refreshes the next-prayer labels when it
 * ends. countDownTime splits the remaining time into hour, minute and second fields. A one-second
 * CountDownTimer then decrements those fields itself on each tick and writes them as "-HH:MM:SS".
 * When the timer finishes, onFinish recomputes the prayer times from the stored location, updates
 * name, time and background, and calls countDownTime again, so the countdown chains from prayer to
 * prayer. getCountDownTimer returns the latest timer so a caller can cancel it.
 */
package com.ralmerel.adhantunisie.tools;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.model.DayPriereTimes;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.util.LocalCalendar;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class CountDownTime {
    /**
     * Shared between countDownTime and the timer's callbacks; each restart overwrites them.
     */
    private  long resteHours  ;
    private  long resteMinutes ;
    private  long resteSecondes ;
    private CountDownTimer countDownTimer;
    private final Context context;
    private PreferenceManager preferenceManager;
    private final TextView nextPrayerTv;
    private final TextView countDownTv;
    private final TextView nextTimeTv;
    private LinearLayout prierBg;

    public CountDownTime(Context mContext,TextView nextPrayerTv,TextView countDownTv,TextView nextTimeTv,LinearLayout prierBg) {
        this.context = mContext;
        this.prierBg = prierBg;
        this.nextPrayerTv = nextPrayerTv;
        this.countDownTv = countDownTv;
        this.nextTimeTv = nextTimeTv;
        preferenceManager = PreferenceManager.getInstance(context);
    }
    /**
     * diff is split into hours and minutes. For example, 2 h 35 min 40 s gives toMinutes 155, so
     * hours 2 and minutes 35. Seconds are diff's own seconds, 40 here.
     */
    public void countDownTime(final Calendar next) {
        Calendar currentTime = LocalCalendar.getCalendar(context);
        long diff = next.getTimeInMillis()-currentTime.getTimeInMillis();

        resteSecondes = TimeUnit.MILLISECONDS.toSeconds(diff) % 60;
        resteHours = TimeUnit.MILLISECONDS.toHours(diff);
        resteMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        // Under an hour no split is needed. For 45 min 10 s, toMinutes is 45 and toHours is
        // already 0.
        if(resteMinutes>59){
            resteHours = TimeUnit.MINUTES.toHours(resteMinutes);
            resteMinutes = resteMinutes % 60;
        }
        long countDownInterval = TimeUnit.SECONDS.toMillis(1);

        // The timer's own remaining time is not used for display; the text comes only from the
        // fields above. A diff of zero or less makes CountDownTimer finish at once, which leads
        // straight to onFinish and the next prayer.
        countDownTimer= new CountDownTimer(diff, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // Borrows like a clock. For example, 1:00:00 becomes 0:59:59 on one tick, and
                // 0:05:00 becomes 0:04:59.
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
                    // Nothing left to count: the display stays at zero until onFinish.
                    resteMinutes=0;
                    resteHours=0;
                }


                String h = resteHours+"";
                String m = resteMinutes+"";
                String s = resteSecondes+"";

                // Only single digits are padded, for example 5 becomes "05". Larger values print
                // as they are.
                if (resteHours < 10){
                    h= "0"+resteHours;

                }
                if (resteMinutes < 10){m= "0"+resteMinutes;}
                if (resteSecondes < 10){s= "0"+resteSecondes;}


                countDownTv.setText("-" + h + ":" + m + ":" + s);


            }
            @Override
            public void onFinish() {
                this.cancel();
                double latitude = preferenceManager.getLatitude();
                double longitude = preferenceManager.getLongitude();
                Calendar mCalendar = LocalCalendar.getCalendar(context);
                DayPriereTimes dayPriereTimes = DayPriereTimes.getInstance(mCalendar, latitude, longitude, preferenceManager.getAltitude(), context);

                try{

                    // The labels and background change only when a city name is stored. The
                    // countdown restarts whether or not one is.
                    if (preferenceManager.getCityName()!=null){

                        nextPrayerTv.setText(dayPriereTimes.getNextPriereName()+", "+preferenceManager.getCityName());

                        nextTimeTv.setText(String.format("%02d",dayPriereTimes.getNextPriereCalendar().get(Calendar.HOUR_OF_DAY))+":"+String.format("%02d",dayPriereTimes.getNextPriereCalendar().get(Calendar.MINUTE)));

                        // The background is chosen by substring match on English prayer names. A
                        // name containing none of them leaves the previous background.
                        if ((dayPriereTimes.getNextPriereName()).contains("Fajr")){
                            prierBg.setBackgroundResource(R.drawable.fajr_bg);
                        }else if ((dayPriereTimes.getNextPriereName()).contains("Dhuhr")){
                            prierBg.setBackgroundResource(R.drawable.dhohr_bg);
                        }else if ((dayPriereTimes.getNextPriereName()).contains("Asr")){
                            prierBg.setBackgroundResource(R.drawable.asr_bg);
                        }else if ((dayPriereTimes.getNextPriereName()).contains("Maghrib")){
                            prierBg.setBackgroundResource(R.drawable.maghreb_bg);
                        }else if ((dayPriereTimes.getNextPriereName()).contains("Isha")){
                            prierBg.setBackgroundResource(R.drawable.isha_bg);
                        }

                    }


                    // Starts a new timer toward the newly computed next prayer, which replaces
                    // countDownTimer and the shared fields.
                    countDownTime(dayPriereTimes.getNextPriereCalendar());
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }.start();


    }
    /**
     * After each chained restart this returns the newest timer, not the one first started.
     */
    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }
}
