/*
 * Returns a Calendar holding the current time in the time zone stored in preferences. The zone is
 * read again on every call, so a changed setting applies immediately.
 */
package com.ralmerel.adhantunisie.util;

import android.content.Context;

import com.ralmerel.adhantunisie.preferences.PreferenceManager;

import java.util.Calendar;
import java.util.TimeZone;

public class LocalCalendar {

    public static Calendar getCalendar(Context context){
        // get preference Manager
        PreferenceManager pref = PreferenceManager.getInstance(context);
        // get Timezone Id
        String timeZoneId = pref.getTimeZone();
        // TimeZone returns GMT for an ID it does not recognise, so a bad stored value shifts times
        // silently instead of failing.
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
        // get Calendar with specific timezone
        return Calendar.getInstance(timeZone);
    }
}
