/*
 * Lists the parent categories from AdiaaParentCategories.getAll in a ListView and shows an
 * empty-state text instead when there are none. Tapping a row opens SubCatAdiaActivity with that
 * category's id and name. A header row, labelled from a string resource, opens
 * FavoriteAdiaaActivity. Each time the fragment resumes, it reports an "Adiaa" screen view through
 * the AdhanApp application object.
 */
package com.ralmerel.adhantunisie.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmerel.adhantunisie.AdhanApp;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.activities.FavoriteAdiaaActivity;
import com.ralmerel.adhantunisie.activities.SubCatAdiaActivity;
import com.ralmerel.adhantunisie.adapter.AdiaParentAdapter;
import com.ralmerel.adhantunisie.model.AdiaaParentCategories;

import java.util.List;

public class AdiaParentFragment extends Fragment {

	private View mView;
	private AdiaParentAdapter adiaParentAdapter;
	private ListView mListView;
	private TextView favorite;
	private LinearLayout favoriteBtn;
    private TextView noDouaFound;

	public AdiaParentFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_adiaa, container, false);
		// Add this line in order for this fragment to handle menu events.
		setHasOptionsMenu(true);

		mListView = (ListView) mView.findViewById(R.id.myList);
        noDouaFound = (TextView) mView.findViewById(R.id.noDouaFound);

		// The list is fetched once per view creation and is final so the click listener can use
		// it. The adapter receives this same list, so a clicked position indexes it directly.
		final List<AdiaaParentCategories> allAdiaa = AdiaaParentCategories.getAll(getActivity());
        // Only visibility changes here; the adapter is attached even when the list is empty.
        if (allAdiaa.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            noDouaFound.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            noDouaFound.setVisibility(View.VISIBLE);
        }
		adiaParentAdapter = new AdiaParentAdapter(getActivity(),
				R.layout.adiaa_parent, allAdiaa);
		mListView.setAdapter(adiaParentAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
			                        long id) {
				Intent mIntent = new Intent(getActivity(),
						SubCatAdiaActivity.class);
				// AdiaaFragment reads these same two key names, "idCategorie" and "Categorie",
				// from its arguments.
				mIntent.putExtra("idCategorie", allAdiaa.get(pos).getCatId());
				mIntent.putExtra("Categorie", allAdiaa.get(pos).getCatName());
				startActivity(mIntent);
			}
		});

		favorite = (TextView) mView.findViewById(R.id.tv1);
		// The single-argument setTextSize treats 20 as scaled pixels.
		favorite.setTextSize(20);
		favorite.setText(getResources().getText(R.string.lbl_favorite_adiaa));

		favoriteBtn = (LinearLayout) mView.findViewById(R.id.favoriteBtn);
		favoriteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(),
						FavoriteAdiaaActivity.class);
				startActivity(mIntent);
			}
		});

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cast requires the app's Application class to be AdhanApp, otherwise it throws
		// ClassCastException.
		AdhanApp application = (AdhanApp) getActivity().getApplication();
		application.trackScreenView("Adiaa");
	}
}
