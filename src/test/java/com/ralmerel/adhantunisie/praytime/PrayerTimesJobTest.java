/*
 * Checks that DayPriereTimes and CalculatePrayTime, reading the same stored settings, produce the
 * six times of each case in CASES. Each time must lie within two minutes of the reference plus
 * that class's own added minutes. setUp writes every setting both classes read into the shared
 * preferences and returns noon on the case's day in its zone. Those settings are zone, position,
 * calculation mode, asr and high-latitude choices, and manual adjustments. The home-screen test
 * also checks the next-prayer fields, and the week-screen test checks that the prayer calendars
 * fall on the requested day.
 */
package com.ralmerel.adhantunisie.praytime;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.model.DayPriereTimes;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.tools.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The six times of a day as the home screen (DayPriereTimes) and the week screen
 * (CalculatePrayTime) build them from the settings, against an independent reference.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesJobTest {

    // Reference: npm package adhan 4.4.6, new CalculationParameters('Other', fajrAngle, ishaAngle),
    // Madhab.Shafi, rounding nearest, no adjustments, shown in the place's zone.
    // Each case: zone, lat, lng, {y, m, d}, method, reference fajr..isha,
    // then the minutes each class adds on top (method tuning + manual adjustments: sunrise 5,
    // dhuhr 2).
    private static final Object[][] CASES = {
            {"Africa/Tunis", "36.8065", "10.1815", new int[]{2024, 6, 21}, "7",
                    "03:08 05:01 12:21 16:13 19:42 21:34",
                    new int[]{-1, 5, 9, 0, 2, 1}, new int[]{-1, 5, 9, 0, 2, 1}},
            // mode 8: DayPriereTimes only moves maghrib 3 minutes; CalculatePrayTime adds its own
            {"Africa/Algiers", "36.7538", "3.0588", new int[]{2024, 12, 21}, "8",
                    "06:24 07:57 12:46 15:18 17:35 19:03",
                    new int[]{0, 0, 0, 0, 3, 0}, new int[]{1, 6, 2, 0, 2, -1}},
    };

    /**
     * Set by setUp, because both tests need the application context for preferences and string
     * resources.
     */
    private Context ctx;

    private Calendar setUp(Object[] c) {
        ctx = RuntimeEnvironment.getApplication();
        // Writes straight to the SharedPreferences behind PreferenceManager. GPS as the location
        // method makes both classes compute the times instead of reading a town table.
        SharedPreferences.Editor e = PreferenceManager.getInstance(ctx).getPreferences().edit();
        e.putString("timeZone", (String) c[0]).putString("latitude", (String) c[1])
                .putString("longitude", (String) c[2]).putString("altitude", "0")
                .putInt(Const.KEY_LOCATION_METHOD, Const.LOCATION_GPS)
                .putString(ctx.getString(R.string.pref_key_mode_calcul), (String) c[4])
                .putString(ctx.getString(R.string.pref_key_asr_methode), "0")
                .putString(ctx.getString(R.string.pref_key_latitude_elevee), "0");
        // The manual-adjustment keys in the same order as the reference: fajr, sunrise, dhuhr,
        // asr, maghrib, isha.
        int[] manual = {R.string.pref_key_fajr_manuel_adjustement, R.string.pref_key_chorouk_manuel_adjustement,
                R.string.pref_key_dhuhr_manuel_adjustement, R.string.pref_key_asr_manuel_adjustement,
                R.string.pref_key_maghrib_manuel_adjustement, R.string.pref_key_isha_manuel_adjustement};
        for (int i = 0; i < manual.length; i++) {
            // Sunrise gets 5 and dhuhr 2, with the rest 0. These minutes are folded into the
            // offsets in CASES; for Tunis, dhuhr's 9 is 2 manual plus 7 from the method.
            e.putString(ctx.getString(manual[i]), i == 2 ? "2" : i == 1 ? "5" : "0");
        }
        // commit writes synchronously, so the values are stored before either class reads them.
        e.commit();
        int[] ymd = (int[]) c[3];
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone((String) c[0]));
        day.clear();
        // Local noon in the case's zone, with the month converted to 0-based.
        day.set(ymd[0], ymd[1] - 1, ymd[2], 12, 0);
        return day;
    }

    /**
     * Each reference HH:MM becomes minutes since midnight plus the class's offset, and got must
     * match within 2 minutes either way. For example, Tunis dhuhr 12:21 is 741, plus 9 expects 750
     * ± 2.
     */
    private static void assertTimes(Object[] c, int[] offsets, int... got) {
        String[] ref = ((String) c[5]).split(" ");
        for (int i = 0; i < 6; i++) {
            String[] hm = ref[i].split(":");
            int expected = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]) + offsets[i];
            assertTrue(c[0] + " time " + i + ": " + got[i] + " vs " + expected, Math.abs(got[i] - expected) <= 2);
        }
    }

    @Test
    public void dayPriereTimesGivesSixTimesAndNextPrayer() {
        for (Object[] c : CASES) {
            Calendar day = setUp(c);
            DayPriereTimes t = DayPriereTimes.getInstance(day, Double.parseDouble((String) c[1]),
                    Double.parseDouble((String) c[2]), 0, ctx);
            assertTimes(c, (int[]) c[6], t.getFajrHour() * 60 + t.getFajrMinutes(),
                    t.getSobhHour() * 60 + t.getSobhMinutes(), t.getDhuhrHour() * 60 + t.getDhuhrMinutes(),
                    t.getAsrHour() * 60 + t.getAsrMinutes(), t.getMaghribHour() * 60 + t.getMaghribMinutes(),
                    t.getIshaHour() * 60 + t.getIshaMinutes());
            // the date is past, so the next prayer is the following day's fajr
            assertEquals(ctx.getString(R.string.fajr), t.getNextPriereName());
            // The next-prayer time is fajr as zero-padded HH:MM.
            assertEquals(String.format("%02d:%02d", t.getFajrHour(), t.getFajrMinutes()), t.getNextPriereTime());
            // Adding 1 to the day of the month holds because neither case's day ends a month.
            assertEquals(day.get(Calendar.DAY_OF_MONTH) + 1, t.getNextPriereCalendar().get(Calendar.DAY_OF_MONTH));
        }
    }

    @Test
    public void calculatePrayTimeGivesSixTimes() {
        for (Object[] c : CASES) {
            Calendar day = setUp(c);
            // Built from just the context and the day, with the getters read straight after.
            CalculatePrayTime p = new CalculatePrayTime(ctx, day);
            assertTimes(c, (int[]) c[7], p.getFajrHour() * 60 + p.getFajrMinutes(),
                    p.getChouroukHour() * 60 + p.getChouroukMinutes(), p.getDhuhrHour() * 60 + p.getDhuhrMinutes(),
                    p.getAsrHour() * 60 + p.getAsrMinutes(), p.getMaghribHour() * 60 + p.getMaghribMinutes(),
                    p.getIshaHour() * 60 + p.getIshaMinutes());
            // the prayers' calendars are on the requested day
            assertEquals(day.get(Calendar.DAY_OF_YEAR), p.getFajrCalendar().get(Calendar.DAY_OF_YEAR));
            assertEquals(day.get(Calendar.DAY_OF_YEAR), p.getMaghribCalendar().get(Calendar.DAY_OF_YEAR));
        }
    }
}
