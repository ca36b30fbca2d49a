/*
 * Formats today's date as an Umm al-Qura Hijri string and a Gregorian string for display. Both
 * calendars are static fields shared by every instance. getToday resets the Hijri calendar to the
 * local time and shifts it by the user's day adjustment, while getHijriDate reads that calendar as
 * last set, so its result includes the adjustment only after getToday has run. The weekday name
 * comes from the Gregorian calendar, while the Hijri day, month and year come from the Umm al-Qura
 * calendar. The app language setting picks the locales.
 */
package com.ralmerel.adhantunisie.hijri;

import android.content.Context;

import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.tools.Languages;
import com.ralmerel.adhantunisie.util.LocalCalendar;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Calendar;
import java.util.Locale;

public class HijriCalendar {
    /**
     * Static, so constructing any new HijriCalendar resets ummalquraCalendar to the current moment
     * for all instances.
     */
    private static Calendar calendar;
    private static UmmalquraCalendar ummalquraCalendar;

    public HijriCalendar() {

        // Set to the current moment at construction. getToday moves it to the time of its call.
        ummalquraCalendar = new UmmalquraCalendar();
    }

    public String getToday(Context context) {
        calendar = LocalCalendar.getCalendar(context);
        int adjust = PreferenceManager.getInstance(context).getHijriCalendarAdjust();
        // The shared calendar starts again from now, so the offset is added once per call;
        // getHijriDate then reads the shifted date too.
        ummalquraCalendar.setTimeInMillis(calendar.getTimeInMillis());
        // Calendar.add rolls across month ends. For example, an adjust of 1 moves the last day of
        // a month to the 1st of the next month.
        ummalquraCalendar.add(ummalquraCalendar.DAY_OF_MONTH, adjust);
        String language = Languages.getLocalLanguage(context);
        Locale locale;
        Locale locH;
        // The weekday locale and the Hijri month locale are chosen separately. Any language value
        // other than "1" or "2" uses Arabic for both.
        switch (language) {
            case "2":
                locale = Locale.FRENCH;
                locH = Locale.ENGLISH;
                break;
            case "1":
                locale = Locale.ENGLISH;
                locH = new Locale("ar");
                break;
            default:
                locale = new Locale("ar");
                locH = new Locale("ar");
                break;
        }
        // The weekday comes from the unshifted Gregorian calendar, so it names today even when
        // adjust moves the Hijri day.
        String hijri_day = calendar
                .getDisplayName(Calendar.DAY_OF_WEEK, UmmalquraCalendar.LONG, locale)
                + " " + ummalquraCalendar.get(ummalquraCalendar.DAY_OF_MONTH)
                + " " + ummalquraCalendar.getDisplayName(ummalquraCalendar.MONTH, UmmalquraCalendar.LONG, locH)
                + " " + ummalquraCalendar.get(ummalquraCalendar.YEAR);
        // The joined string always holds at least its three separating spaces, so taking the first
        // character cannot fail.
        hijri_day = hijri_day.substring(0, 1).toUpperCase() + hijri_day.substring(1);
        // The Gregorian month name uses the device default locale, not the app language chosen
        // above.
        String normal_day = calendar.get(calendar.DAY_OF_MONTH) + " "
                + calendar.getDisplayName(calendar.MONTH, calendar.LONG, Locale.getDefault()) + " "
                + calendar.get(calendar.YEAR);
        return hijri_day + "\n" + normal_day;
    }

    public String getHijriDate(Context context) {
        calendar = LocalCalendar.getCalendar(context);
        String language = Languages.getLocalLanguage(context);
        Locale locale;
        Locale locH;
        switch (language) {
            case "2":
                locale = Locale.FRENCH;
                locH = Locale.ENGLISH;
                break;
            case "1":
                locale = Locale.ENGLISH;
                locH = new Locale("ar");
                break;
            default:
                locale = new Locale("ar");
                locH = new Locale("ar");
                break;
        }
        // No reset or adjustment happens here; the shared Hijri calendar is read in whatever state
        // the constructor or the last getToday call left it.
        String hijri_day = calendar
                .getDisplayName(Calendar.DAY_OF_WEEK, UmmalquraCalendar.LONG, locale)
                + " " + ummalquraCalendar.get(ummalquraCalendar.DAY_OF_MONTH)
                + " " + ummalquraCalendar.getDisplayName(ummalquraCalendar.MONTH, UmmalquraCalendar.LONG, locH)
                + " " + ummalquraCalendar.get(ummalquraCalendar.YEAR);
        return hijri_day.substring(0, 1).toUpperCase() + hijri_day.substring(1);
    }

    public String getNormalDate(Context context) {
        calendar = LocalCalendar.getCalendar(context);
        return calendar.get(calendar.DAY_OF_MONTH) + " "
                + calendar.getDisplayName(calendar.MONTH, calendar.LONG, Locale.getDefault()) + " "
                + calendar.get(calendar.YEAR);
    }


    /**
     * Compares only the English month names, so the result is true during Ramadhan of any Hijri
     * year, and the fixed year, day, hour and minute below have no effect on it. The day
     * adjustment from preferences is not applied.
     */
    public static boolean checkIfStillRamadhanMonth() {
        UmmalquraCalendar uc = new UmmalquraCalendar();
        UmmalquraCalendar ramadhanMonth = new UmmalquraCalendar(1438, UmmalquraCalendar.RAMADHAN, 1, 12, 19, 44);
        String strRamadhan = ramadhanMonth.getDisplayName(ramadhanMonth.MONTH, UmmalquraCalendar.LONG, new Locale("en"));
        String strMonth = uc.getDisplayName(uc.MONTH, UmmalquraCalendar.LONG, new Locale("en"));
        return strRamadhan.equals(strMonth);
    }
}
