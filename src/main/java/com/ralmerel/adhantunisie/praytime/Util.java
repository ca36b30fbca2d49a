/*
 * Formats the fractional hours PrayTimes produces as clock text.
 */
package com.ralmerel.adhantunisie.praytime;

import java.util.Locale;

public class Util {

    /**
     * Hours of the day as "HH:mm", rounded to the nearest minute and wrapped into 00:00..23:59;
     * a time that does not exist (NaN) gives "--:--".
     */
    public static String toTime24(double hours) {
        if (Double.isNaN(hours)) {
            return "--:--";
        }
        long minutes = Math.round(hours * 60);
        // The double modulo keeps negatives in range: −0.25 h → −15 → 1425 → "23:45", and 25.5 h →
        // 1530 → 90 → "01:30". Locale.US keeps the digits ASCII.
        minutes = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
