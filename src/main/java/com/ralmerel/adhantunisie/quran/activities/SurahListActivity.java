/*
 * Lists every surah name and opens SurahBrowserActivity for the tapped one, passing its sura id
 * under KEY_SURAH_ID, which the browser reads in onCreate. Any action bar item closes this screen,
 * and each resume reports a screen view to the application.
 */
package com.ralmerel.adhantunisie.quran.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralmerel.adhantunisie.AdhanApp;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.quran.adapter.SuraNamesAdapter;
import com.ralmerel.adhantunisie.quran.model.QuranFull;
import com.ralmerel.adhantunisie.tools.Languages;

import java.util.List;

public class SurahListActivity extends AppCompatActivity {
    /**
     * Extra key shared with SurahBrowserActivity, which reads the surah number from it.
     */
    public static final String KEY_SURAH_ID = "surah_id";
    private ListView sowarListView;
    private List<QuranFull> souwarNames;
    private LinearLayout mLinearLayout;
    private SuraNamesAdapter suraNamesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Languages.loadLocaleLang(this);
        setContentView(R.layout.activity_surahlist);
        mLinearLayout = (LinearLayout) findViewById(R.id.support);
        sowarListView = (ListView) findViewById(R.id.sowarList);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        buildView();
    }

    private void buildView(){
        souwarNames = QuranFull.selectAllSowarNames();
        suraNamesAdapter = new SuraNamesAdapter(this,R.layout.surah_item,souwarNames);
        sowarListView.setAdapter(suraNamesAdapter);
        sowarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sura id comes from the tapped row's data rather than its position, so the
                // list order need not follow surah numbering.
                startSurah(souwarNames.get(position).getSura_id());
            }
        });
    }
    private void startSurah(int index){
        Intent mIntent = new Intent(this, SurahBrowserActivity.class);
        mIntent.putExtra(KEY_SURAH_ID,index);
        startActivity(mIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * The screen view is reported on every resume, including each return from the surah browser.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((AdhanApp) getApplication()).trackScreenView("Quran Screen");

    }
}
