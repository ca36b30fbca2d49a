/*
 * Robolectric tests walk the Quran reading flow as a user would. The index activity lists the
 * surahs, and a tap starts SurahBrowserActivity with the chosen surah number in the intent. The
 * tests then use the browser's verse list, its Next and Previous buttons, its bookmark drawer and
 * its verse action sheet. Each test starts from the Application that FreshProcess.start() returns.
 * The helpers at the end turn gestures into Robolectric steps: toggleDrawer and slide open or
 * close the drawer and let it finish moving, sheetButton finds a button in the action sheet, and
 * idle runs pending main-looper work.
 */
package com.ralmerel.adhantunisie.quran;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.ralmerel.adhantunisie.FreshProcess;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.activities.Activity_Index;
import com.ralmerel.adhantunisie.quran.activities.SurahBrowserActivity;
import com.ralmerel.adhantunisie.quran.activities.SurahListActivity;
import com.ralmerel.adhantunisie.quran.model.QuranFull;
import com.ralmerel.adhantunisie.quran.model.QuranMark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9, jobs 1-3: the Quran page of Activity_Index (frame 2) opens SurahBrowserActivity, which
 * shows a surah, keeps bookmarks in its right-hand drawer and copies or shares a tapped verse.
 */
@RunWith(RobolectricTestRunner.class)
public class QuranReadingTest {

    /**
     * Set again before every test, and used to build intents and to reach system services such as
     * the clipboard.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = FreshProcess.start();
    }

    @Test
    public void quranPageListsAllSurahsAndOpensTheTappedOneWithItsVersesAndNavigation() {
        // setup() takes the activity through create, start and resume, so the surah list is laid
        // out before it is read.
        Activity_Index index = Robolectric.buildActivity(Activity_Index.class,
                new Intent(app, Activity_Index.class).putExtra(Activity_Index.KEY_ID, 2)).setup().get();
        ListView surahs = (ListView) index.findViewById(R.id.kuranSowarList);
        // One row per surah.
        assertEquals(114, surahs.getAdapter().getCount());
        // Positions are zero-based, so position 112 is surah 113, and the extra checked below
        // holds 113.
        shadowOf(surahs).performItemClick(112);
        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals(SurahBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(113, opened.getIntExtra(SurahListActivity.KEY_SURAH_ID, 0));

        // The browser is built from the very intent that the index started, so it reads the surah
        // number that the list put there.
        SurahBrowserActivity browser = Robolectric.buildActivity(SurahBrowserActivity.class, opened).setup().get();
        assertEquals(name(113), browser.getTitle().toString());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.tvBesmEllah).getVisibility());
        ListView ayat = (ListView) browser.findViewById(R.id.listAyat);
        assertEquals(1 + 5, ayat.getAdapter().getCount()); // the Besmellah header, then al-Falaq's 5 verses
        // Position 0 is the Besmellah header, so verse n sits at adapter position n.
        QuranFull first = (QuranFull) ayat.getAdapter().getItem(1);
        assertEquals(1, first.getAya_id());
        // A null convertView makes the adapter inflate a fresh row, whose text is the verse
        // followed by its numbered suffix.
        TextView firstRow = (TextView) ayat.getAdapter().getView(1, null, ayat).findViewById(R.id.tvAya);
        assertEquals(first.getStandard_full() + "  ﴿1﴾", firstRow.getText().toString());

        // Next changes the surah in place, in the same activity and ListView, which is why ayat
        // keeps serving the new surah's rows.
        browser.findViewById(R.id.btnNext).performClick();
        assertEquals(name(114), browser.getTitle().toString());
        // On the last surah Next is made unclickable, and the click below leaves the title on 114.
        assertFalse(browser.findViewById(R.id.btnNext).isClickable());
        assertEquals(1 + 6, ayat.getAdapter().getCount());
        browser.findViewById(R.id.btnNext).performClick(); // 114 is the last surah
        assertEquals(name(114), browser.getTitle().toString());
        // Two Previous taps from 114 reach 112, whose 4 verses plus the header give 5 rows.
        browser.findViewById(R.id.btnPrevious).performClick();
        browser.findViewById(R.id.btnPrevious).performClick();
        assertEquals(name(112), browser.getTitle().toString());
        assertEquals(1 + 4, ayat.getAdapter().getCount());
        // every surah in full
        assertEquals(1 + 286, ((ListView) open(2).findViewById(R.id.listAyat)).getAdapter().getCount());
    }

    @Test
    public void besmellahHeaderIsHiddenForAlFatihaAndAtTawbaAndNothingPrecedesAlFatiha() {
        SurahBrowserActivity fatiha = open(1);
        // On surah 1 the header is gone and Previous is disabled, so the tap leaves the title
        // unchanged.
        assertEquals(View.GONE, fatiha.findViewById(R.id.tvBesmEllah).getVisibility());
        assertFalse(fatiha.findViewById(R.id.btnPrevious).isClickable());
        fatiha.findViewById(R.id.btnPrevious).performClick();
        assertEquals(name(1), fatiha.getTitle().toString());
        SurahBrowserActivity tawba = open(9);
        assertEquals(View.GONE, tawba.findViewById(R.id.tvBesmEllah).getVisibility());
        // The count still holds one row beside the 129 verses, even with the header view GONE.
        assertEquals(1 + 129, ((ListView) tawba.findViewById(R.id.listAyat)).getAdapter().getCount());
    }

    @Test
    public void starTogglesABookmarkThatTheDrawerListsAndThatTakesTheReaderToItsSurah() {
        SurahBrowserActivity browser = open(113);
        ListView ayat = (ListView) browser.findViewById(R.id.listAyat);
        // With the list at the top, child 3 is adapter position 3, which is verse 3, the verse
        // that checkMark is asked about.
        View star = ayat.getChildAt(3).findViewById(R.id.btnFav);
        star.performClick();
        // The first tap stores the mark and the second removes it, so the star toggles.
        assertNotNull(QuranMark.checkMark(113, 3));
        star.performClick();
        assertNull(QuranMark.checkMark(113, 3));

        // The drawer is opened while surah 114 is shown. The later check shows that it lists marks
        // from other surahs too.
        browser.findViewById(R.id.btnNext).performClick();
        DrawerLayout drawer = (DrawerLayout) browser.findViewById(R.id.drawer_layout);
        NavigationView marks = (NavigationView) browser.findViewById(R.id.nav_view);
        toggleDrawer(browser);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        // With no marks the menu is empty and the placeholder text shows.
        assertEquals(0, marks.getMenu().size());
        assertEquals(View.VISIBLE, marks.findViewById(R.id.noMarkedVerse).getVisibility());
        toggleDrawer(browser);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));

        browser.findViewById(R.id.btnPrevious).performClick();
        idle(); // the rows are bound again to al-Falaq
        // A single tap leaves exactly one bookmark, on verse 3 of surah 113.
        ayat.getChildAt(3).findViewById(R.id.btnFav).performClick();
        browser.findViewById(R.id.btnNext).performClick();
        toggleDrawer(browser);
        Menu menu = marks.getMenu();
        assertEquals(1, menu.size());
        assertEquals(View.GONE, marks.findViewById(R.id.noMarkedVerse).getVisibility());
        // The title is the surah name, then three space-tab pairs, then the verse number.
        assertEquals(name(113) + " \t \t \t3", menu.getItem(0).getTitle().toString());

        // The item id is the verse number. Choosing it closes the drawer and loads the bookmarked
        // surah.
        menu.performIdentifierAction(3, 0);
        slide(browser);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        assertEquals(name(113), browser.getTitle().toString());
        // Leaving surah 114 makes Next clickable again.
        assertTrue(browser.findViewById(R.id.btnNext).isClickable());
        assertEquals(113, ((QuranFull) ayat.getAdapter().getItem(3)).getSura_id());
        assertEquals(3, ((QuranFull) ayat.getAdapter().getItem(3)).getAya_id());
    }

    @Test
    public void tappedVerseCanBeCopiedAndSharedFromTheActionSheet() {
        SurahBrowserActivity browser = open(113);
        List<QuranFull> verses = QuranFull.selectSurahByIndex(113);
        ListView ayat = (ListView) browser.findViewById(R.id.listAyat);

        // Position 1 is verse 1. The item click opens the action sheet that sheetButton searches.
        shadowOf(ayat).performItemClick(1);
        sheetButton(browser, browser.getString(R.string.copy)).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the bare verse text, without the number suffix the row shows.
        assertEquals(verses.get(0).getStandard_full(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        shadowOf(ayat).performItemClick(5); // the last verse
        sheetButton(browser, browser.getString(R.string.share)).performClick();
        Intent chooser = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The chooser wraps an ACTION_SEND whose text is verse 5, which is index 4 of the
        // zero-based model list.
        assertEquals(verses.get(4).getStandard_full(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Opens a surah directly, without going through the index's list.
     */
    private SurahBrowserActivity open(int surah) {
        return Robolectric.buildActivity(SurahBrowserActivity.class, new Intent(app, SurahBrowserActivity.class)
                .putExtra(SurahListActivity.KEY_SURAH_ID, surah)).setup().get();
    }

    /**
     * Titles are compared with the model's surah name, read from the first verse row of that
     * surah.
     */
    private static String name(long surah) {
        return QuranFull.getFirstAyaFrom(surah).getSura_name();
    }

    /** The toolbar's navigation button, as a user taps it. */
    private static void toggleDrawer(SurahBrowserActivity browser) {
        Toolbar toolbar = (Toolbar) browser.findViewById(R.id.toolbar);
        // The navigation button is found by matching its drawable with the toolbar's navigation
        // icon, then it is tapped like any other button.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
                slide(browser);
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** The drawer slides as it is drawn, frame by frame. */
    private static void slide(SurahBrowserActivity browser) {
        // Thirty steps of 20 ms give 600 ms of looper time, and each step is followed by a draw.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            browser.getWindow().getDecorView().draw(new Canvas());
        }
    }

    private static View sheetButton(SurahBrowserActivity browser, String title) {
        // Two seconds of looper time let the sheet fragment show and build its dialog before it is
        // looked up by the tag "actionSheet".
        idle();
        ActionSheet sheet = (ActionSheet) browser.getSupportFragmentManager().findFragmentByTag("actionSheet");
        // The buttons are the children of the first view in the dialog's content frame. Each is
        // read as a TextView and matched by its text.
        ViewGroup panel = (ViewGroup) ((ViewGroup) sheet.getDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (((TextView) panel.getChildAt(i)).getText().toString().equals(title)) {
                return panel.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + title);
    }

    private static void idle() {
        // Advances the main looper clock by two seconds, running every post that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
