/*
 * Shows one surah's verses in a list under a basmala header, lets the user step through surahs 1
 * to 114, plays the surah's audio and acts on a tapped verse through an action sheet. onCreate
 * builds the views through initView and then buildSurah, which reloads the ayat for indexSurah
 * each time the surah changes. Playback always runs prepareMediaPlayer, which looks up the audio
 * files and sets downloading, before prepareToPlayQuran, which either starts the player or offers
 * a download. indexSurah, indexClickedAya, isFirstPlay, downloading and ayatFiles are shared by
 * the button handlers, the drawer, the action sheet and the player callbacks. The player callbacks
 * move the row highlight and, at the end of a surah, move on to the next one and play it.
 */
package com.ralmerel.adhantunisie.quran.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.actionsheet.ActionSheet;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.drawer.RightActionBarDrawerToggle;
import com.ralmerel.adhantunisie.quran.adapter.AyatAdapter;
import com.ralmerel.adhantunisie.quran.model.QuranFull;
import com.ralmerel.adhantunisie.quran.model.QuranMark;
import com.ralmerel.adhantunisie.quran.player.QuranPlayer;
import com.ralmerel.adhantunisie.quran.utils.AudioFilesManger;
import com.ralmerel.adhantunisie.quran.utils.DownloadFullQuran;
import com.ralmerel.adhantunisie.quran.utils.DownloadNotification;
import com.ralmerel.adhantunisie.quran.utils.DownloadTask;
import com.ralmerel.adhantunisie.quran.utils.FileManagerListener;
import com.ralmerel.adhantunisie.quran.utils.OnPlayListner;
import com.ralmerel.adhantunisie.quran.utils.QuranUtils;
import com.ralmerel.adhantunisie.receiver.StaticWakeLock;
import com.ralmerel.adhantunisie.tools.Languages;
import com.ralmerel.adhantunisie.widget.LhachTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for the player buttons, the drawer menu, the action sheet, file
 * and download events and player events, so all of them read and change the same fields below.
 */
public class SurahBrowserActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, DownloadNotification, View.OnClickListener, OnPlayListner, FileManagerListener, ActionSheet.ActionSheetListener {
    private ListView mListView;
    private LhachTextView besmAllAhTv;
    private AyatAdapter mAyatAdapter;
    private List<QuranFull> listAyat;
    /**
     * Surah number, 1-based; the buttons keep it within 1..114, and it stays 1 when the intent
     * carries no surah id.
     */
    private int indexSurah = 1;
    /**
     * Tapped row as set by the list click listener: the raw list position when indexSurah > 1, or
     * position minus one for surah 1; copy and share undo this to reach the adapter index.
     */
    private int indexClickedAya = 0;
    /**
     * True means the next Play press must prepare the player for the current surah instead of
     * toggling pause and resume.
     */
    private boolean isFirstPlay = true;
    private ImageButton btnPlay, btnPrevious, btnNext;
    private QuranPlayer quranPlayer;
    /**
     * Null until prepareMediaPlayer finds the current surah's files; listenQuran treats null as
     * "prepare first".
     */
    private ArrayList<String> ayatFiles;
    private AudioFilesManger audioFilesManger;
    private ActionSheet.Builder mActionSheet;
    /**
     * Set when the audio files were not found or a download was started; while it is set,
     * prepareToPlayQuran opens the download dialog instead of playing.
     */
    private boolean downloading = false;
    private NavigationView navigationView;
    private View header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayoutDirection exists only from API 17, so older devices keep the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        Languages.loadLocaleLang(this);
        setContentView(R.layout.activity_surah_browser);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mListView = (ListView) findViewById(R.id.listAyat);
        mListView.setSelector(R.drawable.list_selector);
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
        btnNext = (ImageButton) findViewById(R.id.btnNext);

        btnPrevious.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // navigation view
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The toggle rebuilds the bookmark menu on every open, so marks added since the last open
        // show up.
        final RightActionBarDrawerToggle toggle = new RightActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close){

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                List<QuranMark> allMarks = QuranMark.getAll();
                // Clearing first keeps repeated opens from adding duplicate entries.
                navigationView.getMenu().clear();

                if (allMarks.size() > 0 ){
                    for (int i = 0; i < allMarks.size(); i++) {
                        navigationView.findViewById(R.id.noMarkedVerse).setVisibility(View.GONE);
                        QuranFull surah = QuranFull.getFirstAyaFrom(allMarks.get(i).getSura_id());
                        QuranMark mark = allMarks.get(i);
                        int sura = (int) mark.getSura_id();
                        int ayah = (int) mark.getAya_id();
                        // The surah id becomes the group id and the order, and the ayah id becomes
                        // the item id; onNavigationItemSelected reads both back. For example, a
                        // mark on surah 2, ayah 255 gives group 2, item 255.
                        navigationView.getMenu().add(sura,ayah,sura,surah.getSura_name() + " \t \t \t" + mark.getAya_id())
                                .setIcon(getResources().getDrawable(R.drawable.icon_fav_off));
                    }
                }
                else {
                    navigationView.findViewById(R.id.noMarkedVerse).setVisibility(View.VISIBLE);
                }
            }
        };


            drawer.addDrawerListener(toggle);

            toggle.syncState();

        // Surah number passed by SurahListActivity under KEY_SURAH_ID.
        Bundle extra = getIntent().getExtras();
        if (extra.get(SurahListActivity.KEY_SURAH_ID) != null ) {
            indexSurah = extra.getInt(SurahListActivity.KEY_SURAH_ID);
        }
        audioFilesManger = new AudioFilesManger();
        audioFilesManger.setFileManagerListener(this);
        // initView must run before buildSurah, because buildSurah uses the adapter and the header
        // text view created there.
        initView();
        buildSurah();
        onCreateActionSheet();
        StaticWakeLock.lockOn(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_surah_browser, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void onCreateActionSheet() {
        // Built once and reused; the four button titles are indexes 0 to 3 in onOtherButtonClick:
        // play from verse, play all, copy, share.
        mActionSheet = ActionSheet.createBuilder(this, SurahBrowserActivity.this.getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.close))
                .setOtherButtonTitles(getString(R.string.play_from), getString(R.string.play_all), getString(R.string.copy), getString(R.string.share))
                .setCancelableOnTouchOutside(true).setListener(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes the open drawer first and leaves the activity only when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    private void initView() {
        // The header takes list position 0, so ayah rows start at position 1. This offset shows up
        // in the click listener, onNextTrack and onTrackStop.
        header = getLayoutInflater().inflate(R.layout.quran_header, null);
        besmAllAhTv = (LhachTextView) header.findViewById(R.id.tvBesmEllah);
        besmAllAhTv.setGravity(Gravity.CENTER);
        besmAllAhTv.setTextColor(Color.BLACK);
        besmAllAhTv.setBold();
        // The header is added before setAdapter; older Android versions reject addHeaderView once
        // an adapter has been set.
        mListView.addHeaderView(header);
        listAyat = QuranFull.selectSurahByIndex(indexSurah);
        mAyatAdapter = new AyatAdapter(SurahBrowserActivity.this, R.layout.aya_item, listAyat);
        mListView.setAdapter(mAyatAdapter);
        initNavigationButtons();
    }

    /**
     * Reloads the ayat for indexSurah, sets the title from the first ayah, and resets the
     * adapter's selected ayah to 0.
     */
    private void buildSurah() {
        QuranFull souratAlFatiha = QuranFull.getFirstAyaFrom(1L);
        QuranFull souratAltawba = QuranFull.getFirstAyaFrom(9L);
        listAyat = QuranFull.selectSurahByIndex(indexSurah);
        if (listAyat != null) {
            setTitle(listAyat.get(0).getSura_name());
        }
        mAyatAdapter.setAyat(listAyat);
        mAyatAdapter.setAya_selected(0);
        mAyatAdapter.notifyDataSetChanged();

        // The header text is the first ayah of surah 1.
        besmAllAhTv.setText(souratAlFatiha.getStandard_full());
        // The header is hidden when the shown surah is surah 1 or surah 9, compared by the sura
        // ids of their first ayat.
        if (listAyat.get(0).getSura_id() == souratAlFatiha.getSura_id() || listAyat.get(0).getSura_id() == souratAltawba.getSura_id()) {
            besmAllAhTv.setVisibility(View.GONE);
        } else {
            besmAllAhTv.setVisibility(View.VISIBLE);
        }
        // The listener is installed again on each build, but it reads indexSurah at click time.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For surah 2, tapping the first verse row (position 1) stores 1. For surah 1, the
                // same tap stores 0. A tap on the header of a later surah (position 0) is ignored.
                if (indexSurah > 1){
                    if (position >= 1) {
                        indexClickedAya = position;
                        showActionSheet();
                    }
                }
                else {
                    indexClickedAya = position - 1;
                    showActionSheet();
                }
            }
        });
    }

    private void showActionSheet() {
        mActionSheet.show();
    }

    private void startDownloadSurah(long sura_id) {
        // Marks a download as running; onComplete clears the flag and starts playback.
        downloading = true;
        new DownloadTask(this).execute("http://quran-audio.example/coran/audio/android/affasy/" + AudioFilesManger.getSuraZipName(sura_id));
    }

    private void startDownloadFullQuran() {
        downloading = true;
        new DownloadFullQuran(this).execute("http://quran-audio.example/coran/audio/android/affasy.zip");
    }

    private void colorItemView(View view) {
        // The highlight of a playing row is its activated state.
        view.setActivated(true);
    }

    private void intColorItemView(View view) {
        view.setActivated(false);
    }

    /**
     * Used at surah 114: btnNext is made unclickable and shows its inactive icon, while
     * btnPrevious stays active.
     */
    private void disableLeftNavigationButtons() {
        btnPrevious.setImageResource(R.drawable.ic_skip_next);
        btnNext.setImageResource(R.drawable.ic_skip_previous_inac);
        btnNext.setClickable(false);
        btnPrevious.setClickable(true);
    }

    /**
     * Used at surah 1: btnPrevious is made unclickable and shows its inactive icon, while btnNext
     * stays active.
     */
    private void disableRightNavigationButtons() {
        btnPrevious.setImageResource(R.drawable.ic_skip_next_inac);
        btnNext.setImageResource(R.drawable.ic_skip_previous);
        btnNext.setClickable(true);
        btnPrevious.setClickable(false);
    }

    private void initNavigationButtons() {
        if (indexSurah == 1) {
            disableRightNavigationButtons();
        } else if (indexSurah == 114) {
            disableLeftNavigationButtons();
        } else {
            btnPrevious.setImageResource(R.drawable.ic_skip_next);
            btnNext.setImageResource(R.drawable.ic_skip_previous);
            btnNext.setClickable(true);
            btnPrevious.setClickable(true);
        }
    }

    //return Views by its list position
    private View getViewByPosition(int pos, ListView listView) {
        // A visible position maps to a child index relative to the first visible row. For example,
        // with first visible 10 and 8 children, positions 10..17 are shown and position 12 is
        // child 2. Other positions get a fresh view from the adapter that is not on screen.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Audio lookup is keyed on the surah's first ayah file. A null result means the files are
     * absent, so downloading is set, and prepareToPlayQuran then offers a download instead of
     * playing; found files clear it. An existing player is reused: its files are swapped and it is
     * reset.
     */
    private void prepareMediaPlayer(boolean fromAya, int ayaNumber) {
        // The files are looked up under the "affasy" folder name.
        String ayaFileName = AudioFilesManger.getFileFullName(indexSurah, 1L);
        ayatFiles = audioFilesManger.getSura(SurahBrowserActivity.this, "affasy", ayaFileName);

        // Check if the sura's audio files exist
        if (ayatFiles != null) {
            downloading = false;
            if (quranPlayer == null) {
                quranPlayer = new QuranPlayer(ayatFiles, SurahBrowserActivity.this);
            } else {
                quranPlayer.setAudioFiles(ayatFiles);
                quranPlayer.stopAndReset();
            }
            quranPlayer.setOnPlayListner(this);
            if (fromAya) {
                // ayaNumber is honoured only when fromAya is true; otherwise the playlist covers
                // the whole surah.
                quranPlayer.createPlayListFrom(ayaNumber);
            }
            else {
                quranPlayer.createPlayList();
            }
            // The play icon switches to pause as soon as the player is prepared, before
            // startPlayer is called.
            onTrackPlay();
        } else {
            downloading = true;
        }
    }

    /**
     * Relies on the downloading flag just set by prepareMediaPlayer; every caller runs that first.
     */
    private void prepareToPlayQuran(boolean fromAya){
        if (!downloading)
        {
            listenQuran(fromAya);
            btnPlay.setImageResource(R.drawable.ic_pause);
        }
        else
            notifyUserToDownload();
    }

    private void listenQuran(boolean fromAya) {
        // After a failed lookup, ayatFiles is still null, so once a download completes this branch
        // looks the files up again before starting.
        if (ayatFiles == null) {
            prepareMediaPlayer(fromAya, indexClickedAya);
            quranPlayer.startPlayer(fromAya);
        } else {
            quranPlayer.startPlayer(fromAya);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int surahId = item.getGroupId();
        // Compared before indexSurah is overwritten; choosing a mark in the current surah only
        // scrolls and leaves playback running.
        boolean otherSurah = surahId != indexSurah;
        indexSurah = surahId;
        buildSurah();
        initNavigationButtons();
        // As on leaving a surah by its buttons: the next Play prepares this surah's audio.
        if (otherSurah) {
            if (quranPlayer != null) {
                quranPlayer.stopAndReset();
            }
            onTrackPause();
            isFirstPlay = true;
        }
        int ayaId = item.getItemId();
        mAyatAdapter.notifyDataSetChanged();
        // Scrolls to the list position equal to the ayah id; position 0 is the header.
        mListView.setSelection(ayaId);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.END);
        return true;
    }

    private void notifyUserToDownload() {
        // The dialog cannot be dismissed by outside touch. Option 0 downloads the current surah
        // and option 1 the whole Quran.
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.dialog_download_title))
                .cancelable(false)
                .items(R.array.download_options)
                .negativeText(R.string.exit)
                .positiveColor(Color.RED)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Re-arms Play so the next press looks up the files again instead of
                        // toggling a player that may not exist.
                        isFirstPlay = true;
                    }
                })
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                startDownloadSurah(indexSurah);
                                break;
                            case 1:
                                startDownloadFullQuran();
                                break;
                        }
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrevious:
                // Leaving a surah stops its audio and resets the play icon so that it no longer
                // shows pause; the next Play prepares the new surah's audio.
                if (indexSurah > 1) {
                    indexSurah--;
                    buildSurah();
                    if (quranPlayer != null) {
                        quranPlayer.stopAndReset();
                    }
                    onTrackPause();
                    isFirstPlay = true;
                    initNavigationButtons();
                }
                break;

            case R.id.btnPlay:
                // The first press prepares the whole surah; fromAya is false, so indexClickedAya
                // is ignored here. isFirstPlay is cleared even when the files are missing, and the
                // dialog's exit button sets it again.
                if (isFirstPlay) {
                    prepareMediaPlayer(false, indexClickedAya );
                    prepareToPlayQuran(false);
                    isFirstPlay = false;
                } else if (quranPlayer != null) {
                    if (quranPlayer.isPlaying()) {
                        quranPlayer.pausePlayer();
                    } else {
                        quranPlayer.resumePlayer();
                    }
                }
                break;
            case R.id.btnNext:
                if (indexSurah < 114) {
                    indexSurah++;
                    buildSurah();
                    if (quranPlayer != null) {
                        quranPlayer.stopAndReset();
                    }
                    onTrackPause();
                    isFirstPlay = true;
                    initNavigationButtons();
                }

        }
    }

    @Override
    public void suraNotExist() {
    }

    @Override
    public void onComplete() {
        // Clears the flag that made prepareToPlayQuran offer a download, then plays the current
        // surah from its start.
        downloading = false;
        listenQuran(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (quranPlayer != null) {
            // Stops the player when the activity is destroyed, if one was created.
            quranPlayer.stopAndKill();
        }
    }

    @Override
    public void onNextTrack(int aya_id) {
        // aya_id is used as a 0-based track index; the +1 skips the header. For example, aya_id 3
        // selects and highlights position 4 and clears position 3. For aya_id 0, the row before it
        // is the header, so nothing is cleared.
        mListView.setSelection(aya_id + 1);
        mAyatAdapter.setAya_selected(aya_id);
        colorItemView(getViewByPosition(aya_id + 1, mListView));
        if (aya_id > 0) {
            intColorItemView(getViewByPosition(aya_id, mListView));
        }
    }

    @Override
    public void onTrackPlay() {
        btnPlay.setImageResource(R.drawable.ic_pause);
    }

    @Override
    public void onTrackPause() {
        btnPlay.setImageResource(R.drawable.ic_play_arrow);
    }

    @Override
    public void onTrackStop() {
        btnPlay.setImageResource(R.drawable.ic_play_arrow);
        // The last ayah's row: list position ayatFiles.size(), after the header row.
        intColorItemView(getViewByPosition(ayatFiles.size(), mListView));
        // At the end of a surah, playback moves on to the next surah and plays it whole. At surah
        // 114 it stops with the play icon shown.
        if (indexSurah < 114) {
            indexSurah++;
            buildSurah();
            prepareMediaPlayer(false, indexClickedAya);
            prepareToPlayQuran(false);
            initNavigationButtons();
        }
    }

    //** Action Sheet Implementation **//
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The index follows the button order set in onCreateActionSheet.
        switch (index) {
            case 0: // Play from selected verse
                prepareMediaPlayer(true, indexClickedAya);
                prepareToPlayQuran(true);
                break;
            case 1: // Play whole chapter
                prepareMediaPlayer(false, 0);
                prepareToPlayQuran(false);
                break;
            case 2: // Copy
                // Turns the stored row back into an adapter index. For example, surah 2 with
                // stored 1 gives item 0; surah 1 with stored 0 also gives item 0.
                QuranUtils.copyToClipBoard(SurahBrowserActivity.this,mAyatAdapter.getItem(indexSurah > 1 ? indexClickedAya - 1 : indexClickedAya).getStandard_full());
                break;
            case 3://Share
                QuranUtils.shareAya(SurahBrowserActivity.this,mAyatAdapter.getItem(indexSurah > 1 ? indexClickedAya - 1 : indexClickedAya).getStandard_full());
                break;
        }
    }
}
