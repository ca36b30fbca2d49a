/*
 * Lists the favorite categories from AdiaCategories.getFavCategories and opens DetailGroupActivity
 * for the tapped one. The list is read only when the view is created, so favorites changed
 * elsewhere appear only after the view is recreated. When there are no favorites, a separate
 * no_favorite layout is returned instead of the list.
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

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.activities.DetailGroupActivity;
import com.ralmerel.adhantunisie.adapter.FavoriteAdiaAdapter;
import com.ralmerel.adhantunisie.model.AdiaCategories;

import java.util.List;

public class FavoriteAdiaaFragment extends Fragment {

    private View mView;
    private FavoriteAdiaAdapter favoriteAdiaAdapter;
    private ListView mListView;
    private LinearLayout favoriteBtn;


    public FavoriteAdiaaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The list layout is inflated first. If there are no favorites, it is replaced below and
        // discarded.
        mView = inflater.inflate(R.layout.fragment_adiaa, container, false);
        mListView = (ListView) mView.findViewById(R.id.myList);
        mListView.setDividerHeight(5);

        final List<AdiaCategories> allAdiaa = AdiaCategories
                .getFavCategories(getActivity());

        // The adapter, click listener and hidden favorites button are set up only when at least
        // one favorite exists.
        if(allAdiaa.size() > 0){
            favoriteAdiaAdapter = new FavoriteAdiaAdapter(getActivity(),
                    R.layout.header_doua_list, allAdiaa);
            mListView.setAdapter(favoriteAdiaAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos,
                                        long id) {
                    Intent mIntent = new Intent(getActivity(),
                            DetailGroupActivity.class);
                    mIntent.putExtra("idSousCategorie", allAdiaa.get(pos).getCatId());
                    mIntent.putExtra("NomSousCategorie", allAdiaa.get(pos)
                            .getCatName());
                    startActivity(mIntent);
                }

            });

            favoriteBtn = (LinearLayout) mView.findViewById(R.id.favoriteBtn);
            favoriteBtn.setVisibility(View.GONE);

        } else {

            // mListView still points into the discarded list layout after this line; only the
            // returned view changes.
            mView = inflater.inflate(R.layout.no_favorite, container, false);

        }

        return mView;
    }
}
