/*
 * Shows the saved favorite supplications by placing a FavoriteAdiaaFragment in R.id.container and
 * titling the screen with lbl_favorite_adiaa. The up button or any menu item closes it.
 */
package com.ralmerel.adhantunisie.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.fragments.FavoriteAdiaaFragment;

public class FavoriteAdiaaActivity extends AppCompatActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_adiaa);
		// A new fragment replaces the container on every onCreate, including after rotation, so
		// any fragment restored by the fragment manager is replaced.
		FavoriteAdiaaFragment fragment = new FavoriteAdiaaFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.container, fragment).commit();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(getResources().getString(R.string.lbl_favorite_adiaa));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			this.finish();
		return super.onOptionsItemSelected(item);
	}
}
