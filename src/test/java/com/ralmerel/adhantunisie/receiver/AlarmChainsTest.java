/*
 * Robolectric tests follow each alarm or broadcast the app sets up through to what it produces. A
 * test fires a scheduled alarm or sends a broadcast, then starts the resulting service itself
 * through run(), because Robolectric only records started services. It then checks the activities
 * started, the player state, the ringer mode, the notifications or the widget views. alarms()
 * finds scheduled alarms by the receiver class in their PendingIntent, and alarm() also requires
 * that exactly one exists. restoreZone puts back the default time zone, which one test changes.
 */
package com.ralmerel.adhantunisie.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralmerel.adhantunisie.FreshProcess;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.activities.AdhanAlertActivity;
import com.ralmerel.adhantunisie.activities.FullWakeUpActivity;
import com.ralmerel.adhantunisie.activities.MainActivity;
import com.ralmerel.adhantunisie.activities.SohurActivity;
import com.ralmerel.adhantunisie.adhanwidget.BigWidgetProvider;
import com.ralmerel.adhantunisie.adhanwidget.BigWidgetService;
import com.ralmerel.adhantunisie.adhanwidget.WidgetUpdater;
import com.ralmerel.adhantunisie.devicemode.DeviceMode;
import com.ralmerel.adhantunisie.hijri.HijriCalendar;
import com.ralmerel.adhantunisie.model.DayPriereTimes;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.services.AdhanService;
import com.ralmerel.adhantunisie.services.AlarmService;
import com.ralmerel.adhantunisie.services.FullWakeUpService;
import com.ralmerel.adhantunisie.services.SetAlarmForMonth;
import com.ralmerel.adhantunisie.services.SohurAlarmService;
import com.ralmerel.adhantunisie.tools.Const;
import com.ralmerel.adhantunisie.tools.FajrCountDown;
import com.ralmerel.adhantunisie.util.LocalCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: each alarm chain from the alarm or broadcast to its screen, sound, notification or widget. */
@RunWith(RobolectricTestRunner.class)
public class AlarmChainsTest {

    /**
     * All six per-prayer alert-type keys are set together, so whichever prayer is next uses the
     * type under test.
     */
    private static final String[] TYPE_KEYS = {Const.ALERT_TYPE_FAJR, Const.ALERT_TYPE_SOBH, Const.ALERT_TYPE_DHUHR,
            Const.ALERT_TYPE_ASR, Const.ALERT_TYPE_MAGHRIB, Const.ALERT_TYPE_ISHA};
    private Application app;
    private PreferenceManager prefs;
    private AlarmManager alarms;
    private NotificationManager notifications;
    /**
     * Captured when the test instance is built, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        app = FreshProcess.start();
        prefs = PreferenceManager.getInstance(app);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void adhanAlarmShowsAlertWithSoundVibrationOrSilenceAndSilentModeIsUndone() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // A 60 s adhan is still playing when the test checks the player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Sound power 7 becomes the stream volume for the sound type. The silent-mode switch asks
        // for silence that ends 20 minutes later.
        prefs.getPreferences().edit().putInt(Const.KEY_SOUND_POWER_CONTROL, 7)
                .putBoolean(Const.KEY_SWITCH_TO_SILENT_MODE, true).putInt(Const.KEY_END_TIMES_SILENT_MODE, 20).commit();
        // The alert formats the adhan time in the device zone: a device set to the stored zone.
        TimeZone.setDefault(TimeZone.getTimeZone(prefs.getTimeZone()));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The service schedules exactly one AdhanReceiver alarm. Its intent carries the prayer
        // TITLE and the adhan hour and minutes.
        run(SetAlarmForMonth.class);
        ScheduledAlarm adhan = alarm(AdhanReceiver.class);
        Intent alarmIntent = shadowOf(adhan.operation).getSavedIntent();
        String prayer = alarmIntent.getStringExtra("TITLE");

        int[] types = {Const.ALERT_TYPE_SOUND, Const.ALERT_TYPE_VIBRATE, Const.ALERT_TYPE_SILENT};
        for (int type : types) {
            for (String key : TYPE_KEYS) {
                prefs.updatePreferenceKey(key, type);
            }
            // Firing the alarm starts AdhanService. Running SetAlarmForMonth again sets the next
            // adhan alarm, which the next pass fires.
            shadowOf(alarms).fireAlarm(adhan);
            idle(0);
            run(AdhanService.class);
            run(SetAlarmForMonth.class);
            adhan = alarm(AdhanReceiver.class);
            Intent shown = shadowOf(app).getNextStartedActivity();
            assertEquals(AdhanAlertActivity.class.getName(), shown.getComponent().getClassName());
            ActivityController<AdhanAlertActivity> alert = Robolectric.buildActivity(AdhanAlertActivity.class, shown).setup();
            AdhanAlertActivity screen = alert.get();
            // tv1 starts with the zero-padded time, for example 04:05 for hour 4 and minute 5.
            assertTrue(text(screen, R.id.tv1), text(screen, R.id.tv1).startsWith(String.format("%02d:%02d",
                    alarmIntent.getIntExtra("adhan_hour", -1), alarmIntent.getIntExtra("adhan_minutes", -1))));
            assertTrue(text(screen, R.id.tv2), text(screen, R.id.tv2).endsWith(" Tunis"));

            ShadowMediaPlayer player = players.get(players.size() - 1);
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
            // Fajr has its own recording, and every other prayer uses the second one.
            assertEquals(prayer.contains("Fajr") ? R.raw.adhan_fajr : R.raw.adhan_tunis, player.getSourceResId());
            // Only the sound type sets volume 7. Vibrate and silent leave the music stream at 0.
            assertEquals(type == Const.ALERT_TYPE_SOUND ? 7 : 0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            assertEquals(type == Const.ALERT_TYPE_VIBRATE, shadowOf(vibrator).isVibrating());

            // The vibrate pass taps the open button, which also starts MainActivity. The other
            // passes tap exit. Both stop the player and the vibration.
            screen.findViewById(type == Const.ALERT_TYPE_VIBRATE ? R.id.opentBtn : R.id.exitBtn).performClick();
            assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
            assertFalse(shadowOf(vibrator).isVibrating());
            if (type == Const.ALERT_TYPE_VIBRATE) {
                assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            }
            alert.destroy();
            // After the alert the ringer is silent, with a restore alarm 20 minutes ahead.
            // Rounding to whole minutes absorbs elapsed time, so 1,199,950 ms gives 19.999, which
            // rounds to 20.
            assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
            ScheduledAlarm reset = alarm(RingtoneModeReceiver.class);
            assertEquals(20, Math.round((reset.triggerAtTime - System.currentTimeMillis()) / 60000.0));
            shadowOf(alarms).fireAlarm(reset);
            idle(0);
            // Firing the restore alarm brings back the normal ringer.
            assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        }
    }

    @Test
    public void adhanPlayedToItsEndGivesBackTheRingerModeOfBeforeAndFreesItsPlayer() {
        // Every call returns the same instance.
        assertSame(DeviceMode.getInstance(app), DeviceMode.getInstance(app));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        prefs.getPreferences().edit().putBoolean(Const.KEY_SWITCH_TO_SILENT_MODE, true)
                .putBoolean(Const.KEY_VIBRATE, false).putInt(Const.KEY_END_TIMES_SILENT_MODE, 20).commit();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting from vibrate shows that the restore alarm gives back the earlier mode rather
        // than normal.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ActivityController<AdhanAlertActivity> alert = Robolectric.buildActivity(AdhanAlertActivity.class,
                new Intent(app, AdhanAlertActivity.class).putExtra(AdhanAlertActivity.ALERT_TYPE, Const.ALERT_TYPE_SOUND)).setup();
        ShadowMediaPlayer player = players.get(players.size() - 1);
        // Acts as though the adhan played to its end.
        player.invokeCompletionListener();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        alert.destroy();
        // Destroying the alert releases the player.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        shadowOf(alarms).fireAlarm(alarm(RingtoneModeReceiver.class));
        idle(0);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void earlyAlarmPostsTheComingPrayerNotification() {
        // The stored city name appears at the end of the notification text.
        prefs.setCityName("Oran");
        for (String key : new String[]{Const.ALERT_BEFORE_FAJR, Const.ALERT_BEFORE_DHUHR, Const.ALERT_BEFORE_ASR,
                Const.ALERT_BEFORE_MAGHRIB, Const.ALERT_BEFORE_ISHA}) {
            prefs.updatePreferenceKey(key, 10);
        }
        run(SetAlarmForMonth.class);
        ScheduledAlarm adhan = alarm(AdhanReceiver.class);
        ScheduledAlarm before = alarm(SetupAlarmReceiver.class);
        // The early alarm fires 10 minutes, 600,000 ms, before the adhan.
        assertEquals(10 * 60000, adhan.triggerAtTime - before.triggerAtTime);

        shadowOf(alarms).fireAlarm(before);
        idle(0);
        run(AlarmService.class);
        // AlarmService posts under id 400, with the same title as the adhan alarm.
        Notification posted = shadowOf(notifications).getNotification(400);
        assertEquals(shadowOf(adhan.operation).getSavedIntent().getStringExtra("TITLE"),
                posted.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(posted.extras.getString(Notification.EXTRA_TEXT).endsWith(" Oran"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootRearmsTheAdhanAndSohurAlarms() {
        prefs.setIsRamadhan(true);
        prefs.setSohurAlarm1(true);
        // Boot sets the two sohur alarms directly and starts SetAlarmForMonth, which run()
        // executes below.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertEquals(2, alarms(SohurAlarmReceiver.class).size());
        run(SetAlarmForMonth.class);
        DayPriereTimes times = DayPriereTimes.getInstance(LocalCalendar.getCalendar(app), prefs.getLatitude(),
                prefs.getLongitude(), prefs.getAltitude(), app);
        // Compared in whole minutes, because the two computations are made at slightly different
        // times.
        assertEquals(times.getNextPriereCalendar().getTimeInMillis() / 60000, alarm(AdhanReceiver.class).triggerAtTime / 60000);
    }

    @Test
    public void wakeLockBroadcastTurnsTheScreenOn() {
        // An explicit broadcast to WakeLockReceiver takes a wake lock and starts
        // FullWakeUpService.
        app.sendBroadcast(new Intent(app, WakeLockReceiver.class));
        idle(0);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        ServiceController<FullWakeUpService> service = Robolectric.buildService(FullWakeUpService.class,
                FreshProcess.startedService(FullWakeUpService.class)).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Intent wake = shadowOf(app).getNextStartedActivity();
        assertEquals(FullWakeUpActivity.class.getName(), wake.getComponent().getClassName());
        // NEW_TASK is needed because the activity is started from a service, not from an activity.
        assertTrue((wake.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        FullWakeUpActivity screen = Robolectric.buildActivity(FullWakeUpActivity.class, wake).setup().get();
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
        // The wake screen finishes within a second. The lock is released within the following
        // minute.
        idle(1000);
        assertTrue(screen.isFinishing());
        idle(60000);
        assertFalse(lock.isHeld());
    }

    @Test
    public void leavingSohurSetsItsAlarmsWhichNotifyOnlyInRamadan() throws Exception {
        prefs.setSohurAlarm1(true);
        ActivityController<SohurActivity> screen = Robolectric.buildActivity(SohurActivity.class).setup();
        idle(1000);
        // One second after setup the countdown reads as a minus sign followed by HH:MM:SS.
        assertTrue(text(screen.get(), R.id.lblFajrCountDown).matches("-\\d\\d:\\d\\d:\\d\\d"));
        // Destroying the screen sets two sohur alarms. The main one carries rest_minutes equal to
        // getMinutesBeforeImsak.
        screen.destroy();
        List<ScheduledAlarm> sohur = alarms(SohurAlarmReceiver.class);
        assertEquals(2, sohur.size());
        int minutes = prefs.getMinutesBeforeImsak();
        ScheduledAlarm main = shadowOf(sohur.get(0).operation).getSavedIntent().getIntExtra("rest_minutes", -1)
                == minutes ? sohur.get(0) : sohur.get(1);

        prefs.setIsRamadhan(false);
        // Drains the queue of recorded started services, so the check below sees only what the
        // alarm starts.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        shadowOf(alarms).fireAlarm(main);
        idle(0);
        // Outside Ramadan the receiver starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        prefs.setIsRamadhan(true);
        // Sends the same PendingIntent again, now in Ramadan, and then runs the service it starts.
        main.operation.send();
        idle(0);
        run(SohurAlarmService.class);
        // The id is 500 plus the minutes, so 30 minutes would be id 530.
        Notification posted = shadowOf(notifications).getNotification(500 + minutes);
        assertEquals(String.format(app.getString(R.string.sohur_alarm_lbl), minutes),
                posted.extras.getString(Notification.EXTRA_TEXT));

        // started with no extras at all: the sohur time itself
        Robolectric.buildService(SohurAlarmService.class, new Intent(app, SohurAlarmService.class)).create().startCommand(0, 2);
        // With no extras the service posts under id 500 with the plain sohur text.
        assertEquals(app.getString(R.string.sohur_alarm),
                shadowOf(notifications).getNotification(500).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void sohurCountdownGoesOnToTheNextDaysFajrWhenFajrComes() {
        TextView shown = new TextView(app);
        Calendar fajr = LocalCalendar.getCalendar(app);
        // Fajr is one second ahead. After 2 s of idling it has passed, and the countdown carries
        // on to tomorrow's fajr.
        fajr.add(Calendar.SECOND, 1);
        new FajrCountDown(app, shown).countDownTime(fajr);
        idle(2000);
        Calendar now = LocalCalendar.getCalendar(app);
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DATE, 1);
        long left = (DayPriereTimes.getInstance(tomorrow, prefs.getLatitude(), prefs.getLongitude(), prefs.getAltitude(), app)
                .getFajrCalendar().getTimeInMillis() - now.getTimeInMillis()) / 1000;
        // substring(1) drops the leading minus sign.
        String[] hms = shown.getText().toString().substring(1).split(":");
        // "-20:15:30" gives 20*3600 + 15*60 + 30 = 72930 seconds.
        long counted = Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
        // the app's calendars read the wall clock, its two ticks came from the looper's
        assertEquals(left - 2, counted, 1);
    }

    @Test
    public void sohurCountdownTurnsTheHourToFiftyNineFiftyNineAndStaysAtZero() {
        TextView shown = new TextView(app);
        Calendar fajr = LocalCalendar.getCalendar(app);
        // One hour and 1.5 s ahead, the first tick shows -01:00:00 with the half second dropped,
        // and one second later -00:59:59.
        fajr.add(Calendar.MILLISECOND, 3600000 + 1500);
        new FajrCountDown(app, shown).countDownTime(fajr);
        idle(0);
        assertEquals("-01:00:00", shown.getText().toString());
        idle(1000);
        assertEquals("-00:59:59", shown.getText().toString());

        TextView last = new TextView(app);
        fajr = LocalCalendar.getCalendar(app);
        // Only 1.5 s ahead, the countdown shows zero and stays there rather than going negative.
        fajr.add(Calendar.MILLISECOND, 1500);
        new FajrCountDown(app, last).countDownTime(fajr);
        idle(0);
        assertEquals("-00:00:00", last.getText().toString());
        idle(1000);
        assertEquals("-00:00:00", last.getText().toString());
    }

    @Test
    public void placedWidgetShowsCityNextPrayerTimesDatesAndCountdown() {
        // Placing the widget starts BigWidgetService with that widget's id, as the next assertion
        // checks.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(BigWidgetProvider.class, R.layout.big_widget);
        Intent update = FreshProcess.startedService(BigWidgetService.class);
        assertEquals(id, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
        Robolectric.buildService(BigWidgetService.class, update).create().startCommand(0, 1);

        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        DayPriereTimes times = DayPriereTimes.getInstance(LocalCalendar.getCalendar(app), prefs.getLatitude(),
                prefs.getLongitude(), prefs.getAltitude(), app);
        assertEquals("Tunis", text(widget, R.id.cityName));
        assertEquals(times.getNextPriereName(), text(widget, R.id.nextPrayName));
        assertEquals(DateFormat.format("HH:mm", times.getFajrCalendar()), text(widget, R.id.fajrTime));
        assertEquals(DateFormat.format("HH:mm", times.getSobhCalendar()), text(widget, R.id.choroukTime));
        assertEquals(DateFormat.format("HH:mm", times.getDhuhrCalendar()), text(widget, R.id.dhuhrTime));
        assertEquals(DateFormat.format("HH:mm", times.getAsrCalendar()), text(widget, R.id.asrTime));
        assertEquals(DateFormat.format("HH:mm", times.getMaghribCalendar()), text(widget, R.id.maghribTime));
        assertEquals(DateFormat.format("HH:mm", times.getIshaCalendar()), text(widget, R.id.ishaTime));
        assertEquals(new HijriCalendar().getNormalDate(app), text(widget, R.id.date));
        assertEquals(new HijriCalendar().getHijriDate(app), text(widget, R.id.dateHijri));
        // The widget countdown shows only hours and minutes.
        assertTrue(text(widget, R.id.countDownPrayTime).matches("-\\d\\d:\\d\\d"));
        // WidgetUpdater repeats every 5 minutes, 300,000 ms.
        assertEquals(5 * 60000, alarm(WidgetUpdater.class).interval);
    }

    private <T extends Service> void run(Class<T> service) {
        // Takes the intent that FreshProcess.startedService returns for the class, then creates
        // the service and delivers that start command.
        Robolectric.buildService(service, FreshProcess.startedService(service)).create().startCommand(0, 1);
    }

    private List<ScheduledAlarm> alarms(Class<?> receiver) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // An alarm matches when its PendingIntent's saved intent targets the receiver class.
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                found.add(alarm);
            }
        }
        return found;
    }

    private ScheduledAlarm alarm(Class<?> receiver) {
        List<ScheduledAlarm> found = alarms(receiver);
        // The failure message names the receiver, and a count other than one fails the test.
        assertEquals(receiver.getSimpleName(), 1, found.size());
        return found.get(0);
    }

    private static String text(Object root, int id) {
        // Accepts either a View or an Activity as the root to search.
        View view = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void idle(long millis) {
        // Advances the main looper clock by millis, running everything due, including alarms
        // delivered as broadcasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
