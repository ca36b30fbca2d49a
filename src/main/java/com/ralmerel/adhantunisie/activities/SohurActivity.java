/*
 * Lets the user configure the pre-dawn sohur alarms: whether the feature is on, whether the
 * reference time is imsak (fajr minus ten minutes) or fajr itself, and two minute offsets counted
 * back from that reference. onCreate loads stored settings, computes the next fajr through
 * DayPriereTimes and starts a countdown to it. Every change of an offset or of the mode saves
 * preferences and recomputes the alarm times through setSohurAlarms, but the alarms are handed to
 * AlarmManager only in onDestroy, and only while the feature is activated. An overlay view blocks
 * the controls while the feature is off.
 */
package com.ralmerel.adhantunisie.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralmerel.adhantunisie.AdhanApp;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.model.DayPriereTimes;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.receiver.SohurAlarmReceiver;
import com.ralmerel.adhantunisie.tools.Const;
import com.ralmerel.adhantunisie.tools.FajrCountDown;
import com.ralmerel.adhantunisie.util.LocalCalendar;

import java.util.Calendar;

public class SohurActivity extends AppCompatActivity implements View.OnClickListener {

    //is the Imsak 10 minutes before the fajr time.
    public static final int IMSAK_BEFORE_FAJR_TIME = 10;
    private PreferenceManager preferenceManager;
    private SwitchCompat alarm1;
    private TextView lblImsak, lblFajr, minutes, minutes1, lblFajrCountDown;
    /**
     * alarmCode is the request code for the next PendingIntent and grows by one per registration,
     * so the two alarms get distinct codes; minutesToSetUp is the main alarm's offset before the
     * reference time.
     */
    private int alarmCode = Const.CODE_NOTIFICATION_SOHUR, minutesToSetUp = 30;
    /**
     * Offset in minutes of the second, optional alarm; like the main offset it is kept within 0 to
     * 59 by onClick.
     */
    private int minutesToSetUp1 = 10;
    private ImageButton imsakBtn, fajrBtn;
    private ImageView tvSubtraction, tvSubtraction1, tvAddition, tvAddition1;
    /**
     * Reference mode, either Const.IMSAK_IMSAK_TIMES or Const.IMSAK_FAJR_TIMES.
     */
    private int imsakType = 1;
    /**
     * After setSohurAlarms runs, imsakCalendar holds the main alarm time and
     * beforeImsakAlarmCalendar the second alarm time.
     */
    private Calendar imsakCalendar = LocalCalendar.getCalendar(this), beforeImsakAlarmCalendar = LocalCalendar.getCalendar(this);
    private DayPriereTimes dayPriereTimes;
    private ToggleButton ofOnToggleButton;
    private LinearLayout firstbox;
    private View offView;

    /**
     * While the feature is off the overlay is shown with an empty click listener, which consumes
     * taps so the controls underneath cannot be changed.
     */
    private void setScreenOff() {
        if (preferenceManager.isSohurActivated()) {
            offView.setVisibility(View.GONE);
        } else {
            offView.setVisibility(View.VISIBLE);
            offView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sohur);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.preferenceManager = PreferenceManager.getInstance(this);

        firstbox = (LinearLayout) findViewById(R.id.firstbox);

        offView = findViewById(R.id.offView);
        ofOnToggleButton = (ToggleButton) findViewById(R.id.toggleButton);

        imsakBtn = (ImageButton) findViewById(R.id.imsakBtn);
        fajrBtn = (ImageButton) findViewById(R.id.fajrBtn);
        alarm1 = (SwitchCompat) findViewById(R.id.switch1);
        tvSubtraction = (ImageView) findViewById(R.id.tvSubtraction);
        tvAddition = (ImageView) findViewById(R.id.tvAddition);
        tvSubtraction1 = (ImageView) findViewById(R.id.tvSubtraction1);
        tvAddition1 = (ImageView) findViewById(R.id.tvAddition1);
        lblImsak = (TextView) findViewById(R.id.lblImsak);
        lblFajr = (TextView) findViewById(R.id.lblFajr);
        minutes = (TextView) findViewById(R.id.minutes);
        minutes1 = (TextView) findViewById(R.id.minutes1);
        lblFajrCountDown = (TextView) findViewById(R.id.lblFajrCountDown);

        this.imsakBtn.setOnClickListener(this);
        this.fajrBtn.setOnClickListener(this);
        this.tvSubtraction.setOnClickListener(this);
        this.tvAddition.setOnClickListener(this);
        this.tvSubtraction1.setOnClickListener(this);
        this.tvAddition1.setOnClickListener(this);
        this.minutesToSetUp = preferenceManager.getMinutesBeforeImsak();
        imsakType = preferenceManager.getIntKeyValue("imsak_type");
        minutes.setText(" - " + minutesToSetUp + " min");
        minutes1.setText(" - " + minutesToSetUp1 + " min");

        initImages(imsakType);

        // Today's prayer times for the stored coordinates; setSohurAlarms below reads this field
        // and needs it set first.
        this.dayPriereTimes = DayPriereTimes.getInstance(LocalCalendar.getCalendar(this), preferenceManager.getLatitude(), preferenceManager.getLongitude(), preferenceManager.getAltitude(), this);

        // This first computation uses the default second offset of 10; setText1 below replaces it
        // with the stored value.
        setSohurAlarms();
        if (preferenceManager.getSohurAlarm1())
            alarm1.setChecked(true);
        else
            alarm1.setChecked(false);
        // The switch only records whether the second alarm is wanted; it takes effect when alarms
        // are registered in onDestroy.
        this.alarm1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferenceManager.setSohurAlarm1(isChecked);
            }
        });

        this.minutesToSetUp1 = preferenceManager.getSohurBeforeMinutes();
        // Besides showing the value, setText1 saves it back and recomputes both alarm times.
        setText1(this.minutesToSetUp1);

        this.ofOnToggleButton.setChecked(preferenceManager.isSohurActivated());
        this.ofOnToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferenceManager.setSohurActivated(isChecked);
                setScreenOff();
            }
        });
        // the runnable code you want to postpone
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setScreenOff();
            }
        }, 100);// given time
        startFajrCountDown();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Counts down to the next fajr: when the current time is already past today's fajr (compareTo
     * returns 1), tomorrow's times are loaded instead. For example at 05:00 with fajr at 04:30,
     * the countdown targets tomorrow's fajr.
     */
    private void startFajrCountDown() {
        this.dayPriereTimes = DayPriereTimes.getInstance(LocalCalendar.getCalendar(this), preferenceManager.getLatitude(), preferenceManager.getLongitude(), preferenceManager.getAltitude(), this);
        int result = LocalCalendar.getCalendar(this).compareTo(this.dayPriereTimes.getFajrCalendar());
        if (result == 1) {
            Calendar calendar = LocalCalendar.getCalendar(this);
            calendar.add(Calendar.DATE, 1);
            this.dayPriereTimes = DayPriereTimes.getInstance(calendar, preferenceManager.getLatitude(), preferenceManager.getLongitude(), preferenceManager.getAltitude(), this);
        }

        FajrCountDown cDown = new FajrCountDown(this, lblFajrCountDown);
        cDown.countDownTime(this.dayPriereTimes.getFajrCalendar());
    }


    /**
     * Shows the main offset with a zero pad below 10, e.g. 5 gives "- 05 min", stores it in
     * minutesToSetUp, then calls setText1 so the alarm times are recomputed with the new main
     * offset.
     */
    private void setText(int value) {
        if (value < 10)
            this.minutes.setText("- 0" + value + " " + getResources().getString(R.string.min));
        else
            this.minutes.setText("- " + value + " " + getResources().getString(R.string.min));
        this.minutesToSetUp = value;
        setText1(this.minutesToSetUp1);
    }

    /**
     * Same formatting for the second offset, which is also saved to preferences and triggers
     * setSohurAlarms; every path that changes an offset or the mode ends here.
     */
    private void setText1(int value) {
        if (value < 10)
            this.minutes1.setText("- 0" + value + " " + getResources().getString(R.string.min));
        else
            this.minutes1.setText("- " + value + " " + getResources().getString(R.string.min));
        this.minutesToSetUp1 = value;
        preferenceManager.setSohurBeforeMinutes(this.minutesToSetUp1);
        setSohurAlarms();
    }


    /**
     * Highlights the chosen mode's button and label in green and greys the other; Context.getColor
     * exists from API 23, so older versions use the Resources overload. A type matching neither
     * constant leaves the images unchanged but is still stored in imsakType.
     */
    private void initImages(int type) {
        switch (type) {
            case Const.IMSAK_IMSAK_TIMES:
                this.imsakBtn.setImageResource(R.drawable.ic_sohur_mode_imsak);
                this.fajrBtn.setImageResource(R.drawable.ic_sohur_mode_fajr_inac);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.lblImsak.setTextColor(getColor(R.color.color_green));
                    this.lblFajr.setTextColor(getColor(R.color.color_gray));
                } else {
                    this.lblImsak.setTextColor(getResources().getColor(R.color.color_green));
                    this.lblFajr.setTextColor(getResources().getColor(R.color.color_gray));
                }
                break;
            case Const.IMSAK_FAJR_TIMES:
                this.fajrBtn.setImageResource(R.drawable.ic_sohur_mode_fajr);
                this.imsakBtn.setImageResource(R.drawable.ic_sohur_mode_imsak_inac);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.lblFajr.setTextColor(getColor(R.color.color_green));
                    this.lblImsak.setTextColor(getColor(R.color.color_gray));
                } else {
                    this.lblFajr.setTextColor(getResources().getColor(R.color.color_green));
                    this.lblImsak.setTextColor(getResources().getColor(R.color.color_gray));
                }
                break;
        }
        this.imsakType = type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imsakBtn:
                // The mode is saved first, then setText1 recomputes the alarms against the new
                // reference time.
                preferenceManager.updatePreferenceKey("imsak_type", Const.IMSAK_IMSAK_TIMES);
                initImages(Const.IMSAK_IMSAK_TIMES);
                setText1(this.minutesToSetUp1);
                break;
            case R.id.fajrBtn:
                preferenceManager.updatePreferenceKey("imsak_type", Const.IMSAK_FAJR_TIMES);
                initImages(Const.IMSAK_FAJR_TIMES);
                setText1(this.minutesToSetUp1);
                break;
            case R.id.tvSubtraction:
                // These bounds checks keep both offsets within 0 to 59; a tap at a bound changes
                // nothing.
                if (minutesToSetUp > 0) {
                    minutesToSetUp--;
                    setText(minutesToSetUp);
                }
                break;
            case R.id.tvAddition:
                if (minutesToSetUp < 59) {
                    minutesToSetUp++;
                    setText(minutesToSetUp);
                }
                break;
            case R.id.tvSubtraction1:
                if (minutesToSetUp1 > 0) {
                    minutesToSetUp1--;
                    setText1(minutesToSetUp1);
                }
                break;
            case R.id.tvAddition1:
                if (minutesToSetUp1 < 59) {
                    minutesToSetUp1++;
                    setText1(minutesToSetUp1);
                }
                break;
        }
        // Runs after every click, so the main offset is saved under "before_imsak" even when a
        // mode button was pressed.
        this.preferenceManager.updatePreferenceKey("before_imsak", minutesToSetUp);
    }

    /**
     * Builds a broadcast for SohurAlarmReceiver carrying the offset as "rest_minutes", then either
     * schedules it as a wake-up alarm at the calendar's time or cancels the PendingIntent with the
     * same request code. Because alarmCode is incremented after each call, the first registration
     * in an activity's life uses Const.CODE_NOTIFICATION_SOHUR and the second the next code.
     */
    private void registerAlarms(int minutesToSetUp, Calendar calendar, boolean activated) {
        Intent sohurIntent = new Intent(this, SohurAlarmReceiver.class);
        sohurIntent.putExtra("rest_minutes", minutesToSetUp);
        PendingIntent pCalendarIntent = PendingIntent.getBroadcast(this, alarmCode, sohurIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmCode++;

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Log.d("AlertStatus_Sohur", "----sohur before " + minutesToSetUp + " minutes ---");
        if (activated)
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pCalendarIntent);
        else
            alarmManager.cancel(pCalendarIntent);
    }


    /**
     * Saves both offsets, then always schedules the main alarm and schedules or cancels the second
     * according to the switch preference; both calendars must already be filled by setSohurAlarms.
     */
    private void preRegisterAlarms() {
        this.preferenceManager.setMinutesBeforeImsak(minutesToSetUp);
        preferenceManager.setSohurBeforeMinutes(minutesToSetUp1);
        registerAlarms(minutesToSetUp, imsakCalendar, true);
        registerAlarms(minutesToSetUp1, beforeImsakAlarmCalendar, preferenceManager.getSohurAlarm1());
    }

    /**
     * The second alarm is taken from the reference time before the main offset is subtracted, so
     * both offsets count back from the same point. Example: fajr 04:30 in imsak mode gives
     * reference 04:20; with offsets 30 and 10 the main alarm is 03:50 and the second 04:10.
     */
    private void calculateSohurBeforeImsakTimes(Calendar imsakCalendar) {
        beforeImsakAlarmCalendar.setTimeInMillis(imsakCalendar.getTimeInMillis());
        beforeImsakAlarmCalendar.add(Calendar.MINUTE, -minutesToSetUp1);
        this.imsakCalendar.add(Calendar.MINUTE, -minutesToSetUp);
    }

    /**
     * Picks the next fajr as startFajrCountDown does, sets imsakCalendar to fajr or to fajr minus
     * IMSAK_BEFORE_FAJR_TIME depending on the mode, then applies the offsets. In both modes
     * imsakCalendar is reset from fajr on every call, so repeated calls do not accumulate
     * subtractions.
     */
    private void setSohurAlarms() {
        int result = LocalCalendar.getCalendar(this).compareTo(this.dayPriereTimes.getFajrCalendar());
        if (result == 1) {
            Calendar calendar = LocalCalendar.getCalendar(this);
            calendar.add(Calendar.DATE, 1);
            this.dayPriereTimes = DayPriereTimes.getInstance(calendar, preferenceManager.getLatitude(), preferenceManager.getLongitude(), preferenceManager.getAltitude(), this);
        }
        Calendar fajrCal = LocalCalendar.getCalendar(this);
        fajrCal.setTime(this.dayPriereTimes.getFajrCalendar().getTime());

        switch (imsakType) {
            case Const.IMSAK_IMSAK_TIMES:
                imsakCalendar.setTime(fajrCal.getTime());
                imsakCalendar.add(Calendar.MINUTE, -IMSAK_BEFORE_FAJR_TIME);
                break;
            case Const.IMSAK_FAJR_TIMES:
                imsakCalendar.setTime(fajrCal.getTime());
                break;
        }
        calculateSohurBeforeImsakTimes(imsakCalendar);
    }

    @Override
    protected void onDestroy() {
        // Alarms are registered only when the screen is destroyed and only while the feature is
        // activated.
        if (preferenceManager.isSohurActivated())
            this.preRegisterAlarms();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();      // Always call the superclass method first
        // Reports the screen view to the application's tracker on each resume.
        AdhanApp application = (AdhanApp) getApplication();
        application.trackScreenView("Sohur");
    }
}
