/*
 * Exercises PrefActivity's three fragments, chosen by KEY_INDEX 0, 1 and 2, by setting preference
 * values in code and then checking summaries, stored values, the computed fajr time and started
 * intents. setUp resets the preferences singleton and installs a ModificationListener that counts
 * onChangeListener calls in changes, which the tests read to see that a change reached that
 * listener. fajr() recomputes today's time through CalculatePrayTime, so a before-and-after
 * difference shows a setting's effect. The sound tests drive ShadowMediaPlayer and AudioManager,
 * and PickedAudio is the content provider that the file-picker result points at.
 */
package com.ralmerel.adhantunisie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ralmerel.adhantunisie.activities.MainActivity;
import com.ralmerel.adhantunisie.activities.PrefActivity;
import com.ralmerel.adhantunisie.callbacks.ModificationListener;
import com.ralmerel.adhantunisie.praytime.CalculatePrayTime;
import com.ralmerel.adhantunisie.preferences.PrefManuelAdjustFragment;
import com.ralmerel.adhantunisie.preferences.PrefSoundFragment;
import com.ralmerel.adhantunisie.preferences.PrefsFragment;
import com.ralmerel.adhantunisie.quran.utils.LhachFilesManger;
import com.ralmerel.adhantunisie.tools.Const;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the three settings screens of PrefActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Context ctx;
    private SharedPreferences prefs;
    private int changes;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // a fresh process: the preferences singleton starts from this application
        Field f = com.ralmerel.adhantunisie.preferences.PreferenceManager.class.getDeclaredField("preferenceManager");
        f.setAccessible(true);
        f.set(null, null);
        // prefs is the SharedPreferences object the singleton hands out, read back directly to
        // check what the screens stored.
        prefs = com.ralmerel.adhantunisie.preferences.PreferenceManager.getInstance(ctx).getPreferences();
        // The listener is a static field of MainActivity, so it outlives a test unless replaced;
        // JUnit makes a new test instance per test, so changes starts at 0 each time.
        MainActivity.modificationListener = new ModificationListener() {
            public void onLocationChanged() {
            }

            public void onChangeListener() {
                changes++;
            }

            public void onPermissionCheck(String permission, AlertDialog dialog) {
            }
        };
    }

    @Test
    public void generalMethodChangeReachesHomeAndChangesTimes() {
        Activity a = open(0);
        PreferenceFragment frag = fragment(a);
        assertTrue(frag instanceof PrefsFragment);
        ListPreference method = (ListPreference) frag.findPreference(ctx.getString(R.string.pref_key_mode_calcul));
        // A fresh preference file gives the method the value 8.
        assertEquals("8", method.getValue());
        int fajrBefore = fajr();

        // ListPreference.setValue stores the value without calling the preference's change
        // listener, so any reaction comes from listeners on the stored preferences.
        method.setValue("2");
        // the screen is rebuilt: read the preference again
        method = (ListPreference) fragment(a).findPreference(ctx.getString(R.string.pref_key_mode_calcul));
        // The entry at index 1 is expected to be the label of value 2, and the summary must show
        // it.
        assertEquals(method.getEntries()[1].toString(), method.getSummary().toString());
        assertEquals(1, changes);
        // ISNA's fajr angle (15) is smaller than Algeria's (18): fajr comes later
        assertTrue(fajr() - fajrBefore > 10);

        Preference manual = fragment(a).findPreference(ctx.getString(R.string.pref_key_btn_manuel_adjustement));
        manual.getOnPreferenceClickListener().onPreferenceClick(manual);
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra(PrefActivity.KEY_INDEX, -1));
        Preference sound = fragment(a).findPreference("sound_preference");
        sound.getOnPreferenceClickListener().onPreferenceClick(sound);
        // Each getNextStartedActivity call takes one intent off the queue, so this read sees only
        // the intent the sound row started.
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra(PrefActivity.KEY_INDEX, -1));
    }

    @Test
    public void manualAdjustmentShowsMinutesAndShiftsTheTime() {
        Activity a = open(1);
        PreferenceFragment frag = fragment(a);
        assertTrue(frag instanceof PrefManuelAdjustFragment);
        ListPreference fajr = (ListPreference) frag.findPreference(ctx.getString(R.string.pref_key_fajr_manuel_adjustement));
        // Entry values are strings, so the check looks for "5" and not the number.
        assertTrue(Arrays.asList(fajr.getEntryValues()).contains("5"));
        int before = fajr();

        fajr.setValue("5");
        assertEquals("5 Minutes", fajr.getSummary().toString());
        // A value of 5 must move the computed fajr exactly 5 minutes later, e.g. 312 (5:12)
        // becomes 317.
        assertEquals(before + 5, fajr());
        assertEquals(1, changes); // the home screen sets the alarms again
    }

    @Test
    public void leftSoundScreenNoLongerListensAndHijriRowShowsItsChoice() {
        // A sound screen is opened and fully destroyed first; after that, changing other
        // preferences must not reach anything that screen left registered.
        Robolectric.buildActivity(PrefActivity.class, new Intent(ctx, PrefActivity.class)
                .putExtra(PrefActivity.KEY_INDEX, 2)).setup().pause().stop().destroy();
        Activity a = open(0);
        ((ListPreference) fragment(a).findPreference(ctx.getString(R.string.pref_key_mode_calcul))).setValue("2");
        ListPreference hijri = (ListPreference) fragment(a).findPreference(ctx.getString(R.string.pref_key_calendar));
        hijri.setValue("1");
        // String.valueOf turns a null summary into text, so a missing summary fails by mismatch
        // rather than with NullPointerException.
        assertEquals(hijri.getEntry().toString(), String.valueOf(hijri.getSummary()));
    }

    @Test
    public void customFilePickedIsCopiedIntoAppFolderAndAdhanChoiceClearsIt() throws Exception {
        File picked = new File(ctx.getCacheDir(), "my_adhan.mp3");
        FileUtils.writeByteArrayToFile(picked, new byte[]{1, 2, 3, 4});
        PickedAudio.path = picked.getAbsolutePath();
        // The picked file sits in the cache folder and PickedAudio serves its path under the
        // authority picker.test, which the result URI below names.
        Robolectric.setupContentProvider(PickedAudio.class, "picker.test");
        Activity a = open(2);
        PrefSoundFragment frag = (PrefSoundFragment) fragment(a);

        Preference file = frag.findPreference(Const.KEY_CUSTOM_ADHAN_FILE);
        file.getOnPreferenceClickListener().onPreferenceClick(file);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("audio/*", get.getType());

        // The picker's result is handed straight to the fragment with a content URI served by
        // PickedAudio.
        frag.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker.test/audio/1")));
        File copy = new File(LhachFilesManger.getInstance(ctx).createAppFolder(), "my_adhan.mp3");
        assertEquals(copy.getAbsolutePath(), prefs.getString(Const.KEY_CUSTOM_ADHAN_FILE, ""));
        // The file must be copied byte for byte into the app folder under its own name, and the
        // preference must hold the copy's absolute path rather than the picked one.
        assertTrue(Arrays.equals(new byte[]{1, 2, 3, 4}, FileUtils.readFileToByteArray(copy)));
        ListPreference adhan = (ListPreference) frag.findPreference(ctx.getString(R.string.pref_key_adhan));
        assertEquals("my_adhan.mp3", adhan.getSummary().toString());

        adhan.setValue("1");
        // Choosing a listed adhan stores an empty string rather than removing the key, so the null
        // default passed here is not what comes back.
        assertEquals("", prefs.getString(Const.KEY_CUSTOM_ADHAN_FILE, null));
        assertEquals(adhan.getEntries()[1].toString(), adhan.getSummary().toString());
    }

    @Test
    public void testButtonPlaysAtChosenVolumeAndSilentModeEnablesItsOptions() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Every data source reports 60 s of media, so the players the screen creates can
                // be prepared and started.
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // The music stream starts at 3; the test expects it back at 3 once the screen stops.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ActivityController<PrefActivity> screen = Robolectric.buildActivity(PrefActivity.class,
                new Intent(ctx, PrefActivity.class).putExtra(PrefActivity.KEY_INDEX, 2)).setup();
        PreferenceFragment frag = fragment(screen.get());
        ListView list = (ListView) frag.getView().findViewById(android.R.id.list);

        // the volume bar runs to the music stream's maximum; a release stores the value
        Preference volume = frag.findPreference(Const.KEY_SOUND_POWER_CONTROL);
        // getView binds the row through SeekBarPreference.onBindView, so the bar carries the max
        // and listener the preference set.
        SeekBar bar = (SeekBar) volume.getView(null, list).findViewById(R.id.seekbar_pref_bar);
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        bar.setProgress(7);
        // setProgress from code does not count as a user move and is not saved; the release
        // through onStopTrackingTouch is what stores 7.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(7, prefs.getInt(Const.KEY_SOUND_POWER_CONTROL, -1));

        Preference test = frag.findPreference(ctx.getString(R.string.pref_key_test_adhan));
        test.getOnPreferenceClickListener().onPreferenceClick(test);
        assertEquals(ctx.getString(R.string.test_adhan_stop), test.getTitle().toString());
        // While the test plays, the title shows the stop text and the music stream is at the
        // stored 7; a second click brings the first title back.
        assertEquals(7, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        test.getOnPreferenceClickListener().onPreferenceClick(test);
        assertEquals(ctx.getString(R.string.test_adhan), test.getTitle().toString());

        SwitchPreference silent = (SwitchPreference) frag.findPreference(ctx.getString(R.string.pref_key_switch_silent_mode));
        Preference vibrate = frag.findPreference(ctx.getString(R.string.pref_key_vibrate));
        Preference end = frag.findPreference(ctx.getString(R.string.pref_key_end_time_silent_mode));
        assertFalse(vibrate.isEnabled());
        assertFalse(end.isEnabled());
        // With silent mode off, its vibrate and end-time rows are disabled and the end row's title
        // is drawn greyed in a fresh bind.
        assertFalse(end.getView(null, list).findViewById(android.R.id.title).isEnabled());
        screen.pause().stop().restart().start().resume(); // back from the file picker
        silent.setChecked(true);
        assertTrue(vibrate.isEnabled());
        assertTrue(end.isEnabled());
        // Switching silent mode on enables both rows; a new getView checks the title's state from
        // a new bind.
        assertTrue(end.getView(null, list).findViewById(android.R.id.title).isEnabled());
        // leaving the screen gives the music stream its volume back
        screen.pause().stop();
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void testPlayersAreReleasedTheVolumeComesBackAndAMissingFilePlaysTheListsAdhan() {
        final File gone = new File(ctx.getCacheDir(), "deleted_adhan.mp3");
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                source.equals(DataSource.toDataSource(ctx, Uri.fromFile(gone))) ? null : new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Every created player's shadow is recorded in order, so the last element is the newest
        // player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        prefs.edit().putString(Const.KEY_CUSTOM_ADHAN_FILE, gone.getAbsolutePath()).commit();
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ActivityController<PrefActivity> screen = Robolectric.buildActivity(PrefActivity.class,
                new Intent(ctx, PrefActivity.class).putExtra(PrefActivity.KEY_INDEX, 2)).setup();
        PreferenceFragment frag = fragment(screen.get());
        Preference test = frag.findPreference(ctx.getString(R.string.pref_key_test_adhan));

        test.getOnPreferenceClickListener().onPreferenceClick(test);
        ShadowMediaPlayer first = players.get(players.size() - 1);
        assertEquals(R.raw.adhan_tunis, first.getSourceResId());
        // The first play uses R.raw.adhan_tunis at full volume 1.0; stopping must release it,
        // state END, and put the music stream back at 3.
        assertEquals(ShadowMediaPlayer.State.STARTED, first.getState());
        assertEquals(1f, first.getLeftVolume(), 0f);
        test.getOnPreferenceClickListener().onPreferenceClick(test); // stop
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));

        test.getOnPreferenceClickListener().onPreferenceClick(test);
        ShadowMediaPlayer second = players.get(players.size() - 1);
        ((SwitchPreference) frag.findPreference(ctx.getString(R.string.pref_key_switch_silent_mode))).setChecked(true);
        // Switching silent mode on while playing must release the playing player; the newest
        // player after the switch must in turn be released when the screen stops.
        assertEquals(ShadowMediaPlayer.State.END, second.getState());
        ShadowMediaPlayer rebuilt = players.get(players.size() - 1);
        screen.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, rebuilt.getState());
    }

    /** Today's fajr as the app computes it, in minutes of the day. */
    private int fajr() {
        // A new calculator on the current time reads the settings as stored now, so calls before
        // and after a change can be compared.
        CalculatePrayTime t = new CalculatePrayTime(ctx, Calendar.getInstance());
        // Minutes of the day, e.g. 5:12 gives 5 * 60 + 12 = 312.
        return t.getFajrHour() * 60 + t.getFajrMinutes();
    }

    private Activity open(int index) {
        // setup runs create, start and resume, so the fragment is in place before fragment() looks
        // it up.
        return Robolectric.buildActivity(PrefActivity.class,
                new Intent(ctx, PrefActivity.class).putExtra(PrefActivity.KEY_INDEX, index)).setup().get();
    }

    private static PreferenceFragment fragment(Activity a) {
        // The fragment is looked up in R.id.content through the platform fragment manager, not the
        // support one.
        PreferenceFragment f = (PreferenceFragment) a.getFragmentManager().findFragmentById(R.id.content);
        assertNotNull(f);
        return f;
    }

    /** A picker's provider: its one row gives the picked file's path in the _data column. */
    public static class PickedAudio extends ContentProvider {
        static String path;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the URI or projection, one row holding path is returned; path is static so
            // the test sets it before the provider is created.
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{path});
            return c;
        }

        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report 0 rows.
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
