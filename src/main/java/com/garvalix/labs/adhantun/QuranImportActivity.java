/*
 * Screen that asks the application component to fill its import presenter before the activity base
 * class runs its own creation steps.
 */
package com.garvalix.labs.adhantun;

import android.os.Bundle;

import com.garvalix.labs.adhantun.presenter.QuranImportPresenter;
import com.garvalix.labs.adhantun.ui.QuranActionBarActivity;
import com.ralmerel.adhantunisie.AdhanApp;

import javax.inject.Inject;

public class QuranImportActivity extends QuranActionBarActivity {
    /**
     * Set by the component's inject call in onCreate, and null until then.
     */
    @Inject QuranImportPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injected before super.onCreate, so fragments restored there find the field set.
        ((AdhanApp) getApplication()).getApplicationComponent().inject(this);
        super.onCreate(savedInstanceState);
    }
}
