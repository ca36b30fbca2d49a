/*
 * Shows the supplications of one subcategory by placing a Fragment_Doua in R.id.container. The
 * subcategory id and name from the launching intent are passed to the fragment as arguments. The
 * screen stays on through KeepScreenOn, and each resume reports a screen view.
 */
package com.ralmerel.adhantunisie.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.ralmerel.adhantunisie.AdhanApp;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.tools.KeepScreenOn;

public class DetailGroupActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_group);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// After a rotation the fragment manager brings the fragment back by itself.
		if (savedInstanceState == null)
			getFragment();
		new KeepScreenOn(this).keepOn();
	}

	/**
	 * Copies "idSousCategorie" and "NomSousCategorie" from the intent extras into the fragment
	 * arguments under the same keys. Uses add rather than replace, which works because it runs
	 * only on the first create.
	 */
	private void getFragment() {
		Fragment_Doua newFragment = new Fragment_Doua();
		Bundle bundle = new Bundle();
		String catid=getIntent().getExtras().getString("idSousCategorie");
		String catname=getIntent().getExtras().getString("NomSousCategorie");
		bundle.putString("idSousCategorie",catid);
		bundle.putString("NomSousCategorie",catname);
		newFragment.setArguments(bundle);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().add(R.id.container,newFragment).commit();
	}


	/**
	 * Any menu item, including up, finishes the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		this.finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((AdhanApp) getApplication()).trackScreenView("Detail Adia parent");
	}
}
