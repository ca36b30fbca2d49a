/*
 * Dialog fragment for tagging a bookmark that receives its presenter from the application
 * component once it is attached.
 */
package com.garvalix.labs.adhantun.ui.fragment;

import android.content.Context;
import android.support.v4.app.DialogFragment;

import com.garvalix.labs.adhantun.presenter.bookmark.TagBookmarkPresenter;
import com.ralmerel.adhantunisie.AdhanApp;

import javax.inject.Inject;

public class TagBookmarkDialog extends DialogFragment {
    @Inject TagBookmarkPresenter mTagBookmarkPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((AdhanApp) context.getApplicationContext()).getApplicationComponent().inject(this);
    }
}
