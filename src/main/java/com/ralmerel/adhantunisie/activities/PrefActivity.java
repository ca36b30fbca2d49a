/*
 * Hosts one of three preference screens, chosen by an integer extra, and relays change
 * notifications to the main screen. build applies the saved language before inflating the layout,
 * reads the INDEX extra, and replaces the content container with the chosen fragment.
 */
package com.ralmerel.adhantunisie.activities;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.callbacks.ModificationListener;
import com.ralmerel.adhantunisie.preferences.PrefManuelAdjustFragment;
import com.ralmerel.adhantunisie.preferences.PrefSoundFragment;
import com.ralmerel.adhantunisie.preferences.PrefsFragment;
import com.ralmerel.adhantunisie.tools.Languages;

public class PrefActivity extends AppCompatActivity implements ModificationListener {

    /**
     * Which fragment to show: 0 selects PrefsFragment, 1 PrefManuelAdjustFragment, any other value
     * PrefSoundFragment; stays 0 when the extra is absent.
     */
    private int index = 0;
    public static final String KEY_INDEX = "INDEX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        build();
    }

    private void build() {
        // The locale is applied before setContentView so the inflated layout and the title
        // resources use the stored language.
        Languages.loadLocaleLang(this);
        setContentView(R.layout.activity_pref);

        // When the intent carries no extras this throws; the exception is logged and index keeps
        // its default of 0.
        try {
            index = getIntent().getExtras().getInt(KEY_INDEX);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTitle("");
        setTitle(getResources().getString(R.string.title_activity_pref));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        PreferenceFragment mPrefsFragment;
        FragmentManager mFragmentManager = getFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        if (index == 0) {
            mPrefsFragment = new PrefsFragment();
        } else if (index == 1) {
            mPrefsFragment = new PrefManuelAdjustFragment();
        } else {
            mPrefsFragment = new PrefSoundFragment();
        }

        mFragmentTransaction.replace(R.id.content, mPrefsFragment);
        mFragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionCheck(String permission, AlertDialog aDialog) {

    }

    @Override
    public void onChangeListener() {
        // Refreshes the title from resources, then forwards the change to the listener held
        // statically by MainActivity, which must already be set when this is called.
        setTitle(getResources().getString(R.string.title_activity_pref));
        MainActivity.modificationListener.onChangeListener();
    }

    @Override
    public void onLocationChanged() {

    }
}
