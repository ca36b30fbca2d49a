/*
 * Shows a full-screen prayer alert that can appear over the lock screen and turn the screen on.
 * onCreate reads the title, subtitle, hour, minutes, sound id and alert type from the intent
 * extras, picks a sound, sets the music stream volume and vibration according to the alert type,
 * and starts playback. When playback ends, or on the exit button or onDestroy, unlockScreen
 * restores the saved volume and clears the window flags, and switchRingtoneMode may put the phone
 * in silent or vibrate mode with a timed reset through RingtoneModeReceiver. If setup throws,
 * weakOff does that cleanup after 20 seconds instead.
 */
package com.ralmerel.adhantunisie.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.devicemode.DeviceMode;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.receiver.RingtoneModeReceiver;
import com.ralmerel.adhantunisie.tools.Const;
import com.ralmerel.adhantunisie.tools.Languages;
import com.ralmerel.adhantunisie.util.LocalCalendar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class AdhanAlertActivity extends AppCompatActivity{

    private MediaPlayer mPlayer;
    /**
     * The extra under this key is read as an int sound id, not as a file name.
     */
    public static final String ADHAN_ALERT_AUDIO = "adhanFileName";
    public static final String ADHAN_ALERT_TITLE = "adhanTitle";
    public static final String ADHAN_ALERT_SUB_TITLE = "adhanSubTitle";
    private String adhanTitle = "", adhanSubTitle = "";
    private int hour = 0;
    private int minutes = 0;
    private TextView tv1,tv2;
    private Button openBtn,exitBtn;
    private Vibrator vibrator;
    private int adhanId;
    private AudioManager mAudioManager;
    /**
     * Replaced by the music stream volume read before the alert changes it, so that unlockScreen
     * can put the volume back.
     */
    private int originalVolume = 20;
    private PreferenceManager preferenceManager;
    public static final String ALERT_TYPE="ALERT_TYPE";

    private int volume;
    private int alertType;
    /**
     * Set by the first switchRingtoneMode run, which may come from onCompletion or from onDestroy,
     * so the second call does nothing and does not save the already switched mode as the default.
     */
    private boolean ringtoneModeSwitched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Languages.loadLocaleLang(this);
        preferenceManager = PreferenceManager.getInstance(this);

        setContentView(R.layout.activity_adhan_alert);

        // These flags let the alert show above the keyguard, wake the display and keep it on while
        // the adhan plays; unlockScreen clears the same five flags.
        try {
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            win.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv2 = (TextView) findViewById(R.id.tv2);
        tv1 = (TextView) findViewById(R.id.tv1);
        exitBtn = (Button) findViewById(R.id.exitBtn);
        openBtn = (Button) findViewById(R.id.opentBtn);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        try {
            // On either branch a missing hour or minutes extra reads as 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                adhanTitle = getIntent().getExtras().getString(ADHAN_ALERT_TITLE,"");
                adhanSubTitle = getIntent().getExtras().getString(ADHAN_ALERT_SUB_TITLE,"");
                hour = getIntent().getExtras().getInt("adhan_hour",0);
                minutes = getIntent().getExtras().getInt("adhan_minutes",0);
            }else {
                adhanTitle = getIntent().getExtras().getString(ADHAN_ALERT_TITLE);
                adhanSubTitle = getIntent().getExtras().getString(ADHAN_ALERT_SUB_TITLE);
                hour = getIntent().getExtras().getInt("adhan_hour");
                minutes = getIntent().getExtras().getInt("adhan_minutes");
            }
            // A missing sound id reads as 0, which selects the Tunis recording when no custom file
            // is readable.
            adhanId = getIntent().getExtras().getInt(ADHAN_ALERT_AUDIO, 0);
            alertType = getIntent().getExtras().getInt(ALERT_TYPE, 0);

        // Stops the sound and vibration before finishing; onDestroy then releases the player and
        // runs the ringer-mode switch.
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferenceManager.setAdhanPlayed(true);
                unlockScreen();
                if (mPlayer != null)
                    mPlayer.stop();
                vibrator.cancel();
                finish();
            }
        });

        // Does not call unlockScreen itself; finishing leads to onDestroy, which restores the
        // volume and window flags.
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferenceManager.setAdhanPlayed(true);
                Intent mIntent = new Intent(AdhanAlertActivity.this, MainActivity.class);
                startActivity(mIntent);
                if (mPlayer != null)
                    mPlayer.stop();
                vibrator.cancel();
                finish();
            }
        });

        // Today's date in the app's calendar with the hour and minute replaced, formatted in the
        // same time zone; for example, hour 5 and minutes 7 give "05:07", which is placed before
        // the text tv1 already holds.
        Calendar adhanTimes = LocalCalendar.getCalendar(this);
        adhanTimes.set(Calendar.HOUR_OF_DAY, hour);
        adhanTimes.set(Calendar.MINUTE, minutes);

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        dateFormat.setTimeZone(adhanTimes.getTimeZone());

        tv2.setText(adhanSubTitle);
        tv1.setText(dateFormat.format(adhanTimes.getTime())+" " + tv1.getText());

            // A readable custom file overrides every built-in sound. Otherwise a title containing
            // the Fajr string plays adhan_fajr whatever the id. Id 0 plays Tunis, 1 plays Madina,
            // and any other id plays Mecca.
            if (!new File(preferenceManager.getCustomAdhanPath()).canRead()) {
                if (adhanTitle.contains(getResources().getString(R.string.fajr)))
                    mPlayer = MediaPlayer.create(this, R.raw.adhan_fajr);
                else
                if (adhanId == 0)
                    mPlayer = MediaPlayer.create(this, R.raw.adhan_tunis);
                else if (adhanId == 1)
                    mPlayer = MediaPlayer.create(this, R.raw.adhan_madina);
                else
                    mPlayer = MediaPlayer.create(this, R.raw.adhan_haram_mecca);
            } else {
                mPlayer = MediaPlayer.create(this, Uri.fromFile(new File(preferenceManager.getCustomAdhanPath())));
            }
            // The stream is first pushed to its maximum and then adjusted by alert type: sound
            // uses the saved volume preference, and vibrate and silent mute the music stream. Any
            // other type keeps the maximum.
            mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            if (alertType == Const.ALERT_TYPE_SOUND) {
                volume = preferenceManager.getSoundVolumValue();
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            } else if (alertType == Const.ALERT_TYPE_VIBRATE) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                // Waits 0 ms, vibrates 500 ms and pauses 1000 ms; repeat index 0 loops the pattern
                // until vibrator.cancel is called.
                long[] pattern = {0, 500, 1000};
                vibrator.vibrate(pattern, 0);
            } else if (alertType == Const.ALERT_TYPE_SILENT) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }

            // The activity stays open after playback ends; it restores the volume and flags, then
            // may switch the ringer mode.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    preferenceManager.setAdhanPlayed(true);
                    mPlayer.stop();
                    unlockScreen();
                    switchRingtoneMode();
                }
            });
            mPlayer.start();
        }catch (Exception e){
            weakOff();
            e.printStackTrace();
        }
    }

    /**
     * Only vibration stops when the activity leaves the foreground; the sound keeps playing until
     * completion or destroy.
     */
    @Override
    protected void onStop() {
        if (vibrator != null)
            vibrator.cancel();
        super.onStop();
    }

    /**
     * Posts the cleanup on the main thread 20 seconds later (20000 ms), cancelling vibration and
     * restoring the volume and window flags.
     */
    private void weakOff() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (vibrator != null)
                        vibrator.cancel();
                    unlockScreen();
                }
            }, TimeUnit.SECONDS.toMillis(20));

        }

    /**
     * The volume restore and the flag clearing share one try block, so an exception while
     * restoring the volume also skips clearing the flags.
     */
    private void unlockScreen() {
        try {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            win.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            win.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            win.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            win.clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * When enabled, this saves the current ringer mode and switches to vibrate or silent. It then
     * schedules RingtoneModeReceiver the configured number of minutes ahead, e.g. 30 gives now +
     * 30 min. Only the first call acts, so the mode saved is the one from before the switch.
     */
    private void switchRingtoneMode() {
        if (preferenceManager.isSwitchToSilentModeActivated() && !ringtoneModeSwitched) {
            ringtoneModeSwitched = true;
            DeviceMode deviceMode = new DeviceMode(this);
            preferenceManager.setDefaultRingtoneMode(deviceMode.getCurrentMode());
            if (preferenceManager.isVibrateOnSilentMode())
                deviceMode.switchToVibrate();
            else
                deviceMode.switchToSilent();
            Intent resetIntent = new Intent(getApplicationContext(), RingtoneModeReceiver.class);
            // Request code CODE_RESET_RINGTONE with FLAG_UPDATE_CURRENT updates any pending reset
            // that has the same code, so only one reset alarm is pending at a time.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Const.CODE_RESET_RINGTONE, resetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Calendar resetTimeCalendar = LocalCalendar.getCalendar(this);
            int endTimesSilentMode = preferenceManager.getEndTimesSilentMode();
                resetTimeCalendar.add(Calendar.MINUTE, endTimesSilentMode);
                // On Android 6.0 and later the alarm can fire while the device is idle; on 4.4 and
                // later it is exact; below 4.4, set already fires at the exact time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, resetTimeCalendar.getTimeInMillis(), pendingIntent);
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, resetTimeCalendar.getTimeInMillis(), pendingIntent);
                else
                    alarmManager.set(AlarmManager.RTC_WAKEUP, resetTimeCalendar.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * Stops vibration, releases the player, restores the volume and flags, then runs the ringer
     * switch, so silent mode can apply even when playback never completed.
     */
    @Override
    protected void onDestroy() {
        if (vibrator != null)
            vibrator.cancel();
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
        unlockScreen();
        switchRingtoneMode();
        super.onDestroy();
    }
    }
