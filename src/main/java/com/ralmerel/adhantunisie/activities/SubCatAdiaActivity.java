/*
 * Hosts an AdiaaFragment for one category. It forwards the category id and name from the launching
 * Intent as the fragment's arguments, shows an Up arrow that closes the screen, and calls
 * KeepScreenOn when created.
 */
package com.ralmerel.adhantunisie.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.fragments.AdiaaFragment;
import com.ralmerel.adhantunisie.tools.KeepScreenOn;

public class SubCatAdiaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_cat_adia);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // After a rotation the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null)
            getFragment();
        new  KeepScreenOn(this).keepOn();
    }

    /**
     * set the body of this fragment for the
     * the categories
     */
    private void getFragment() {

        AdiaaFragment fragment = new AdiaaFragment();
        Bundle args = new Bundle();
        // Both extras must be present in the launching Intent; they are copied into the fragment's
        // arguments under the same keys.
        String catid = getIntent().getExtras().getString("idCategorie");
        String catname = getIntent().getExtras().getString("Categorie");
        args.putString("idCategorie", catid);
        args.putString("Categorie", catname);
        fragment.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .add(R.id.container, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including the Up arrow enabled in onCreate, finishes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
