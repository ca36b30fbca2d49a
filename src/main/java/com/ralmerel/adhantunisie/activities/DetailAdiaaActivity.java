/*
 * Shows one supplication's title and text from an AdiaaJson parcel in the launching intent, with
 * the category name from the "NomSousCategorie" extra as the screen title. Each resume reports a
 * "Detail Adiaa" screen view to the app's tracker.
 */
package com.ralmerel.adhantunisie.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.ralmerel.adhantunisie.AdhanApp;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.model.AdiaaJson;

public class DetailAdiaaActivity extends AppCompatActivity {

	private TextView description;

	public static final String KEY_SHARE = "douaa";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_adiaa);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// getExtras() is used directly, so the intent must carry extras.
		String catName=getIntent().getExtras().getString("NomSousCategorie");
		setTitle(catName);
		description = (TextView) findViewById(R.id.description);
		// If no AdiaaJson is passed under KEY_SHARE, the text stays as defined in the layout.
		AdiaaJson sharedDouaa = getIntent().getParcelableExtra(KEY_SHARE);
		if(sharedDouaa!=null){
			description.setText(sharedDouaa.getTitle()+"\n"+sharedDouaa.getDescription());
		}
	}

	/**
	 * Any menu item, including up, closes the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		this.finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((AdhanApp) getApplication()).trackScreenView("Detail Adiaa");
	}
}
