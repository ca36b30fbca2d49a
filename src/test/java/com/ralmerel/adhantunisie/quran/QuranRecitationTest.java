/*
 * Robolectric tests for verse recitation. Pressing Play with the surah's audio absent shows an
 * offer dialog (this surah, or the whole Quran). DownloadTask then fetches a zip from the stub
 * server, unpacks it into one mp3 per verse and starts playback: the Besmellah from a raw
 * resource, then each verse in turn, with the playing row highlighted. setUp gives every media
 * file a length of FILE_MS, records every player shadow in players, and runs AsyncTask background
 * work at once. After that, looper time is playback time, so idle(ms) plays ms of audio. Tests
 * that download call StubServerRule.ensureRunning first.
 */
package com.ralmerel.adhantunisie.quran;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralmerel.adhantunisie.FreshProcess;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.StubServerRule;
import com.ralmerel.adhantunisie.quran.activities.SurahBrowserActivity;
import com.ralmerel.adhantunisie.quran.activities.SurahListActivity;
import com.ralmerel.adhantunisie.quran.model.QuranFull;
import com.ralmerel.adhantunisie.quran.utils.AudioFilesManger;
import com.ralmerel.adhantunisie.quran.utils.DownloadFullQuran;
import com.ralmerel.adhantunisie.quran.utils.DownloadTask;
import com.ralmerel.adhantunisie.quran.utils.LhachFilesManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9, job 4: recitation in SurahBrowserActivity. Audio that is absent is fetched from the
 * audio server (stubs/server/StubServer.java) by DownloadTask and played by QuranPlayer, under
 * Robolectric's MediaPlayer with 1 s per file; the player acts as a device does on calls made in a
 * wrong state (EMULATE).
 */
@RunWith(RobolectricTestRunner.class)
public class QuranRecitationTest {

    /**
     * Durations are written as multiples of this. For example, 1000 + 1000 + 500 ms ends halfway
     * through verse 2, after the Besmellah and verse 1.
     */
    private static final int FILE_MS = 1000;
    private Application app;
    /**
     * Holds shadows in the order the players were created. JUnit makes a new test instance for
     * each method, so the list starts empty every time.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = FreshProcess.start();
        // Every data source reports 1000 ms of audio and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(FILE_MS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(shadow);
            // The shadow's own MediaPlayer.create() passes through a state a device never shows,
            // so only players made with new MediaPlayer() act as on a device.
            boolean inCreate = false;
            // Walks the current stack and flags creation that comes from inside the shadow's own
            // create method.
            for (StackTraceElement frame : new Throwable().getStackTrace()) {
                inCreate |= frame.getClassName().equals(ShadowMediaPlayer.class.getName())
                        && frame.getMethodName().equals("create");
            }
            if (!inCreate) {
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        });
        // The download runs at execute(); its result is delivered when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor((Executor) Runnable::run);
    }

    @Test
    public void absentSurahIsDownloadedThenRecitedAfterTheBesmellahVerseByVerseUpToTheNextSurah() {
        StubServerRule.ensureRunning();
        SurahBrowserActivity browser = open(113);
        ImageButton play = (ImageButton) browser.findViewById(R.id.btnPlay);
        play.performClick();
        // Item 0 is this surah and item 1 is the whole Quran.
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, offer.getItems().size());
        chooseItem(offer, 0); // this surah
        // Zero looper time still runs the posted download result, which unpacks the files and
        // starts playback.
        idle(0);

        // The surah folder sits under the reciter folder. File names are the surah and verse, each
        // padded to three digits, so 113001.mp3 is verse 1.
        File surahFolder = new File(LhachFilesManger.getInstance(app).isFolderExist(AudioFilesManger.FOLDER_AL_AFFASY), "113");
        String[] files = surahFolder.list();
        Arrays.sort(files);
        assertArrayEquals(new String[]{"113001.mp3", "113002.mp3", "113003.mp3", "113004.mp3", "113005.mp3"}, files);
        // Once its mp3 files are unpacked, the zip is gone.
        assertFalse(new File(surahFolder.getParentFile(), "113.zip").exists());

        // The Besmellah plays first, so Play shows the pause icon and toggles that player between
        // PAUSED and STARTED.
        ShadowMediaPlayer besmellah = besmellah();
        assertEquals(ShadowMediaPlayer.State.STARTED, besmellah.getState());
        assertIcon(R.drawable.ic_pause, play);
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, besmellah.getState());
        assertIcon(R.drawable.ic_play_arrow, play);
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, besmellah.getState());

        ListView ayat = (ListView) browser.findViewById(R.id.listAyat);
        idle(FILE_MS + FILE_MS + FILE_MS / 2); // the Besmellah, verse 1, half of verse 2
        // Midway through verse 2, only row 2 is activated.
        assertHighlighted(ayat, 2);
        play.performClick();
        assertIcon(R.drawable.ic_play_arrow, play);
        // Three seconds pass while paused and the highlight stays on row 2, so pausing stops the
        // advance through the verses.
        idle(3 * FILE_MS);
        assertHighlighted(ayat, 2);
        play.performClick();
        assertIcon(R.drawable.ic_pause, play);
        idle(FILE_MS / 2); // the rest of verse 2
        // The remaining half second of verse 2 moves the highlight to row 3.
        assertHighlighted(ayat, 3);

        idle(3 * FILE_MS + FILE_MS / 2); // verses 3 to 5, then an-Nas, whose audio is absent
        // After verse 5 the browser turns to surah 114. Its audio is absent, so a new offer dialog
        // is showing.
        assertEquals(QuranFull.getFirstAyaFrom(114).getSura_name(), browser.getTitle().toString());
        MaterialDialog nextOffer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotSame(offer, nextOffer);
        assertTrue(nextOffer.isShowing());
    }

    @Test
    public void alFatihaIsRecitedWithoutTheBesmellah() {
        StubServerRule.ensureRunning();
        SurahBrowserActivity browser = open(1);
        download(browser, 1);
        idle(FILE_MS / 2);
        // players.get(0) is the verse player. After one file length it switches its source from
        // verse 1 to verse 2 and keeps playing.
        ShadowMediaPlayer recitation = players.get(0);
        File folder = new File(LhachFilesManger.getInstance(app).isFolderExist(AudioFilesManger.FOLDER_AL_AFFASY), "001");
        assertEquals(DataSource.toDataSource(new File(folder, "001001.mp3").getPath()), recitation.getDataSource());
        idle(FILE_MS);
        assertEquals(DataSource.toDataSource(new File(folder, "001002.mp3").getPath()), recitation.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, recitation.getState());
        // The Besmellah player is prepared but never started for al-Fatiha.
        assertEquals(ShadowMediaPlayer.State.PREPARED, besmellah().getState());
    }

    @Test
    public void aLongSurahIsRecitedPastItsFirstVersesWithTheHighlightFollowing() {
        StubServerRule.ensureRunning();
        SurahBrowserActivity browser = open(2);
        download(browser, 2);
        idle(FILE_MS + 30 * FILE_MS + FILE_MS / 2); // the Besmellah, verses 1 to 30, half of verse 31
        // Row 31 is verse 31, so the highlight has followed the verses past the first screen of
        // rows.
        assertHighlighted((ListView) browser.findViewById(R.id.listAyat), 31);
    }

    @Test
    public void theNextSurahPlaysItsOwnRecitationAfterItsOwnBesmellah() {
        StubServerRule.ensureRunning();
        SurahBrowserActivity browser = open(112);
        ImageButton play = (ImageButton) browser.findViewById(R.id.btnPlay);
        play.performClick();
        // Item 1 downloads the whole Quran, so the next surah's audio is already on disk.
        chooseItem((MaterialDialog) ShadowDialog.getLatestDialog(), 1); // the whole Quran
        idle(FILE_MS + FILE_MS / 2); // the Besmellah, half of verse 1
        ShadowMediaPlayer firstBesmellah = besmellah();
        play.performClick(); // pause in verse 1

        // Changing surah releases the old Besmellah player (END). Play then starts a new Besmellah
        // for surah 113.
        browser.findViewById(R.id.btnNext).performClick();
        assertEquals(QuranFull.getFirstAyaFrom(113).getSura_name(), browser.getTitle().toString());
        assertEquals(ShadowMediaPlayer.State.END, firstBesmellah.getState());
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, besmellah().getState());
        play.performClick();
        play.performClick(); // the Besmellah paused and resumed
        assertEquals(ShadowMediaPlayer.State.STARTED, besmellah().getState());
        // After the new Besmellah and half of verse 1, the first player created reads 113001.mp3,
        // so the verse player follows the shown surah.
        idle(FILE_MS + FILE_MS / 2);
        File folder = new File(LhachFilesManger.getInstance(app).isFolderExist(AudioFilesManger.FOLDER_AL_AFFASY), "113");
        assertEquals(DataSource.toDataSource(new File(folder, "113001.mp3").getPath()), players.get(0).getDataSource());
    }

    @Test
    public void afterADismissedOfferOrABookmarkOfAnotherSurahPlayIsForTheSurahShown() {
        StubServerRule.ensureRunning();
        // Kept as a controller so that this first browser can be destroyed once surah 113 is on
        // disk.
        ActivityController<SurahBrowserActivity> other = Robolectric.buildActivity(SurahBrowserActivity.class,
                new Intent(app, SurahBrowserActivity.class).putExtra(SurahListActivity.KEY_SURAH_ID, 113)).setup();
        download(other.get(), 113);
        idle(0);
        // Destroying the activity releases every player it made.
        other.destroy();
        for (ShadowMediaPlayer released : players) {
            assertEquals(ShadowMediaPlayer.State.END, released.getState());
        }

        SurahBrowserActivity browser = open(112);
        ImageButton play = (ImageButton) browser.findViewById(R.id.btnPlay);
        play.performClick();
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the offer without downloading.
        offer.getActionButton(DialogAction.NEGATIVE).performClick(); // no download
        browser.findViewById(R.id.btnNext).performClick(); // al-Falaq, whose audio is here
        play.performClick();
        // Surah 113 is already on disk, so Play starts the Besmellah at once with no new dialog.
        assertEquals(offer, ShadowDialog.getLatestDialog());
        assertEquals(ShadowMediaPlayer.State.STARTED, besmellah().getState());

        // a bookmark of al-Ikhlas, whose audio is absent: the recitation stops, Play offers the download
        RoboMenuItem mark = new RoboMenuItem(2);
        // The group id carries the bookmark's surah and the item id its verse.
        mark.setGroupId(112);
        browser.onNavigationItemSelected(mark);
        // Selecting the mark stops the recitation and resets the Play icon.
        assertIcon(R.drawable.ic_play_arrow, play);
        play.performClick();
        assertNotSame(offer, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theLastSurahEndsWithNoVerseHighlighted() {
        StubServerRule.ensureRunning();
        SurahBrowserActivity browser = open(114);
        download(browser, 114);
        idle(7 * FILE_MS + FILE_MS / 2); // the Besmellah and the 6 verses
        // -1 matches no position, so every visible row must be unactivated.
        assertHighlighted((ListView) browser.findViewById(R.id.listAyat), -1);
    }

    @Test
    public void wholeQuranDownloadThatFailsClosesItsDialogAndReportsNothing() {
        StubServerRule.ensureRunning();
        SurahBrowserActivity browser = open(2);
        String[] failing = {AudioFilesManger.URL_AUDIO + "none", // not found
                AudioFilesManger.URL_AUDIO_FULL_AFFASY + "?x=%zz", // a query the server cannot read: 400
                "no address"};
        for (String url : failing) {
            // Each URL fails differently (not found, a 400, and no valid address). Once its result
            // is delivered, each must close its progress dialog.
            new DownloadFullQuran(browser).execute(url);
            MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
            idle(0);
            assertFalse(url, progress.isShowing());
        }
        // This time the progress dialog's negative button is tapped before the result is
        // delivered.
        new DownloadFullQuran(browser).execute("no address");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idle(0);
        // No failed or cancelled download created a player.
        assertTrue(players.isEmpty()); // no recitation was started
    }

    @Test
    public void offlineWholeQuranDownloadShowsTheConnectionAlert() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SurahBrowserActivity browser = open(2);
        browser.findViewById(R.id.btnPlay).performClick();
        chooseItem((MaterialDialog) ShadowDialog.getLatestDialog(), 1); // the whole Quran
        idle(0);
        // The offline alert carries the connection error message under a short title.
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.error_connection), alert.getMessage().toString());
        assertEquals(app.getString(R.string.offline_alert_down), alert.getTitle().toString());
        assertTrue(alert.getTitle().length() < alert.getMessage().length()); // a short title over its sentence
        // The reciter folder was never created, so the lookup returns null.
        assertNull(LhachFilesManger.getInstance(app).isFolderExist(AudioFilesManger.FOLDER_AL_AFFASY));
    }

    private SurahBrowserActivity open(int surah) {
        return Robolectric.buildActivity(SurahBrowserActivity.class, new Intent(app, SurahBrowserActivity.class)
                .putExtra(SurahListActivity.KEY_SURAH_ID, surah)).setup().get();
    }

    /** The surah's audio, fetched as the download dialog's "this surah" does. */
    private static void download(SurahBrowserActivity browser, int surah) {
        // The URL joins the audio base, the reciter folder, the separator and the surah's zip
        // name, the same parts the dialog uses.
        new DownloadTask(browser).execute(AudioFilesManger.URL_AUDIO + AudioFilesManger.FOLDER_AL_AFFASY
                + AudioFilesManger.URL_SEPARATOR + AudioFilesManger.getSuraZipName(surah));
    }

        /**
         * Returns the last player created from R.raw.basmalah, so after a surah change it is the
         * newest Besmellah. It returns null when none exists.
         */
        private ShadowMediaPlayer besmellah() {
        ShadowMediaPlayer found = null;
        for (ShadowMediaPlayer p : players) {
            if (p.getSourceResId() == R.raw.basmalah) {
                found = p;
            }
        }
        return found;
    }

    /** A tap on the list row, as the user makes it. */
    private static void chooseItem(MaterialDialog dialog, int index) {
        // Idling lets the dialog's RecyclerView lay out, so the view holder for the index exists.
        idle(0);
        RecyclerView list = dialog.getRecyclerView();
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    /** Exactly the row of the given verse is highlighted (row 0 is the Besmellah header). */
    private static void assertHighlighted(ListView ayat, int verse) {
        for (int i = 0; i < ayat.getChildCount(); i++) {
            // Only on-screen rows are checked. Child i is at the first visible position plus i.
            int position = ayat.getFirstVisiblePosition() + i;
            assertEquals("row " + position, position == verse, ayat.getChildAt(i).isActivated());
        }
    }

    private static void assertIcon(int drawable, ImageButton button) {
        // Compares the resource id that the button's drawable was created from.
        assertEquals(drawable, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    private static void idle(long ms) {
        // Advances the main looper clock by ms, running everything that falls due, including media
        // completions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
