/*
 * Shows the child categories of one parent category and opens DetailGroupActivity for the tapped
 * row. The parent id and name come from the "idCategorie" and "Categorie" arguments. The name
 * becomes the host activity's title, and the favorites button in the layout is hidden.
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
import com.ralmerel.adhantunisie.adapter.AdiaGroupAdapter;
import com.ralmerel.adhantunisie.model.AdiaCategories;

import java.util.List;

public class AdiaaFragment extends Fragment {

    private View mView;
    private AdiaGroupAdapter adiaGroupAdapter;
    private ListView mListView;
    private LinearLayout favoriteBtn;
    

    public AdiaaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_adiaa, container, false);
        // Add this line in order for this fragment to handle menu events.
        setHasOptionsMenu(true);

        mListView = (ListView) mView.findViewById(R.id.myList);
        // getArguments() must be non-null or this throws NullPointerException. A missing id falls
        // back to "142", and a missing name gives an empty title.
        String catId = getArguments().getString("idCategorie", "142");
        String catName = getArguments().getString("Categorie", "");
        final List<AdiaCategories> allAdiaa = AdiaCategories
                .getCategoriesByParentId(getActivity(), catId);
        adiaGroupAdapter = new AdiaGroupAdapter(getActivity(),
                R.layout.header_doua_list, allAdiaa);
        mListView.setAdapter(adiaGroupAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                Intent mIntent = new Intent(getActivity(),
                        DetailGroupActivity.class);
                // FavoriteAdiaaFragment sends the same "idSousCategorie" and "NomSousCategorie"
                // extras to the same activity.
                mIntent.putExtra("idSousCategorie", allAdiaa.get(pos).getCatId());
                mIntent.putExtra("NomSousCategorie", allAdiaa.get(pos)
                        .getCatName());
                startActivity(mIntent);
            }

        });
        // The divider height is in pixels: 1 here, compared with 5 in FavoriteAdiaaFragment.
        mListView.setDividerHeight(1);


        getActivity().setTitle(catName);

        // fragment_adiaa is the same layout AdiaParentFragment uses for its favorites button, so
        // the button is hidden here.
        favoriteBtn = (LinearLayout) mView.findViewById(R.id.favoriteBtn);
        favoriteBtn.setVisibility(View.GONE);

        return mView;
    }
}
