/*
 * Resolves a latitude and longitude on a separate thread, from the device's current fix when
 * GpsRefresh reports one is available and otherwise from the stored preferences. The getters
 * return 0.0 until run has finished, so callers wait for the thread, for example with join, before
 * reading them.
 */
package com.ralmerel.adhantunisie.praytime;

import android.content.Context;

import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.location.GpsRefresh;

public class CheckLocation extends Thread {
	private GpsRefresh gps;
	private Context context;
	private PreferenceManager preferenceManager;
	private double lat;
	private double longitude;

	public CheckLocation(Context mContext) {
		this.context = mContext;
		gps = new GpsRefresh(mContext);
		preferenceManager = PreferenceManager.getInstance(mContext);
	}
	
	@Override
	public void run() {
		// Results stay in this thread's fields, read through the getters; nothing is written back
		// to preferences.
		if (gps.canGetLocation()) {
			lat = gps.getLatitude();
			longitude = gps.getLongitude();
			
		} else {
			lat = preferenceManager.getLatitude();
			longitude = preferenceManager.getLongitude();
		}
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return longitude;
	}
	
}
