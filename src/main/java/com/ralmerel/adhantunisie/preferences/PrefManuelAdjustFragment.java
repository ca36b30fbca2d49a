/*
 * Loads the six manual-adjustment lists from an XML resource and shows each list's current value
 * followed by " Minutes" as its summary. While the fragment is resumed, it listens to
 * shared-preference changes. Each change rebuilds all six summaries and hands control to the
 * hosting activity through ModificationListener, so that activity must implement the interface or
 * the cast throws ClassCastException.
 */
package com.ralmerel.adhantunisie.preferences;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.callbacks.ModificationListener;

public class PrefManuelAdjustFragment extends PreferenceFragment implements
		OnSharedPreferenceChangeListener {

	/** Init Preference **/
	private ListPreference fajrPreference;
	private ListPreference chorouqPreference;
	private ListPreference dhuhrPreference;
	private ListPreference asrPreference;
	private ListPreference maghribPreference;
	private ListPreference ishaPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.fragment_pref_manuel_adjust);
		init();
	}

	/**
	 * Looks up each list by the key string stored in resources; a key absent from the XML leaves
	 * that field null.
	 */
	private void init() {
		fajrPreference = (ListPreference) findPreference(getResources()
				.getString(R.string.pref_key_fajr_manuel_adjustement));
		chorouqPreference = (ListPreference) findPreference(getResources()
				.getString(R.string.pref_key_chorouk_manuel_adjustement));
		dhuhrPreference = (ListPreference) findPreference(getResources()
				.getString(R.string.pref_key_dhuhr_manuel_adjustement));
		asrPreference = (ListPreference) findPreference(getResources()
				.getString(R.string.pref_key_asr_manuel_adjustement));
		maghribPreference = (ListPreference) findPreference(getResources()
				.getString(R.string.pref_key_maghrib_manuel_adjustement));
		ishaPreference = (ListPreference) findPreference(getResources()
				.getString(R.string.pref_key_isha_manuel_adjustement));

		updateSummary();

	}

	private void updateSummary() {
		// Any exception, such as one from a null field, is swallowed, so the lists after the
		// failing one keep their old summaries. A stored value of "5" gives the summary "5
		// Minutes".
		try {
			fajrPreference.setSummary(fajrPreference.getValue() + " Minutes");
			chorouqPreference.setSummary(chorouqPreference.getValue()
					+ " Minutes");
			dhuhrPreference
					.setSummary(dhuhrPreference.getValue() + " Minutes");
			asrPreference.setSummary(asrPreference.getValue() + " Minutes");
			maghribPreference.setSummary(maghribPreference.getValue()
					+ " Minutes");
			ishaPreference.setSummary(ishaPreference.getValue() + " Minutes");
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and removing in onPause keeps the listener active only while the
		// fragment is resumed.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		// The callback fires for any key in this preferences file, not only the six lists, and the
		// key is ignored.
		updateSummary();
		// The home screen shows the new times and sets the alarms again.
		((ModificationListener) getActivity()).onChangeListener();

	}

}
