/*
 * Dialog fragment that injects its add-tag presenter once it is attached, reaching the component
 * through the application context.
 */
package com.garvalix.labs.adhantun.ui.fragment;

import android.content.Context;
import android.support.v4.app.DialogFragment;

import com.garvalix.labs.adhantun.presenter.bookmark.AddTagDialogPresenter;
import com.ralmerel.adhantunisie.AdhanApp;

import javax.inject.Inject;

public class AddTagDialog extends DialogFragment {
    @Inject AddTagDialogPresenter mAddTagDialogPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((AdhanApp) context.getApplicationContext()).getApplicationComponent().inject(this);
    }
}
