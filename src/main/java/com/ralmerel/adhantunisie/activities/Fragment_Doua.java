/*
 * Shows the prayers of one sub-category as a list and opens the tapped prayer in
 * DetailAdiaaActivity. The sub-category id and name come from the fragment arguments. The id picks
 * the AdiaaJson items for the adapter, and the name is shown in the title view and, shortened, as
 * the activity title.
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
import android.widget.TextView;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.adapter.AdiaaAdapter;
import com.ralmerel.adhantunisie.model.AdiaaJson;

import java.util.List;

/**
 * Doua screen 
 *
 */
public class Fragment_Doua extends Fragment {

	private ListView listView;
    private View rootView;
    private TextView title;

    private AdiaaAdapter mAdapter;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_douaa, container,
				false);
		
		listView = (ListView) rootView.findViewById(R.id.list);
		title=(TextView)rootView.findViewById(R.id.title);
		
		// get data from bundle 
        final String catid =getArguments().getString("idSousCategorie");
        final String catname =getArguments().getString("NomSousCategorie");
        
        String screenTitle = catname;
        // Example: "Douaa du matin et du soir" (25 chars) keeps "Douaa du matin et", cuts at index
        // 14 and becomes "Douaa du matin...".
        if (screenTitle.length() > 20) {
            screenTitle = screenTitle.substring(0, 17);
            // Cut at the last space of the 17 characters kept; a name with none keeps all 17.
            int lastSpace = screenTitle.lastIndexOf(" ");
            screenTitle = (lastSpace < 0 ? screenTitle : screenTitle.substring(0, lastSpace)) + "...";
        }
        getActivity().setTitle(screenTitle);
        title.setTextSize(18);
        title.setText(catname);

        List<AdiaaJson> adiaList = AdiaaJson.getAdiaListByCategorieID(getActivity(), catid);
		mAdapter = new AdiaaAdapter(getActivity(), R.layout.douaa_item, adiaList);

		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {


                Intent mIntent = new Intent(getActivity(), DetailAdiaaActivity.class);
                // The detail screen gets the sub-category name and the tapped adapter item under
                // the keys "NomSousCategorie" and "douaa".
                mIntent.putExtra("NomSousCategorie",catname);
                mIntent.putExtra("douaa", mAdapter.getItem(position));
                startActivity(mIntent);
            }
        });
		return rootView;
	}
	
	

	/**
	 * Opens the same detail screen for a given position, but without the "NomSousCategorie" extra;
	 * mAdapter is set only in onCreateView, so this must not be called before the view exists.
	 */
	public void selectitemAt(int position) {
		Intent mIntent = new Intent(getActivity(), DetailAdiaaActivity.class);
		mIntent.putExtra("douaa", mAdapter.getItem(position));
		startActivity(mIntent);
		
	}

}
