/*
 * Hosts a single feature fragment chosen by an int passed in the launching intent under KEY_ID.
 * onCreate reads that value, defaulting to 1, and hands it to displayView, which places the
 * fragment into R.id.template and sets the screen title. The static canIBack flag decides whether
 * the up button closes the activity or goes through back handling.
 */
package com.ralmerel.adhantunisie.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.fragments.AdiaParentFragment;
import com.ralmerel.adhantunisie.tools.KeepScreenOn;

public class Activity_Index extends AppCompatActivity {

	private int frame =1;

	public static final String KEY_ID="frame";
	/**
	 * Static, so it is shared by every instance and keeps whatever value was last set while the
	 * process lives.
	 */
	public static boolean canIBack=true;

	public CharSequence mDrawerTitle;
	public CharSequence mTitle;
	public String[] navMenuTitles;
	public TypedArray navMenuIcons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		Intent myIntent = getIntent();
        frame = myIntent.getIntExtra(KEY_ID, frame);
		super.setContentView(R.layout.activity_index);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		displayView(frame);

		new KeepScreenOn(this).keepOn();
	}

	/**
	 * Positions 2 to 5 map to the Quran, mosque, tasbih and supplication fragments; any other
	 * value, including the default 1, leaves fragment null, and the activity then finishes at
	 * once.
	 */
	void displayView(int position) {


		Fragment fragment = null;
		switch (position) {
			case 2:
				fragment = new Fragment_Kuran();
				setTitle(getResources().getString(R.string.kuran));
				break;
			case 3:
				fragment = new Fragment_Masjid();
				setTitle(getResources().getString(R.string.mosquee));
				break;
			case 4:
				fragment = new TasbihFragment();
				setTitle(getResources().getString(R.string.tasbih));
				break;
			case 5:
				fragment = new AdiaParentFragment();
				setTitle(getResources().getString(R.string.douaa));
				break;
			default:
				break;
		}

		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.template, fragment).commit();
		} else {
			finish();
		}

	}

	/**
	 * When canIBack is false, onBackPressed runs instead, so back handling such as popping the
	 * fragment back stack happens before the activity closes.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (canIBack)
			this.finish();
		else
			this.onBackPressed();

		return super.onOptionsItemSelected(item);
	}

}
