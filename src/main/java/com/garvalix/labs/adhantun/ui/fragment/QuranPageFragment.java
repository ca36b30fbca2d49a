/*
 * Page fragment that gets the bookmark model from the application component when it attaches to a
 * context.
 */
package com.garvalix.labs.adhantun.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.garvalix.labs.adhantun.model.bookmark.BookmarkModel;
import com.ralmerel.adhantunisie.AdhanApp;

import javax.inject.Inject;

public class QuranPageFragment extends Fragment {
    /**
     * The field is null before onAttach, so the fragment's constructor and field initialisers
     * cannot use it.
     */
    @Inject BookmarkModel mBookmarkModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((AdhanApp) context.getApplicationContext()).getApplicationComponent().inject(this);
    }
}
