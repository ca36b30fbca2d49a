/*
 * Shows the settings screen built from the fragment_prefs XML, whose values live in the default
 * shared preferences that PreferenceManager also reads. onCreate applies the saved locale and then
 * runs init, which inflates the screen, caches the list preferences and wires two buttons that
 * open PrefActivity. While the fragment is visible, it listens for preference changes. Each change
 * reapplies the locale, rebuilds the whole screen, refreshes the summaries and tells the hosting
 * activity.
 */
package com.ralmerel.adhantunisie.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.activities.PrefActivity;
import com.ralmerel.adhantunisie.callbacks.ModificationListener;
import com.ralmerel.adhantunisie.tools.Languages;

/**
 * A Fragment which show all settings preferences.
 */

public class PrefsFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    private ListPreference hijriCalendarList;
    private ListPreference calculModes;
    private ListPreference asrMethode;
    private ListPreference latitudeEleveelist;
    private ListPreference recitationsList;
    private ListPreference langueListPreference;
    private Preference manuelAdjustementBtn;
    private Preference soundPreference;
    private PreferenceManager preferenceManager;
    private ModificationListener modificationListener;


    /**
     * Override the onCreate method inside the parent class.
     * It's responsible to launch the init methode.
     * @param savedInstanceState ,an instance of the Bundle class.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Languages.loadLocaleLang(getActivity());
        init();
    }

    /**
     * Init fragment components.
     */

    private void init() {

        addPreferencesFromResource(R.xml.fragment_prefs);
        // The host activity must implement ModificationListener, or this cast throws
        // ClassCastException.
        modificationListener = (ModificationListener) getActivity();
        preferenceManager = PreferenceManager.getInstance(getActivity());
        langueListPreference = (ListPreference) findPreference(getResources().getString(R.string.pref_key_langue));
        hijriCalendarList = (ListPreference) findPreference(getResources().getString(R.string.pref_key_calendar));
        calculModes = (ListPreference) findPreference(getResources().getString(R.string.pref_key_mode_calcul));
        asrMethode = (ListPreference) findPreference(getResources().getString(R.string.pref_key_asr_methode));
        latitudeEleveelist = (ListPreference) findPreference(getResources().getString(R.string.pref_key_latitude_elevee));
        recitationsList = (ListPreference) findPreference(getResources().getString(R.string.pref_key_recitations));
        manuelAdjustementBtn = findPreference(getString(R.string.pref_key_btn_manuel_adjustement));
        soundPreference = findPreference("sound_preference");

        // The two buttons differ only in the INDEX extra (1 here, 2 for sound), which tells
        // PrefActivity what to show.
        manuelAdjustementBtn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent mIntent = new Intent(getActivity(), PrefActivity.class);
                mIntent.putExtra("INDEX", 1);
                startActivity(mIntent);
                return true;
            }
        });
       soundPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent mIntent = new Intent(getActivity(), PrefActivity.class);
                mIntent.putExtra("INDEX", 2);
                startActivity(mIntent);
                return true;
            }
        });
    }

    // Register the change listener; when a preference has been changed,
    // the screen is rebuilt and the summaries are updated.
    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered here and removed in onPause, so changes are handled only
        // while the fragment is visible.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        // calculModes is null when its key is absent from the XML, and then no summaries are set.
        if (calculModes != null) {
            updateSummary();
        }
    }

    /**
     * Update the list preference summaries depending
     * on the saved values.
     */

    private void updateSummary() {

        // Any exception, such as a non-numeric value or an index out of range, stops the summaries
        // that follow it from being set, and it is silently ignored.
        try {

            // The stored value is used directly as an index into the entries, so language "2"
            // shows the third entry.
            langueListPreference.setSummary("" + langueListPreference.getEntries()[Integer.valueOf(langueListPreference.getValue())]);
            // Calculation mode values start at 1, so one is subtracted: a stored "7" shows
            // entries[6].
            calculModes.setSummary("" + calculModes.getEntries()[Integer.valueOf(calculModes.getValue()) - 1]);
            asrMethode.setSummary("" + asrMethode.getEntries()[Integer.valueOf(asrMethode.getValue())]);
            // Recitations are looked up by value rather than by position; an unknown value gives
            // index -1, which throws and is caught above.
            recitationsList.setSummary("" + recitationsList.getEntries()[recitationsList.findIndexOfValue(recitationsList.getValue())]);
            latitudeEleveelist.setSummary("" + latitudeEleveelist.getEntries()[Integer.valueOf(latitudeEleveelist.getValue())]);
            // Shows the six manual offsets comma-separated, for example "0,0,0,0,0,0" when none
            // are set.
            manuelAdjustementBtn.setSummary(preferenceManager.getManuelAdjustString());

        } catch (Exception e) {

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

        Languages.loadLocaleLang(getActivity());
        // Clearing the screen first stops init's addPreferencesFromResource from adding a second
        // copy of the hierarchy, and it rebuilds the titles in the newly loaded locale.
        setPreferenceScreen(null);
        init();
        updateSummary();

        // The host is notified only after the screen and summaries reflect the new value.
        if (modificationListener != null)
            modificationListener.onChangeListener();
    }

}
