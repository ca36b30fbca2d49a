/*
 * Checks the prayer and Quran database that FreshProcess.start() makes ready: towns looked up by
 * distance and by name plus country code, prayer-table rows for a town, and Quran surah and ayah
 * queries. Each test starts a fresh process first, because the data is only loaded by that start,
 * and the second test depends on that order by querying before and after it. The third test links
 * the town tables to DayPriereTimes through PreferenceManager. Under the METEO location method the
 * times come from a table row, and a day with no row switches the stored method to GPS and
 * computes the times instead.
 */
package com.ralmerel.adhantunisie.database;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.ralmerel.adhantunisie.FreshProcess;
import com.ralmerel.adhantunisie.model.DayPriereTimes;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.quran.model.QuranFull;
import com.ralmerel.adhantunisie.tools.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The shipped database: towns, town prayer tables and the Quran, and the town-table job (issue 3, job 3). */
@RunWith(RobolectricTestRunner.class)
public class AssetDatabaseTest {

    @Test
    public void shippedDatabaseServesTownsPrayerTablesAndQuran() throws Exception {
        Application app = FreshProcess.start();

        // near Tunis: every town, nearest first
        List<String[]> near = Cities.getNearbyCities(app, 36.80, 10.18, 0d);
        // With 0 as the last argument every town comes back, sorted by distance from the point, so
        // index 0 is the closest town and index 1 the next.
        assertEquals("Tunis", new Cities(near.get(0)).getCity_name());
        assertEquals("Bizerte", new Cities(near.get(1)).getCity_name());
        float last = 0;
        // Each row holds latitude at index 3 and longitude at index 4. The distance is worked out
        // again with Location.distanceBetween and must never fall, which checks the order over the
        // whole list and not just the first two rows.
        for (String[] row : near) {
            float[] d = new float[1];
            Location.distanceBetween(36.80, 10.18, Double.valueOf(row[3]), Double.valueOf(row[4]), d);
            assertTrue(d[0] >= last);
            last = d[0];
        }
        // A last argument of 30 narrows the same query to exactly one row.
        assertEquals(1, Cities.getNearbyCities(app, 36.80, 10.18, 30d).size());

        // every town of the prayer tables is an Algerian town of the cities table
        List<String[]> towns = MeteoPrayTime.getAllTown(app);
        assertTrue(towns.size() >= 3);
        for (String[] town : towns) {
            // Every town named in the prayer tables must resolve under code DZ. The lookup gives
            // null when nothing matches, as the Tunis check below shows, so an unknown town fails
            // here.
            Cities city = new Cities(Cities.getTownByNameAndCode(app, town[0], "DZ").get(0));
            assertEquals("Africa/Algiers", city.getTimezone());
            // Integer.valueOf throws on anything that is not a whole number, so this line asserts
            // that the altitude column parses.
            Integer.valueOf(city.getAltitude());
        }
        assertNull(Cities.getTownByNameAndCode(app, "Tunis", "DZ"));

        // The arguments are town name, then day, month and year. The stored fajr and isha strings
        // are compared as kept, with leading zeros.
        MeteoPrayTime row = new MeteoPrayTime(MeteoPrayTime.searchPrayTimesByTown(app, "Alger", 16, 12, 2026).get(0));
        assertEquals("06:21", row.getFajr());
        assertEquals("19:01", row.getIsha());

        List<QuranFull> surahs = QuranFull.selectAllSowarNames();
        // There is one entry per surah, so index 113 is the last surah and index 8 is the ninth.
        assertEquals(114, surahs.size());
        assertEquals("الناس", surahs.get(113).getSura_name());
        assertEquals("Medinan", surahs.get(8).getSura_type_en());
        assertEquals(4, QuranFull.selectSurahByIndex(112).size());
        assertEquals("بِسۡمِ ٱللَّهِ ٱلرَّحۡمَٰنِ ٱلرَّحِيمِ", QuranFull.getFirstAyaFrom(1).getStandard_full());
    }

    @Test
    public void dataLoadsOverTablesTheModelsMadeFirstOnceAndAgainWhenOlder() throws Exception {
        // the ORM stand-in makes the file and an empty QuranFull before the data is loaded
        assertEquals(0, QuranFull.selectAllSowarNames().size());
        // Before the start the model's table exists but is empty, as asserted above. After the
        // start surah 1 has 7 ayat, and that count is kept in ayat for the reload check at the
        // end.
        Application app = FreshProcess.start();
        int ayat = QuranFull.selectSurahByIndex(1).size();
        assertEquals(7, ayat);

        // openDatabase gives write access to the same data that Cities reads, so deleting Tunis
        // here shows up in the next lookup.
        SQLiteDatabase db = new AssetDatabaseOpenHelper(app).openDatabase();
        db.execSQL("DELETE FROM cities WHERE city_name = ?", new Object[]{"Tunis"});
        db.close();
        // same version: nothing reloaded
        assertNull(Cities.getTownByNameAndCode(app, "Tunis", "TN"));

        db = new AssetDatabaseOpenHelper(app).openDatabase();
        // Setting version_code to 0 makes the stored data look older than the shipped copy, so the
        // next query loads the data again and Tunis returns.
        db.execSQL("UPDATE db_version SET version_code = 0");
        db.close();
        // older version: the data is loaded again, replacing the old rows
        assertEquals(1, Cities.getTownByNameAndCode(app, "Tunis", "TN").size());
        // A reload replaces the rows instead of appending to them, so surah 1 keeps its count
        // rather than doubling.
        assertEquals(ayat, QuranFull.selectSurahByIndex(1).size());
    }

    @Test
    public void chosenTownGivesItsTableTimesAndADateWithoutRowFallsBackToGps() throws Exception {
        Application app = FreshProcess.start();
        PreferenceManager prefs = PreferenceManager.getInstance(app);
        prefs.setTimeZone("Africa/Algiers");
        prefs.setLatitude("36.7538");
        prefs.setLongitude("3.0588");
        prefs.setCityName("Alger");
        // With METEO set and the city name Alger, DayPriereTimes reads the town table for these
        // coordinates instead of computing.
        prefs.setLocationMethod(Const.LOCATION_METEO);

        DayPriereTimes hit = DayPriereTimes.getInstance(day(2026, 12, 16), 36.7538, 3.0588, 25, app);
        // the row of Alger on 16/12/2026: 06:21 12:43 15:15 17:36 19:01
        assertEquals("6:21 12:43 15:15 17:36 19:1", times(hit));
        // When a row is found, the stored location method stays METEO.
        assertEquals(Const.LOCATION_METEO, prefs.getLocationMethod());

        // The table has no row for this later day, so getInstance changes the stored method to GPS
        // and computes the times. A second call, now under GPS, must give the same times.
        DayPriereTimes fallback = DayPriereTimes.getInstance(day(2028, 6, 15), 36.7538, 3.0588, 25, app);
        assertEquals(Const.LOCATION_GPS, prefs.getLocationMethod());
        DayPriereTimes gps = DayPriereTimes.getInstance(day(2028, 6, 15), 36.7538, 3.0588, 25, app);
        assertEquals(times(gps), times(fallback));
        // The full times string is the failure message, and a computed summer fajr here must fall
        // in hour 3 or 4.
        assertTrue(times(fallback), fallback.getFajrHour() == 3 || fallback.getFajrHour() == 4);
    }

    private static Calendar day(int y, int m, int d) {
        // clear() drops the time fields left by getInstance, and the day is then set to local noon
        // with the month converted to 0-based.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Africa/Algiers"));
        c.clear();
        c.set(y, m - 1, d, 12, 0);
        return c;
    }

    /**
     * Minutes are not zero-padded, which is why the expected string above reads 19:1 for 19:01.
     */
    private static String times(DayPriereTimes t) {
        return t.getFajrHour() + ":" + t.getFajrMinutes() + " " + t.getDhuhrHour() + ":" + t.getDhuhrMinutes() + " "
                + t.getAsrHour() + ":" + t.getAsrMinutes() + " " + t.getMaghribHour() + ":" + t.getMaghribMinutes() + " "
                + t.getIshaHour() + ":" + t.getIshaMinutes();
    }
}
