/*
 * Applies a town chosen by name to the saved location settings, then refreshes MainActivity.
 * editPrefLocationByMeteo looks the name up in the Cities database for the fixed COUNTRY_CODE,
 * copies the first match's altitude, coordinates and name into PreferenceManager, and calls
 * onChangeListener. Both methods need the context to be a MainActivity.
 */
package com.ralmerel.adhantunisie.location;

import android.content.Context;

import com.ralmerel.adhantunisie.activities.MainActivity;
import com.ralmerel.adhantunisie.database.Cities;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;

import java.util.List;

public class LocationTools {
    public static final String COUNTRY_CODE = "DZ";

    private static PreferenceManager myPrefManager;

    public static void editPrefLocationByMeteo(Context mContext, String townName) {

        myPrefManager = PreferenceManager.getInstance(mContext);
        List<String []> cities = Cities.getTownByNameAndCode(mContext,townName,COUNTRY_CODE);
        Cities city = null;
        // A null result leaves the preferences unchanged, while an empty list makes get(0) throw.
        if(cities != null) {
            city = new Cities(cities.get(0));
        }
        if(city != null) {

            myPrefManager.setAltitude(Integer.valueOf(city.getAltitude()));
            myPrefManager.setLatitude(city.getLatitude());
            myPrefManager.setLongitude(city.getLongitude());
            myPrefManager.setCityName(city.getCity_name());

            ((MainActivity) mContext).onChangeListener();
        }
    }

    public static void editPrefLocationByGPS(Context context) {
        ((MainActivity) context).onChangeListener();
    }
}
