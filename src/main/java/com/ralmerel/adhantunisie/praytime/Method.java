/*
 * Each constant bundles the angles PrayTimes reads when it computes a day. The constructor only
 * stores them, and the fields are package-private so that PrayTimes reads them directly.
 */
package com.ralmerel.adhantunisie.praytime;

/**
 * The calculation conventions: sun depression angles in degrees for fajr and isha (or isha a fixed
 * number of minutes after maghrib), and a depression angle for maghrib where the convention waits
 * past sunset.
 */
public enum Method {
    KARACHI(18, 18, 0, 0),
    ISNA(15, 15, 0, 0),
    MWL(18, 17, 0, 0),
    // Umm al-Qura: isha 90 minutes after maghrib
    MAKKAH(18.5, 0, 90, 0),
    EGYPT(19.5, 17.5, 0, 0),
    TEHRAN(17.7, 14, 0, 4.5),
    // angles published by the Tunisian and Algerian ministries of religious affairs
    TUNISIE(18, 18, 0, 0),
    ALGERIE(18, 17, 0, 0);

    /** Rules for fajr and isha where the sun does not go deep enough below the horizon. */
    public enum HighLatMethod {
        /**
         * NIGHT_MIDDLE limits fajr and isha to half the night, ONE_SEVENTH to a seventh, and
         * ANGLE_BASED to angle/60 of it.
         */
        NONE, NIGHT_MIDDLE, ONE_SEVENTH, ANGLE_BASED
    }

    final double fajrAngle;
    final double ishaAngle;
    /**
     * Above zero, isha is that many minutes after maghrib and ishaAngle is never read.
     */
    final double ishaMinutes;
    /**
     * Zero means maghrib is sunset itself.
     */
    final double maghribAngle;

    Method(double fajrAngle, double ishaAngle, double ishaMinutes, double maghribAngle) {
        this.fajrAngle = fajrAngle;
        this.ishaAngle = ishaAngle;
        this.ishaMinutes = ishaMinutes;
        this.maghribAngle = maghribAngle;
    }
}
