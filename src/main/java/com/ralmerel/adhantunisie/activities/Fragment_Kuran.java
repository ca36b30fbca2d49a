/*
 * Builds the surah list from the database each time the view is created and turns a tap on a row
 * into an intent for the surah reader. The rows from QuranFull.selectAllSowarNames are kept in a
 * field so that the click listener reads the same list the adapter shows. The extra is stored
 * under SurahListActivity's key constant.
 */
package com.ralmerel.adhantunisie.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.quran.activities.SurahBrowserActivity;
import com.ralmerel.adhantunisie.quran.activities.SurahListActivity;
import com.ralmerel.adhantunisie.quran.adapter.SuraNamesAdapter;
import com.ralmerel.adhantunisie.quran.model.QuranFull;

import java.util.List;

/**
 * Quran page of Activity_Index: the list of all surahs. Tapping one opens SurahBrowserActivity
 * for that surah.
 */
public class Fragment_Kuran extends Fragment {
    /**
     * Shared by the adapter and the click listener, so a row's position indexes the same entry in
     * both.
     */
    private List<QuranFull> souwarNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_kuran, container, false);
        ListView sowarListView = (ListView) rootView.findViewById(R.id.kuranSowarList);
        // Read again on every onCreateView, so a rebuilt view reflects the current table.
        souwarNames = QuranFull.selectAllSowarNames();
        sowarListView.setAdapter(new SuraNamesAdapter(getActivity(), R.layout.surah_item, souwarNames));
        sowarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the surah id stored in the row, not the list position.
                Intent mIntent = new Intent(getActivity(), SurahBrowserActivity.class);
                mIntent.putExtra(SurahListActivity.KEY_SURAH_ID, souwarNames.get(position).getSura_id());
                startActivity(mIntent);
            }
        });
        return rootView;
    }
}
