/*
 * Checks the PrayTimes rules against values that can be worked out by hand. Most cases place the
 * sun over the equator at the equinox, where its hour angle equals its depression, so each degree
 * of angle is four minutes. A high northern latitude at midsummer tests the night rules, and Tunis
 * tests altitude, tuning and time zones. getTimes returns decimal hours in the calendar's own
 * zone, keyed by Time, and Util.toTime24 formats them as HH:MM.
 */
package com.ralmerel.adhantunisie.praytime;

import com.ralmerel.adhantunisie.praytime.Method.HighLatMethod;
import com.ralmerel.adhantunisie.praytime.PrayTimes.Time;

import org.junit.Test;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PrayTimesRulesTest {
    /**
     * One minute in decimal hours, which is the unit of every value from getTimes, so tolerances
     * are written as multiples of it.
     */
    private static final double MIN = 1 / 60.0;
    // On the equator at the equinox the sun's hour angle equals its depression: 1 degree = 4 min.
    private static final Location EQUATOR = new Location(0, 0, 0);
    private static final Location TUNIS = new Location(36.8065, 10.1815, 0);

    /**
     * Clears the calendar so that only the date is set, at midnight in the given zone, and
     * converts the 1-based month to Calendar's 0-based one.
     */
    private static Calendar day(String zone, int y, int m, int d) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(zone));
        c.clear();
        c.set(y, m - 1, d);
        return c;
    }

    /**
     * A new PrayTimes for each call keeps a rule or tuning from one case out of the next.
     */
    private static Map<Time, Double> times(Method method, HighLatMethod rule, Calendar day, Location at) {
        PrayTimes pt = new PrayTimes(method);
        pt.setHighLatMethod(rule);
        return pt.getTimes(day, at);
    }

    private static Map<Time, Double> equinox(Method method) {
        return times(method, HighLatMethod.NONE, day("UTC", 2024, 3, 20), EQUATOR);
    }

    @Test
    public void methodsUseTheirOwnAngles() {
        Map<Time, Double> isna = equinox(Method.ISNA), egypt = equinox(Method.EGYPT);
        // fajr 19.5 vs 15 degrees: 18 minutes earlier; isha 17.5 vs 15: 10 minutes later
        assertEquals(18 * MIN, isna.get(Time.FAJR) - egypt.get(Time.FAJR), 0.2 * MIN);
        assertEquals(10 * MIN, egypt.get(Time.ISHA) - isna.get(Time.ISHA), 0.2 * MIN);
        Map<Time, Double> makkah = equinox(Method.MAKKAH), tehran = equinox(Method.TEHRAN);
        // Makkah's isha is a fixed 90 minutes after maghrib rather than an angle, so the
        // difference is exact.
        assertEquals(90 * MIN, makkah.get(Time.ISHA) - makkah.get(Time.MAGHRIB), 1e-9);
        // Tehran's maghrib at 4.5 degrees, sunset at 0.833
        assertEquals((4.5 - 0.833) * 4 * MIN, tehran.get(Time.MAGHRIB) - isna.get(Time.MAGHRIB), 0.2 * MIN);
        // ISNA and Egypt both put maghrib at sunset, so the two must agree to rounding error.
        assertEquals(isna.get(Time.MAGHRIB), egypt.get(Time.MAGHRIB), 1e-9);
    }

    @Test
    public void asrShadowFactor() {
        // the sun passes the zenith: shadow = 1x at 45 degrees (3 h), 2x at atan(1/2) (63.43 deg)
        for (int factor = 1; factor <= 2; factor++) {
            PrayTimes pt = new PrayTimes(Method.MWL);
            pt.setAsrFactor(factor);
            Map<Time, Double> t = pt.getTimes(day("UTC", 2024, 3, 20), EQUATOR);
            // For factor 2, 90 minus 26.57 gives 63.43 degrees, and at 15 degrees an hour that is
            // about 4.23 hours after dhuhr.
            double expected = factor == 1 ? 3 : (90 - Math.toDegrees(Math.atan(0.5))) / 15;
            assertEquals(expected, t.get(Time.ASR) - t.get(Time.DHUHR), 0.5 * MIN);
        }
    }

    @Test
    public void highLatitudeRules() {
        Calendar june = day("Europe/Oslo", 2024, 6, 21);
        Location north = new Location(62, 10, 0);
        Map<Time, Double> none = times(Method.MWL, HighLatMethod.NONE, june, north);
        // At latitude 62 on the June solstice the sun never sinks to the fajr and isha angles, so
        // with NONE both come back as NaN.
        assertTrue(Double.isNaN(none.get(Time.FAJR)) && Double.isNaN(none.get(Time.ISHA)));
        double sunrise = none.get(Time.SUNRISE), sunset = none.get(Time.MAGHRIB);
        // The night runs from sunset to the next sunrise, so 24 is added. For example, a sunset at
        // 23.0 and a sunrise at 3.0 give a 4-hour night.
        double night = sunrise + 24 - sunset;
        Map<Time, Double> seventh = times(Method.MWL, HighLatMethod.ONE_SEVENTH, june, north);
        // ONE_SEVENTH puts fajr a seventh of the night before sunrise and isha a seventh after
        // sunset.
        assertEquals(sunrise - night / 7, seventh.get(Time.FAJR), 1e-9);
        assertEquals(sunset + night / 7, seventh.get(Time.ISHA), 1e-9);
        Map<Time, Double> angle = times(Method.MWL, HighLatMethod.ANGLE_BASED, june, north);
        // ANGLE_BASED uses angle/60 of the night as the share: 18 over 60 for fajr and 17 over 60
        // for isha under MWL.
        assertEquals(sunrise - night * 18 / 60, angle.get(Time.FAJR), 1e-9);
        assertEquals(sunset + night * 17 / 60, angle.get(Time.ISHA), 1e-9);
        Map<Time, Double> middle = times(Method.MWL, HighLatMethod.NIGHT_MIDDLE, june, north);
        // NIGHT_MIDDLE puts both times at the same clock time, with isha counted past 24 and fajr
        // before it.
        assertEquals(middle.get(Time.FAJR) + 24, middle.get(Time.ISHA), 1e-9);
        // a fajr within its share of the night is kept as computed
        Calendar tunis = day("Africa/Tunis", 2024, 6, 21);
        // Fajr in Tunis in June exists and lies inside its angle-based share of the night, so the
        // rule leaves it unchanged.
        assertEquals(times(Method.MWL, HighLatMethod.NONE, tunis, TUNIS).get(Time.FAJR),
                times(Method.MWL, HighLatMethod.ANGLE_BASED, tunis, TUNIS).get(Time.FAJR), 1e-9);
    }

    @Test
    public void altitudeTuningAndZone() {
        Calendar june = day("Africa/Tunis", 2024, 6, 21);
        Map<Time, Double> sea = times(Method.TUNISIE, HighLatMethod.NONE, june, TUNIS);
        Map<Time, Double> high = times(Method.TUNISIE, HighLatMethod.NONE, june, new Location(36.8065, 10.1815, 1000));
        // 0.0347 * sqrt(1000) = 1.1 degrees more dip: the sun is seen about 6 minutes longer each side
        double earlier = sea.get(Time.SUNRISE) - high.get(Time.SUNRISE);
        assertTrue(earlier > 5 * MIN && earlier < 8 * MIN);
        // Maghrib moves later by the same amount as sunrise moves earlier. Fajr stays at its
        // sea-level value, so altitude only shifts the horizon times.
        assertEquals(earlier, high.get(Time.MAGHRIB) - sea.get(Time.MAGHRIB), 0.5 * MIN);
        assertEquals(sea.get(Time.FAJR), high.get(Time.FAJR), 1e-9);
        // an interval isha (maghrib + 90 min) counts from the sea-level sunset too
        assertEquals(times(Method.MAKKAH, HighLatMethod.NONE, june, TUNIS).get(Time.ISHA), times(Method.MAKKAH,
                HighLatMethod.NONE, june, new Location(36.8065, 10.1815, 1096)).get(Time.ISHA), 1e-9);

        PrayTimes pt = new PrayTimes(Method.TUNISIE);
        // tuneOffset moves just the one time: dhuhr gains 7 minutes while asr stays where it was.
        pt.tuneOffset(Time.DHUHR, 7);
        Map<Time, Double> tuned = pt.getTimes(june, TUNIS);
        assertEquals(sea.get(Time.DHUHR) + 7 * MIN, tuned.get(Time.DHUHR), 1e-9);
        assertEquals(sea.get(Time.ASR), tuned.get(Time.ASR), 1e-9);

        // hours in the calendar's own zone: Paris is UTC+2 in July (DST), UTC+1 in January
        double julyUtc = times(Method.MWL, HighLatMethod.NONE, day("UTC", 2024, 7, 1), TUNIS).get(Time.DHUHR);
        // The same place and date in UTC and in Paris must differ only by Paris's offset on that
        // date, daylight saving included.
        assertEquals(julyUtc + 2, times(Method.MWL, HighLatMethod.NONE, day("Europe/Paris", 2024, 7, 1), TUNIS).get(Time.DHUHR), 1e-4);
        double janUtc = times(Method.MWL, HighLatMethod.NONE, day("UTC", 2024, 1, 1), TUNIS).get(Time.DHUHR);
        assertEquals(janUtc + 1, times(Method.MWL, HighLatMethod.NONE, day("Europe/Paris", 2024, 1, 1), TUNIS).get(Time.DHUHR), 1e-4);
    }

    @Test
    public void toTime24RoundsAndWraps() {
        assertEquals("05:30", Util.toTime24(5.5));
        // Rounding is to the nearest minute. 12.995 h is 779.7 minutes, which rounds up to 13:00,
        // while 12.99 h is 779.4 minutes and stays 12:59.
        assertEquals("13:00", Util.toTime24(12.995));
        assertEquals("12:59", Util.toTime24(12.99));
        // 23.999 h rounds to 1440 minutes and wraps to 00:00. Likewise 25.25 gives 01:15 and -0.5
        // gives 23:30, so values outside a day wrap around it.
        assertEquals("00:00", Util.toTime24(23.999));
        assertEquals("01:15", Util.toTime24(25.25));
        assertEquals("23:30", Util.toTime24(-0.5));
        // NaN, the value a high-latitude time gets with no rule, prints as dashes.
        assertEquals("--:--", Util.toTime24(Double.NaN));
    }
}
