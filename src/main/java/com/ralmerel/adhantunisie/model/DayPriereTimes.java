/*
 * Works out one day's prayer times for a given date and position, then finds which prayer comes
 * next from the current clock. Each getInstance call builds a new object, and its constructor runs
 * init. init reads the preferences, configures PrayTimes and calculates two time maps, one at sea
 * level and one at the given altitude. It then fills the hour, minute and Calendar fields either
 * from a stored per-town table (setTimesByMeteo) or from the altitude-corrected calculation
 * (setTimeByGps). Last, setNextPriere picks the next prayer, which relies on every prayer Calendar
 * already being set.
 */
package com.ralmerel.adhantunisie.model;

import android.content.Context;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.database.MeteoPrayTime;
import com.ralmerel.adhantunisie.praytime.CalculatePrayTime;
import com.ralmerel.adhantunisie.praytime.Location;
import com.ralmerel.adhantunisie.praytime.PrayTimes;
import com.ralmerel.adhantunisie.praytime.Util;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.tools.Const;
import com.ralmerel.adhantunisie.util.LocalCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DayPriereTimes {

    /**
     * Holds the object from the latest getInstance call; each call replaces it rather than reusing
     * it.
     */
    public static DayPriereTimes mDayPriereTimes;
    private String monthName;
    private String year;
    /**
     * Comes from Date.getMonth of the current clock, so it is 0-based (0 = January) and ignores
     * calForAlarmsDay's month.
     */
    private int month;

    private String dateDay;
    private double altitude;
    private PreferenceManager preferenceManager;

    private Calendar asrCalendar;
    private Calendar fajrCalendar;

    /**
     * The day being computed; getCalendarForPriere copies its date into every prayer Calendar, so
     * these Calendars belong to this day even when it isn't today.
     */
    private Calendar calForAlarmsDay;
    /**
     * PrayTimes results at altitude 0, used only as a reference against timesAltitude when
     * measuring the altitude shift.
     */
    private Map<PrayTimes.Time, Double> times;
    /**
     * PrayTimes results at the real altitude; setTimeByGps changes its FAJR and ISHA entries in
     * place before reading them.
     */
    private Map<PrayTimes.Time, Double> timesAltitude;
    private PrayTimes pt;
    private Context context;
    private double latitude;
    private double longitude;
    private Calendar maghribCalendar;
    private Calendar ishaCalendar;

    private String nextPriereName;
    private int fajrHour;
    private int fajrMinutes;
    private int sobhHour;
    private int sobhMinutes;
    private int dhuhrHour;
    private int dhuhrMinutes;
    private int asrHour;
    private int asrMinutes;
    private int maghribHour;
    private int maghribMinutes;
    private int ishaHour;
    private int ishaMinutes;
    private int calcMode;
    private int currentMinutes;
    private int currentHour;
    private int day;
    private String dayName;
    private String nextPriereTime;
    private Calendar nextPriereCalendar;
    private Calendar sobhCalendar;
    private Calendar dhuhrCalendar;
    private MeteoPrayTime meteoTodayPray;

    /**
     * Always builds a fresh instance, so every call recalculates from the current preferences and
     * clock.
     */
    public static DayPriereTimes getInstance(Calendar calForAlarmsDay, double latitude, double longitude, double altitude,
                                             Context mContext) {
        mDayPriereTimes = new DayPriereTimes(calForAlarmsDay, latitude, longitude, altitude, mContext);
        return mDayPriereTimes;
    }

    private DayPriereTimes(Calendar calForAlarmsDay, double latitude, double longitude, double altitude, Context mContext) {
        this.context = mContext;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.calForAlarmsDay = calForAlarmsDay;
        init();
    }

    private void init() {
        nextPriereCalendar = LocalCalendar.getCalendar(context);
        fajrCalendar = LocalCalendar.getCalendar(context);
        sobhCalendar = LocalCalendar.getCalendar(context);
        dhuhrCalendar = LocalCalendar.getCalendar(context);
        asrCalendar = LocalCalendar.getCalendar(context);
        maghribCalendar = LocalCalendar.getCalendar(context);
        ishaCalendar = LocalCalendar.getCalendar(context);
        nextPriereCalendar = LocalCalendar.getCalendar(context);

        preferenceManager = PreferenceManager.getInstance(context);
        calcMode = preferenceManager.getCalcMode();
        int asrMethode = preferenceManager.getAsrMethode();
        int latitudeElevee = preferenceManager.getLatitudeElevee();
        // calcMode is 1-based while Methodes is 0-based; a stored mode of 0 would index -1. The
        // asr preference is 0-based and becomes a factor of 1 or 2. latitudeElevee indexes
        // HighLatMethods directly.
        pt = new PrayTimes(CalculatePrayTime.Methodes[calcMode-1]);
        pt.setAsrFactor(asrMethode + 1);
        pt.setHighLatMethod(CalculatePrayTime.HighLatMethods[latitudeElevee]);

        // Altitude 0 here gives the sea-level times that setTimeByGps compares with the altitude
        // times.
        Location location = new Location(latitude, longitude, 0);

        // Must run before getTimes, because the offsets it tunes into pt must be in place for both
        // maps.
        adjustByMethod(calcMode);

        times = pt.getTimes(calForAlarmsDay, location);
        Location locationAltitude = new Location(latitude, longitude, altitude);
        timesAltitude = pt.getTimes(calForAlarmsDay, locationAltitude);
        if (preferenceManager.getLocationMethod() == Const.LOCATION_METEO) {
            try {
                List<String[]> todayTimes = MeteoPrayTime.searchPrayTimesByTown(context, preferenceManager.getCityName(),
                        calForAlarmsDay.get(Calendar.DAY_OF_MONTH),
                        calForAlarmsDay.get(Calendar.MONTH) + 1,
                        calForAlarmsDay.get(Calendar.YEAR));
                // Only the first matching row is used; an empty result throws from get(0) and ends
                // in the catch below.
                meteoTodayPray = new MeteoPrayTime(todayTimes.get(0));
                setTimesByMeteo();

            } catch (Exception e) {
                // Any failure of the table lookup falls back to calculation, and the stored method
                // becomes GPS, so later instances skip the lookup until the preference is changed
                // again.
                setTimeByGps();
                preferenceManager.setLocationMethod(Const.LOCATION_GPS);
            }
        } else setTimeByGps();
        // Needs every prayer Calendar, so it must stay after whichever fill method ran.
        setNextPriere();
    }

    private void setTimeByGps() {
        // Move fajr earlier and isha later by the shift that altitude causes on sunrise and maghrib
        double diffFajrGps = times.get(PrayTimes.Time.SUNRISE) - timesAltitude.get(PrayTimes.Time.SUNRISE);
        double diffMaghribGps = times.get(PrayTimes.Time.MAGHRIB) - timesAltitude.get(PrayTimes.Time.MAGHRIB);
        // Both branches move fajr earlier by the size of the shift: a diff of -0.05 takes the else
        // branch and adds -0.05.
        if (diffFajrGps > 0)
            timesAltitude.put(PrayTimes.Time.FAJR, timesAltitude.get(PrayTimes.Time.FAJR) - diffFajrGps);
        else {
            timesAltitude.put(PrayTimes.Time.FAJR, timesAltitude.get(PrayTimes.Time.FAJR) + diffFajrGps);
        }
        // Likewise isha always moves later by the size of the shift: a diff of -0.05 subtracts
        // -0.05.
        if (diffMaghribGps > 0)
            timesAltitude.put(PrayTimes.Time.ISHA, timesAltitude.get(PrayTimes.Time.ISHA) + diffMaghribGps);
        else {
            timesAltitude.put(PrayTimes.Time.ISHA, timesAltitude.get(PrayTimes.Time.ISHA) - diffMaghribGps);
        }
        // toTime24 turns the decimal time into text, which the two helpers split at the colon into
        // hour and minute.
        setFajrHour(getHourFromArray(Util.toTime24(timesAltitude.get(PrayTimes.Time.FAJR))));
        setFajrMinutes(getMinutesFromArray(Util.toTime24(timesAltitude.get(PrayTimes.Time.FAJR))));


        // The hour and minute set on these Calendars are overwritten below, where
        // getCalendarForPriere replaces each Calendar with one carrying calForAlarmsDay's date.
        fajrCalendar.set(Calendar.HOUR_OF_DAY, getFajrHour());
        fajrCalendar.set(Calendar.MINUTE, getFajrMinutes());

        setSobhHour(getHourFromArray(Util.toTime24(timesAltitude.get(PrayTimes.Time.SUNRISE))));
        setSobhMinutes(getMinutesFromArray(Util.toTime24(timesAltitude.get(PrayTimes.Time.SUNRISE))));

        sobhCalendar.set(Calendar.HOUR_OF_DAY, getSobhHour());
        sobhCalendar.set(Calendar.MINUTE, getSobhMinutes());

        setDhuhrHour(getHourFromArray(Util.toTime24(timesAltitude.get(PrayTimes.Time.DHUHR))));
        setDhuhrMinutes(getMinutesFromArray(Util.toTime24(timesAltitude.get(PrayTimes.Time.DHUHR))));
        dhuhrCalendar.set(Calendar.HOUR_OF_DAY, getDhuhrHour());
        dhuhrCalendar.set(Calendar.MINUTE, getDhuhrMinutes());

        setAsrHour(getHourFromArray(Util.toTime24(timesAltitude.get(PrayTimes.Time.ASR))));
        setAsrMinutes(getMinutesFromArray(Util.toTime24(timesAltitude.get(PrayTimes.Time.ASR))));

        asrCalendar.set(Calendar.HOUR_OF_DAY, getAsrHour());
        asrCalendar.set(Calendar.MINUTE, getAsrMinutes());

        setMaghribHour(getHourFromArray(Util.toTime24(timesAltitude.get(PrayTimes.Time.MAGHRIB))));
        setMaghribMinutes(getMinutesFromArray(Util.toTime24(timesAltitude.get(PrayTimes.Time.MAGHRIB))));

        maghribCalendar.set(Calendar.HOUR_OF_DAY, getMaghribHour());
        maghribCalendar.set(Calendar.MINUTE, getMaghribMinutes());

        setIshaHour(getHourFromArray(Util.toTime24(timesAltitude.get(PrayTimes.Time.ISHA))));
        setIshaMinutes(getMinutesFromArray(Util.toTime24(timesAltitude.get(PrayTimes.Time.ISHA))));

        ishaCalendar.set(Calendar.HOUR_OF_DAY, getIshaHour());
        ishaCalendar.set(Calendar.MINUTE, getIshaMinutes());

        setDay(calForAlarmsDay.get(Calendar.DAY_OF_MONTH));
        // Only the current hour, minute and month come from now; everything else uses
        // calForAlarmsDay.
        Date now = new Date();
        // SimpleDateFormat uses the device's default locale, so the day and month names follow the
        // phone's language.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
        setDayName(dayFormat.format(calForAlarmsDay.getTime()));
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
        setMonthName(monthFormat.format(calForAlarmsDay.getTime()));
        setYear("" + calForAlarmsDay.get(Calendar.YEAR));
        setDateDay("" + calForAlarmsDay.get(Calendar.DAY_OF_MONTH));
        setCurrentHour(now.getHours());
        setCurrentMinutes(now.getMinutes());
        setMonth(now.getMonth());
        // These new Calendars have seconds set to 0, which keeps the minute-level comparisons in
        // setNextPriere consistent.
        setFajrCalendar(getCalendarForPriere(calForAlarmsDay, fajrHour, fajrMinutes));
        setSobhCalendar(getCalendarForPriere(calForAlarmsDay, sobhHour, sobhMinutes));
        setDhuhrCalendar(getCalendarForPriere(calForAlarmsDay, dhuhrHour, dhuhrMinutes));
        setAsrCalendar(getCalendarForPriere(calForAlarmsDay, asrHour, asrMinutes));
        setMaghribCalendar(getCalendarForPriere(calForAlarmsDay, maghribHour, maghribMinutes));
        setIshaCalendar(getCalendarForPriere(calForAlarmsDay, ishaHour, ishaMinutes));

        // Runs after the Calendars are rebuilt, so the user offsets land on the final Calendars
        // that setNextPriere reads.
        adjustCustomPriereTime(calcMode);


    }

    /**
     * Fills the fields from the stored table's text times instead of the calculation; only sunrise
     * still comes from the calculated altitude map. No user offsets are applied on this path, so
     * table times are kept as stored.
     */
    private void setTimesByMeteo() {


        // The table strings go through the same parsers, so spaces around the numbers are
        // tolerated and bad text gives 0.
        setFajrHour(getHourFromArray(meteoTodayPray.getFajr()));
        setFajrMinutes(getMinutesFromArray(meteoTodayPray.getFajr()));


        fajrCalendar.set(Calendar.HOUR_OF_DAY, getFajrHour());
        fajrCalendar.set(Calendar.MINUTE, getFajrMinutes());

        setSobhHour(getHourFromArray(Util.toTime24(timesAltitude.get(PrayTimes.Time.SUNRISE))));
        setSobhMinutes(getMinutesFromArray(Util.toTime24(timesAltitude.get(PrayTimes.Time.SUNRISE))));

        sobhCalendar.set(Calendar.HOUR_OF_DAY, getSobhHour());
        sobhCalendar.set(Calendar.MINUTE, getSobhMinutes());

        setDhuhrHour(getHourFromArray(meteoTodayPray.getDhuhr()));
        setDhuhrMinutes(getMinutesFromArray(meteoTodayPray.getDhuhr()));
        dhuhrCalendar.set(Calendar.HOUR_OF_DAY, getDhuhrHour());
        dhuhrCalendar.set(Calendar.MINUTE, getDhuhrMinutes());

        setAsrHour(getHourFromArray(meteoTodayPray.getAsr()));
        setAsrMinutes(getMinutesFromArray(meteoTodayPray.getAsr()));

        asrCalendar.set(Calendar.HOUR_OF_DAY, getAsrHour());
        asrCalendar.set(Calendar.MINUTE, getAsrMinutes());

        setMaghribHour(getHourFromArray(meteoTodayPray.getMaghrib()));
        setMaghribMinutes(getMinutesFromArray(meteoTodayPray.getMaghrib()));

        maghribCalendar.set(Calendar.HOUR_OF_DAY, getMaghribHour());
        maghribCalendar.set(Calendar.MINUTE, getMaghribMinutes());

        setIshaHour(getHourFromArray(meteoTodayPray.getIsha()));
        setIshaMinutes(getMinutesFromArray(meteoTodayPray.getIsha()));
        ishaCalendar.set(Calendar.HOUR_OF_DAY, getIshaHour());
        ishaCalendar.set(Calendar.MINUTE, getIshaMinutes());

        setDay(calForAlarmsDay.get(Calendar.DAY_OF_MONTH));
        Date now = new Date();
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
        setDayName(dayFormat.format(calForAlarmsDay.getTime()));
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
        setMonthName(monthFormat.format(calForAlarmsDay.getTime()));
        setYear("" + calForAlarmsDay.get(Calendar.YEAR));
        setDateDay("" + calForAlarmsDay.get(Calendar.DAY_OF_MONTH));
        setCurrentHour(now.getHours());
        setCurrentMinutes(now.getMinutes());
        setMonth(now.getMonth());
        // As in setTimeByGps, these replace the Calendars set above with copies dated
        // calForAlarmsDay.
        setFajrCalendar(getCalendarForPriere(calForAlarmsDay, fajrHour, fajrMinutes));
        setSobhCalendar(getCalendarForPriere(calForAlarmsDay, sobhHour, sobhMinutes));
        setDhuhrCalendar(getCalendarForPriere(calForAlarmsDay, dhuhrHour, dhuhrMinutes));
        setAsrCalendar(getCalendarForPriere(calForAlarmsDay, asrHour, asrMinutes));
        setMaghribCalendar(getCalendarForPriere(calForAlarmsDay, maghribHour, maghribMinutes));
        setIshaCalendar(getCalendarForPriere(calForAlarmsDay, ishaHour, ishaMinutes));
    }



    /**
     * Tunes fixed offsets into pt only for the Tunisie mode; Algerie and every other mode leave pt
     * untuned.
     */
    private void adjustByMethod(int calcMode) {
        switch (calcMode) {
            case Const.Tunisie:
                pt.tuneOffset(PrayTimes.Time.FAJR, -1);
                pt.tuneOffset(PrayTimes.Time.DHUHR, 7);
                pt.tuneOffset(PrayTimes.Time.ISHA, 1);
                pt.tuneOffset(PrayTimes.Time.MAGHRIB, 2);
                break;
            case Const.Algerie:

                break;
        }


    }

    /**
     * Shifts the final Calendars by minutes: Tunisie reads the stored offsets at indices 0, 1, 2,
     * 3, 5 and 6 for fajr, sobh, dhuhr, asr, maghrib and isha, and Algerie adds a fixed 3 minutes
     * to maghrib.
     */
    private void adjustCustomPriereTime(int calcMode) {
        switch (calcMode) {
            case Const.Tunisie:
                int[] offsets = preferenceManager.getManuelAdjust();
                // Calendar.add carries across the hour and the day: isha at 23:58 plus 5 becomes
                // 00:03 on the next date.
                fajrCalendar.add(Calendar.MINUTE, offsets[0]);
                fajrMinutes = fajrCalendar.get(Calendar.MINUTE);
                fajrMinutes = fajrCalendar.get(Calendar.HOUR_OF_DAY);


                sobhCalendar.add(Calendar.MINUTE, offsets[1]);
                sobhMinutes = sobhCalendar.get(Calendar.MINUTE);
                sobhHour = sobhCalendar.get(Calendar.HOUR_OF_DAY);


                dhuhrCalendar.add(Calendar.MINUTE, offsets[2]);
                dhuhrMinutes = dhuhrCalendar.get(Calendar.MINUTE);
                dhuhrHour = dhuhrCalendar.get(Calendar.HOUR_OF_DAY);

                asrCalendar.add(Calendar.MINUTE, offsets[3]);
                asrMinutes = asrCalendar.get(Calendar.MINUTE);
                asrHour = asrCalendar.get(Calendar.HOUR_OF_DAY);


                maghribCalendar.add(Calendar.MINUTE, offsets[5]);
                maghribMinutes = maghribCalendar.get(Calendar.MINUTE);
                maghribHour = maghribCalendar.get(Calendar.HOUR_OF_DAY);


                ishaCalendar.add(Calendar.MINUTE, offsets[6]);
                ishaMinutes = ishaCalendar.get(Calendar.MINUTE);
                ishaHour = ishaCalendar.get(Calendar.HOUR_OF_DAY);


                break;
            case Const.Algerie: {

                // Any other mode falls through the switch with no shift.
                maghribCalendar.add(Calendar.MINUTE, 3);
            }
            break;

        }
        // Refreshes the hour and minute fields from the shifted Calendars, because a shift can
        // change both: dhuhr at 12:58 plus 4 gives 13:02. Sobh isn't refreshed here, so only the
        // Tunisie branch updates its fields.
        fajrHour = getFajrCalendar().get(Calendar.HOUR_OF_DAY);
        fajrMinutes = getFajrCalendar().get(Calendar.MINUTE);
        dhuhrHour = getDhuhrCalendar().get(Calendar.HOUR_OF_DAY);
        dhuhrMinutes = getDhuhrCalendar().get(Calendar.MINUTE);
        asrHour = getAsrCalendar().get(Calendar.HOUR_OF_DAY);
        asrMinutes = getAsrCalendar().get(Calendar.MINUTE);
        maghribHour = getMaghribCalendar().get(Calendar.HOUR_OF_DAY);
        maghribMinutes = getMaghribCalendar().get(Calendar.MINUTE);
        ishaHour = getIshaCalendar().get(Calendar.HOUR_OF_DAY);
        ishaMinutes = getIshaCalendar().get(Calendar.MINUTE);
    }

    /**
     * Removes all spaces and parses the part before the first colon: " 05 : 07" becomes "05:07"
     * and gives 5. A null, empty or non-numeric input gives 0.
     */
    private int getHourFromArray(String salatTimes) {
        int hour = 0;
        try {
            hour = Integer.valueOf(salatTimes.replace(" ", "").split(":")[0]);
        } catch (Exception e) {

        }
        return hour;
    }

    /**
     * Parses the part after the first colon: "05:07" gives 7. Text with no colon throws on index
     * 1, and the method returns 0.
     */
    private int getMinutesFromArray(String salatTimes) {
        int minutes = 0;
        try {
            minutes = Integer.valueOf(salatTimes.replace(" ", "").split(":")[1]);
        } catch (Exception e) {

        }
        return minutes;
    }

    public int getFajrMinutes() {
        return fajrMinutes;
    }

    public void setFajrMinutes(int fajrMinutes) {
        this.fajrMinutes = fajrMinutes;
    }

    public int getFajrHour() {
        return fajrHour;
    }

    public void setFajrHour(int fajrHour) {
        this.fajrHour = fajrHour;
    }

    public int getSobhMinutes() {
        return sobhMinutes;
    }

    public void setSobhMinutes(int sobhMinutes) {
        this.sobhMinutes = sobhMinutes;
    }

    public int getSobhHour() {
        return sobhHour;
    }

    public void setSobhHour(int sobhHour) {
        this.sobhHour = sobhHour;
    }

    public int getDhuhrMinutes() {
        return dhuhrMinutes;
    }

    public void setDhuhrMinutes(int dhuhrMinutes) {
        this.dhuhrMinutes = dhuhrMinutes;
    }

    public int getDhuhrHour() {
        return dhuhrHour;
    }

    public void setDhuhrHour(int dhuhrHour) {
        this.dhuhrHour = dhuhrHour;
    }

    public int getAsrMinutes() {
        return asrMinutes;
    }

    public void setAsrMinutes(int asrMinutes) {
        this.asrMinutes = asrMinutes;
    }

    public int getAsrHour() {
        return asrHour;
    }

    public void setAsrHour(int asrHour) {
        this.asrHour = asrHour;
    }

    public int getMaghribMinutes() {
        return maghribMinutes;
    }

    public void setMaghribMinutes(int maghribMinutes) {
        this.maghribMinutes = maghribMinutes;
    }

    public int getMaghribHour() {
        return maghribHour;
    }

    public void setMaghribHour(int maghribHour) {
        this.maghribHour = maghribHour;
    }

    public int getIshaMinutes() {
        return ishaMinutes;
    }

    public void setIshaMinutes(int ishaMinutes) {
        this.ishaMinutes = ishaMinutes;
    }

    public int getIshaHour() {
        return ishaHour;
    }

    private void setIshaHour(int ishaHour) {
        this.ishaHour = ishaHour;
    }

    /**
     * Returns the internal Calendar itself, so a caller that changes it also changes this object's
     * state.
     */
    public Calendar getNextPriereCalendar() {
        return nextPriereCalendar;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public String getDateDay() {
        return dateDay;
    }

    public void setDateDay(String dateDay) {
        this.dateDay = dateDay;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getNextPriereName() {
        return nextPriereName;
    }

    /**
     * Picks the next prayer by comparing now with the stored Calendars; Calendar.compareTo returns
     * exactly 1 when the first time is later. Sobh is never a candidate.
     */
    public void setNextPriere() {
        Calendar now = LocalCalendar.getCalendar(context);
        int resultCompare = now.compareTo(ishaCalendar);
        // After isha the next prayer is tomorrow's fajr, taken as today's fajr clock time plus one
        // day, not as a new calculation for tomorrow.
        if (resultCompare == 1) {// apres ishaHour
            nextPriereName = context.getResources().getString(R.string.fajr);
            // A new Calendar here keeps fajrCalendar itself from being moved forward a day.
            nextPriereCalendar = LocalCalendar.getCalendar(context);
            nextPriereCalendar.setTime(fajrCalendar.getTime());
            nextPriereCalendar.add(Calendar.DAY_OF_YEAR, 1);
            updatenextSalat(nextPriereCalendar.get(Calendar.HOUR_OF_DAY), nextPriereCalendar.get(Calendar.MINUTE));
        } else if (fajrCalendar.compareTo(now) == 1) {//avant fajrHour
            nextPriereName = context.getResources().getString(R.string.fajr);
            nextPriereCalendar.setTime(fajrCalendar.getTime());
            updatenextSalat(nextPriereCalendar.get(Calendar.HOUR_OF_DAY), nextPriereCalendar.get(Calendar.MINUTE));
        } else {
            // Each later check overrides the earlier one, so the last prayer already passed
            // decides. With now 16:00, dhuhr 12:30, asr 15:45 and maghrib 18:20, the fajr, dhuhr
            // and asr checks pass, and the result is maghrib.
            if (now.compareTo(fajrCalendar) == 1) {
                nextPriereName = context.getResources().getString(R.string.dhuhr);
                nextPriereCalendar.setTime(dhuhrCalendar.getTime());
            }
            if (now.compareTo(dhuhrCalendar) == 1) {
                nextPriereName = context.getResources().getString(R.string.asr);
                nextPriereCalendar.setTime(asrCalendar.getTime());

            }
            if (now.compareTo(asrCalendar) == 1) {
                nextPriereName = context.getResources().getString(R.string.maghrib);
                nextPriereCalendar.setTime(maghribCalendar.getTime());

            }
            if (now.compareTo(maghribCalendar) == 1) {
                nextPriereName = context.getResources().getString(R.string.isha);
                nextPriereCalendar.setTime(ishaCalendar.getTime());
            }
            updatenextSalat(nextPriereCalendar.get(Calendar.HOUR_OF_DAY), nextPriereCalendar.get(Calendar.MINUTE));
        }
    }

    /**
     * Zero-pads both parts: hour 5 and minute 7 give "05:07".
     */
    private void updatenextSalat(int mHour, int mMinutes) {
        nextPriereTime = String.format("%02d", mHour) + ":" + String.format("%02d", mMinutes);
    }

    public int getCurrentMinutes() {
        return currentMinutes;
    }

    public void setCurrentMinutes(int currentMinutes) {
        this.currentMinutes = currentMinutes;
    }

    public int getCurrentHour() {
        return currentHour;
    }

    public void setCurrentHour(int currentHour) {
        this.currentHour = currentHour;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getNextPriereTime() {
        return nextPriereTime;
    }

    public Calendar getFajrCalendar() {
        return fajrCalendar;
    }

    /**
     * Replaces the reference; setNextPriere compares against whatever Calendar is stored when it
     * runs.
     */
    public void setFajrCalendar(Calendar fajrCalendar) {
        this.fajrCalendar = fajrCalendar;
    }

    public Calendar getSobhCalendar() {
        return sobhCalendar;
    }

    public void setSobhCalendar(Calendar mSobhCalendar) {
        this.sobhCalendar = mSobhCalendar;
    }

    public Calendar getDhuhrCalendar() {
        return dhuhrCalendar;
    }

    public void setDhuhrCalendar(Calendar mdhuhrCalendar) {
        this.dhuhrCalendar = mdhuhrCalendar;
    }

    public Calendar getAsrCalendar() {
        return asrCalendar;
    }

    public void setAsrCalendar(Calendar mAsrCalendar) {
        this.asrCalendar = mAsrCalendar;
    }

    public Calendar getMaghribCalendar() {
        return maghribCalendar;
    }

    public void setMaghribCalendar(Calendar mMaghribCalendar) {
        this.maghribCalendar = mMaghribCalendar;
    }

    public Calendar getIshaCalendar() {
        return ishaCalendar;
    }

    public void setIshaCalendar(Calendar mIshaCalendar) {
        this.ishaCalendar = mIshaCalendar;
    }

    /**
     * Returns a new Calendar on dayCal's date with the given hour and minute and seconds cleared,
     * leaving dayCal unchanged; milliseconds keep dayCal's value.
     */
    public Calendar getCalendarForPriere(Calendar dayCal, int hour, int minutes) {
        Calendar c = LocalCalendar.getCalendar(context);
        c.setTime(dayCal.getTime());

        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minutes);
        c.set(Calendar.SECOND, 0);
        return c;
    }
}
