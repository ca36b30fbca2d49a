/*
 * Computes the six daily prayer times for a date and place. A caller builds it with a Method,
 * optionally sets the asr factor, a high-latitude rule and per-time minute offsets, then calls
 * getTimes. These settings are instance state, so every change affects all later calls. getTimes
 * turns the calendar date into a Julian day at local midnight, then asks sunTime or asrTime for
 * each time. Those take declination and equation of time from sunPosition and turn a target
 * altitude into hours with hourAngle. The high-latitude rule and the offsets are applied last, in
 * that order.
 */
package com.ralmerel.adhantunisie.praytime;

import com.ralmerel.adhantunisie.praytime.Method.HighLatMethod;

import java.util.Calendar;
import java.util.EnumMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Prayer times of one date and place from the sun's position: declination and equation of time
 * from the low-precision solar coordinates (Julian days), each time found from its sun angle and
 * refined once at the time first found.
 */
public class PrayTimes {

    public enum Time {
        FAJR, SUNRISE, DHUHR, ASR, MAGHRIB, ISHA
    }

    private final Method method;
    private int asrFactor = 1;
    private HighLatMethod highLatMethod = HighLatMethod.NONE;
    /**
     * At most one offset per time; times without an entry are left as computed.
     */
    private final Map<Time, Integer> offsets = new EnumMap<Time, Integer>(Time.class);

    public PrayTimes(Method method) {
        this.method = method;
    }

    /**
     * Asr begins when an object's shadow is this many times its length plus its noon shadow:
     * 1 (majority) or 2 (Hanafi).
     */
    public void setAsrFactor(int asrFactor) {
        this.asrFactor = asrFactor;
    }

    public void setHighLatMethod(HighLatMethod highLatMethod) {
        this.highLatMethod = highLatMethod;
    }

    /**
     * Minutes added to one time once it is computed; a new call for the same time replaces the
     * earlier one.
     */
    public void tuneOffset(Time time, int minutes) {
        offsets.put(time, minutes);
    }

    /**
     * The times of the calendar's date at the location, in hours of the calendar's own zone (its
     * UTC offset on that date, daylight saving included). A time the sun never reaches is NaN.
     */
    public Map<Time, Double> getTimes(Calendar date, Location location) {
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        TimeZone zone = date.getTimeZone();
        // The UTC offset is read at 12:00 local time on that date, so a date on which daylight
        // saving changes in the small hours still gets the daytime offset. clear() drops the
        // seconds and milliseconds the new instance carried; e.g. 3600000 ms for UTC+1 gives tz
        // 1.0.
        Calendar noon = Calendar.getInstance(zone);
        noon.clear();
        noon.set(year, month - 1, day, 12, 0);
        double tz = zone.getOffset(noon.getTimeInMillis()) / 3600000.0;
        // Julian day at local midnight; local time t hours is midnight + t / 24
        double jdMidnight = julianDay(year, month, day) - tz / 24;

        // Sunrise and sunset depression: 0.833° for refraction and the sun's radius, plus the
        // horizon dip of an observer at alt metres. For example, alt 100 gives 0.833 + 0.347 =
        // 1.18°.
        double riseAngle = 0.833 + 0.0347 * Math.sqrt(Math.max(0, location.alt));
        // Starting guesses in local hours; on the first pass the sun's position is taken at each
        // of them.
        double fajr = 5, sunrise = 6, dhuhr = 12, asr = 13, sunset = 18, maghrib = 18, isha = 18;
        // Fajr and isha do not depend on the altitude: they count from the sea-level horizon.
        double seaSunrise = 6, seaSunset = 18;
        // There are two passes: the first evaluates the sun at the guesses and the second at the
        // first pass's results. or() sends a NaN result back to its guess, so the second pass
        // never takes the sun's position at NaN. Dhuhr needs no or() because the transit is never
        // NaN.
        for (int i = 0; i < 2; i++) {
            fajr = sunTime(jdMidnight, tz, location, or(fajr, 5), method.fajrAngle, -1);
            sunrise = sunTime(jdMidnight, tz, location, or(sunrise, 6), riseAngle, -1);
            seaSunrise = sunTime(jdMidnight, tz, location, or(seaSunrise, 6), 0.833, -1);
            dhuhr = sunTime(jdMidnight, tz, location, dhuhr, 0, 0);
            asr = asrTime(jdMidnight, tz, location, or(asr, 13));
            sunset = sunTime(jdMidnight, tz, location, or(sunset, 18), riseAngle, 1);
            seaSunset = sunTime(jdMidnight, tz, location, or(seaSunset, 18), 0.833, 1);
            // With no maghrib angle, maghrib is the altitude-corrected sunset.
            maghrib = method.maghribAngle > 0
                    ? sunTime(jdMidnight, tz, location, or(maghrib, 18), method.maghribAngle, 1) : sunset;
            // With a fixed isha interval the angle is never used, and isha keeps its guess until
            // after the loop.
            if (method.ishaMinutes == 0) {
                isha = sunTime(jdMidnight, tz, location, or(isha, 18), method.ishaAngle, 1);
            }
        }
        if (method.ishaMinutes > 0) {
            // The interval counts from the sea-level sunset unless the method has its own maghrib
            // angle. For example, MAKKAH with seaSunset 18.75 gives 18.75 + 90/60 = 20.25.
            isha = (method.maghribAngle > 0 ? maghrib : seaSunset) + method.ishaMinutes / 60;
        }

        // Night length uses the sea-level sunrise and sunset; e.g. sunset 21.0 and sunrise 4.0
        // give 4 + 24 − 21 = 7 hours. A fixed isha interval is never limited.
        if (highLatMethod != HighLatMethod.NONE) {
            double night = seaSunrise + 24 - seaSunset;
            fajr = highLat(fajr, seaSunrise, method.fajrAngle, night, -1);
            if (method.ishaMinutes == 0) {
                isha = highLat(isha, seaSunset, method.ishaAngle, night, 1);
            }
        }

        Map<Time, Double> times = new EnumMap<Time, Double>(Time.class);
        times.put(Time.FAJR, fajr);
        times.put(Time.SUNRISE, sunrise);
        times.put(Time.DHUHR, dhuhr);
        times.put(Time.ASR, asr);
        times.put(Time.MAGHRIB, maghrib);
        times.put(Time.ISHA, isha);
        // Offsets run after the high-latitude step and add minutes as hours, so 10 adds 0.1667. A
        // NaN time stays NaN.
        for (Map.Entry<Time, Integer> offset : offsets.entrySet()) {
            times.put(offset.getKey(), times.get(offset.getKey()) + offset.getValue() / 60.0);
        }
        return times;
    }

    /**
     * Keeps fajr (side -1, before sunrise) or isha (side 1, after sunset) within the rule's share
     * of the night; a time the sun never reaches takes the limit itself.
     */
    private double highLat(double time, double base, double angle, double night, int side) {
        double portion;
        switch (highLatMethod) {
            case ONE_SEVENTH:
                portion = night / 7;
                break;
            case ANGLE_BASED:
                portion = night * angle / 60;
                break;
            default:
                portion = night / 2;
        }
        if (Double.isNaN(time) || side * (time - base) > portion) {
            return base + side * portion;
        }
        return time;
    }

    /**
     * Falls back to the guess only for NaN; a finite result is kept even if it is far from the
     * guess.
     */
    private static double or(double time, double guess) {
        return Double.isNaN(time) ? guess : time;
    }

    /**
     * Local time when the sun is `angle` degrees below the horizon, before noon (side -1) or after
     * (side 1); side 0 gives the transit. The sun is taken at local time `at`.
     */
    private static double sunTime(double jdMidnight, double tz, Location location, double at,
                                  double angle, int side) {
        double[] sun = sunPosition(jdMidnight + at / 24);
        // Transit in local hours: 12 h UT corrected for longitude (15° per hour, east earlier),
        // the zone offset and the equation of time. For example, lng 10.2, tz 1 and eqt 0.05 give
        // 12 + 1 − 0.68 − 0.05 = 12.27.
        double noon = 12 + tz - location.lng / 15 - sun[1];
        if (side == 0) {
            return noon;
        }
        // The angle is negated because the sun is below the horizon; a NaN hour angle makes the
        // whole time NaN.
        return noon + side * hourAngle(-angle, location.lat, sun[0]);
    }

    /** Asr: the sun's altitude where shadow = factor * length + noon shadow (cot a = f + tan|lat - decl|). */
    private double asrTime(double jdMidnight, double tz, Location location, double at) {
        double[] sun = sunPosition(jdMidnight + at / 24);
        double noon = 12 + tz - location.lng / 15 - sun[1];
        // The noon shadow ratio is the tangent of |lat − decl|. For example, lat 36.8, decl 0 and
        // factor 1 give atan(1 / 1.748) ≈ 29.8° of altitude.
        double altitude = Math.toDegrees(Math.atan(1 / (asrFactor
                + Math.tan(Math.toRadians(Math.abs(location.lat - sun[0]))))));
        // Asr is always placed after the transit.
        return noon + hourAngle(altitude, location.lat, sun[0]);
    }

    /** Hours from transit until the sun is at this altitude (degrees); NaN if it never is. */
    private static double hourAngle(double altitude, double lat, double decl) {
        double phi = Math.toRadians(lat);
        double delta = Math.toRadians(decl);
        // The spherical relation between altitude, latitude, declination and hour angle. A cosH
        // beyond ±1 means the sun never reaches that altitude that day, and acos returns NaN.
        double cosH = (Math.sin(Math.toRadians(altitude)) - Math.sin(phi) * Math.sin(delta))
                / (Math.cos(phi) * Math.cos(delta));
        // Converts degrees to hours at 15° per hour.
        return Math.toDegrees(Math.acos(cosH)) / 15;
    }

    /** {declination in degrees, equation of time in hours} at a Julian day. */
    private static double[] sunPosition(double jd) {
        // Days since the epoch JD 2451545.0. g is the mean anomaly, q the mean longitude, l the
        // ecliptic longitude and e the obliquity, all in degrees before conversion.
        double d = jd - 2451545.0;
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        // Right ascension in hours; atan2 keeps the correct quadrant.
        double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
        double decl = Math.toDegrees(Math.asin(Math.sin(e) * Math.sin(l)));
        double eqt = q / 15 - ra;
        // Wraps the difference into −12..12 hours, so a mean longitude past 360° does not give an
        // equation of time near ±24; e.g. 23.9 becomes −0.1.
        eqt -= 24 * Math.floor(eqt / 24 + 0.5);
        return new double[]{decl, eqt};
    }

    /** Julian day at 0h UT of a Gregorian date. */
    private static double julianDay(int year, int month, int day) {
        // January and February count as months 13 and 14 of the previous year, and b is the
        // Gregorian correction. For example, 2000-01-01 becomes year 1999, month 13, a 19, b −13,
        // giving 2452653 + 428 + 1 − 13 − 1524.5 = 2451544.5.
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        int a = year / 100;
        int b = 2 - a + a / 4;
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }
}
