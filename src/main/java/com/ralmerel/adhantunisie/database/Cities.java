/*
 * Reads towns from the shared database as raw string rows and offers two lookups: every town
 * sorted by distance from a point with an optional radius, and an exact match on name and country
 * code. Each query opens its own handle through AssetDatabaseOpenHelper, so the shipped data is
 * loaded before the read, and closes it afterwards. Distances come from Location.distanceBetween
 * on the row's latitude and longitude text.
 */
package com.ralmerel.adhantunisie.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A town of the cities table. The Algerian towns (country code DZ) are named like the gouv values
 * of the prayertimes table.
 */
public class Cities {

    public static final String TABLE_NAME = "cities";
    // The order of a row's entries: 0 id, 1 city_name, 2 country_code, 3 latitude, 4 longitude,
    // 5 altitude (whole metres), 6 timezone
    private static final String COLUMNS = "id, city_name, country_code, latitude, longitude, altitude, timezone";

    private String id;
    private String city_name;
    private String country_code;
    private String latitude;
    private String longitude;
    private String altitude;
    private String timezone;

    /**
     * Expects at least seven entries in COLUMNS order, as query produces them.
     */
    public Cities(String[] row) {
        id = row[0];
        city_name = row[1];
        country_code = row[2];
        latitude = row[3];
        longitude = row[4];
        altitude = row[5];
        timezone = row[6];
    }

    /**
     * All towns, nearest to (lat, lng) first. A maxDistanceKm above 0 keeps only the towns within
     * that distance.
     */
    public static List<String[]> getNearbyCities(Context context, final double lat, final double lng, double maxDistanceKm) {
        // Every town is read, then filtered and sorted in memory.
        List<String[]> towns = query(context, null, null);
        List<String[]> nearby = new ArrayList<String[]>();
        for (String[] town : towns) {
            // A radius of 0 or less keeps every town; otherwise the radius is compared in metres,
            // so 10 km keeps towns up to 10000 m away.
            if (maxDistanceKm <= 0 || distanceMeters(lat, lng, town) <= maxDistanceKm * 1000) {
                nearby.add(town);
            }
        }
        // Collections.sort is stable, so towns at equal distance keep their id order from the
        // query.
        Collections.sort(nearby, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return Float.compare(distanceMeters(lat, lng, a), distanceMeters(lat, lng, b));
            }
        });
        return nearby;
    }

    /**
     * The rows of the town with exactly this name and country code, or null when there is none.
     */
    public static List<String[]> getTownByNameAndCode(Context context, String name, String countryCode) {
        List<String[]> towns = query(context, "city_name = ? AND country_code = ?", new String[]{name, countryCode});
        // Gives null rather than an empty list, so callers must check for null.
        return towns.isEmpty() ? null : towns;
    }

    private static float distanceMeters(double lat, double lng, String[] town) {
        float[] results = new float[1];
        // Entries 3 and 4 must parse as numbers; the result is in metres.
        Location.distanceBetween(lat, lng, Double.valueOf(town[3]), Double.valueOf(town[4]), results);
        return results[0];
    }

    private static List<String[]> query(Context context, String where, String[] args) {
        List<String[]> rows = new ArrayList<String[]>();
        SQLiteDatabase db = new AssetDatabaseOpenHelper(context).openDatabase();
        try {
            // Only the where text is joined into the SQL, while the values are bound through args.
            Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM " + TABLE_NAME
                    + (where != null ? " WHERE " + where : "") + " ORDER BY id", args);
            while (cursor.moveToNext()) {
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                rows.add(row);
            }
            cursor.close();
        } finally {
            // The handle is closed even when the query throws.
            db.close();
        }
        return rows;
    }

    public String getId() {
        return id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAltitude() {
        return altitude;
    }

    public String getTimezone() {
        return timezone;
    }
}
