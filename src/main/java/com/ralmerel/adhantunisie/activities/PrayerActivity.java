/*
 * Shows prayer times for today and the following six days as swipeable pages, with a header naming
 * the selected day. Creation runs two chained background tasks: the first builds the prayer-time
 * calculator for the local calendar while a progress bar replaces the pager, and the second builds
 * the pager adapter before initPager attaches it and wires the next and previous buttons. Page
 * changes update the header through onPageSelected, which recomputes the date from the page index
 * rather than from stored state.
 */
package com.ralmerel.adhantunisie.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmerel.adhantunisie.AdhanApp;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.adapter.PrierePagerAdapter;
import com.ralmerel.adhantunisie.fragments.PriereFragment;
import com.ralmerel.adhantunisie.praytime.CalculatePrayTime;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.util.LocalCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PrayerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Date shown in the header; reset to the local calendar plus the page offset whenever a page
     * is selected.
     */
    private Calendar cal;
    /**
     * Assigned on a background thread in onCreate and read in initPager, which only runs after
     * that task has finished.
     */
    private CalculatePrayTime calculatePrayTime;
    private PreferenceManager preferenceManager;
    private ViewPager mViewPager;
    private TextView tv3;
    private PrierePagerAdapter pagerAdapter;
    private ProgressBar progressBar3;
    private ImageButton nextBtn, previousBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayer);
        setTitle(getResources().getString(R.string.priere));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.tv3 = (TextView) findViewById(R.id.tv3);
        this.mViewPager = (ViewPager) findViewById(R.id.viewpager);
        this.nextBtn = (ImageButton) findViewById(R.id.nextBtn);
        this.previousBtn = (ImageButton) findViewById(R.id.previousBtn);
        this.progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
        this.cal = LocalCalendar.getCalendar(this);
        this.preferenceManager = PreferenceManager.getInstance(this);
        // The progress bar is shown while the calculation runs, and CreateView is started from
        // onPostExecute, so the adapter is never built before calculatePrayTime exists.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar3.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
            }

            @Override
            protected Void doInBackground(Void... params) {
                calculatePrayTime = new CalculatePrayTime(PrayerActivity.this, cal);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                CreateView();
            }
        }.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds seven fragments, one per day starting today, each told its day offset through the
     * "add_day" argument (0 for today up to 6). When the adapter's shared static fragments list
     * already holds entries, no list is built and null is returned for the adapter.
     */
    private ArrayList<PriereFragment> getFragments() {
        ArrayList<PriereFragment> fList = null;
        if (PrierePagerAdapter.fragments.size() == 0) {
            fList = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                Calendar calendar = LocalCalendar.getCalendar(this);
                calendar.add(Calendar.DAY_OF_YEAR, i);
                PriereFragment mPriereFragment = new PriereFragment();
                Bundle args = new Bundle();
                args.putInt("add_day", i);
                mPriereFragment.setArguments(args);
                fList.add(mPriereFragment);
            }
        }
        return fList;
    }

    private void CreateView() {
        // Adapter construction runs off the main thread; the pager is only attached and made
        // visible in onPostExecute, once the adapter is ready.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                pagerAdapter = new PrierePagerAdapter(
                        getSupportFragmentManager(), getFragments());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                initPager();
                progressBar3.setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    private void initPager() {
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager.getCurrentItem() < pagerAdapter.getCount()) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
            }
        });
        previousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back stops at page 0, which is today.
                if (mViewPager.getCurrentItem() > 0) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                }
            }
        });
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
        // The header starts on today, taken from the calculator's today calendar, matching page 0
        // shown first.
        this.tv3.setText(getResources().getString(R.string.today) + ",  " + calculatePrayTime.getTodayCalendar().get(Calendar.DAY_OF_MONTH) + " " + monthFormat.format(calculatePrayTime.getTodayCalendar().getTime()) + ", " + calculatePrayTime.getTodayCalendar().get(Calendar.YEAR));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page index is the day offset from today, e.g. position 3 on the 10th gives the 13th;
        // month and year roll over through Calendar.add, and only page 0 gets the "today" prefix.
        this.cal = LocalCalendar.getCalendar(this);
        this.cal.add(Calendar.DAY_OF_YEAR, position);
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
        String monthName = monthFormat.format(this.cal.getTime());
        if (position == 0)
            this.tv3.setText(getResources().getString(R.string.today) + ",  " + cal.get(Calendar.DAY_OF_MONTH) + " " + monthName + ", " + cal.get(Calendar.YEAR));
        else
            this.tv3.setText(this.cal.get(Calendar.DAY_OF_MONTH) + " " + monthName + ", " + cal.get(Calendar.YEAR));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();        // Always call the superclass method first

        // Reports the screen view to the application's tracker on each resume.
        AdhanApp application = (AdhanApp) getApplication();
        application.trackScreenView("Prieres screen");
    }
}
