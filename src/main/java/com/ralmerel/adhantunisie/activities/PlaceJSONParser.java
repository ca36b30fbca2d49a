/*
 * Turns a nearby-search JSON answer into a list of string maps, one per result, for the mosque
 * screens. Each entry is read on its own, so a malformed entry is logged and dropped while the
 * others are kept.
 */
package com.ralmerel.adhantunisie.activities;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Reads a Places nearby-search answer: one map per entry of "results", with the keys
 * place_name, vicinity, lat and lng.
 */
public class PlaceJSONParser {

    private static final String TAG = "PlaceJSONParser";

    /**
     * @return the places in the order of "results"; empty when there is none. An entry without
     * a location is left out.
     */
    public List<TreeMap<String, String>> parse(JSONObject jObject) {
        List<TreeMap<String, String>> places = new ArrayList<TreeMap<String, String>>();
        // optJSONArray gives null when "results" is missing or is not an array, and that case
        // returns the empty list.
        JSONArray jPlaces = jObject.optJSONArray("results");
        if (jPlaces == null) {
            return places;
        }
        for (int i = 0; i < jPlaces.length(); i++) {
            try {
                // getJSONObject throws for an entry that is not an object, and getPlace throws
                // when geometry, location, lat or lng is missing; either case skips only this
                // entry.
                places.add(getPlace(jPlaces.getJSONObject(i)));
            } catch (JSONException e) {
                Log.d(TAG, "skipped result " + i + ": " + e);
            }
        }
        return places;
    }

    private TreeMap<String, String> getPlace(JSONObject jPlace) throws JSONException {
        // TreeMap keeps the keys in sorted order: lat, lng, place_name, vicinity.
        TreeMap<String, String> place = new TreeMap<String, String>();
        JSONObject location = jPlace.getJSONObject("geometry").getJSONObject("location");
        // A missing name or vicinity becomes "-NA-" rather than dropping the place.
        place.put("place_name", jPlace.optString("name", "-NA-"));
        place.put("vicinity", jPlace.optString("vicinity", "-NA-"));
        // getString turns a numeric coordinate into text, so 36.8 is stored as "36.8".
        place.put("lat", location.getString("lat"));
        place.put("lng", location.getString("lng"));
        return place;
    }
}
