/*
 * Translation manager screen whose presenter field is filled by the application component at the
 * start of onCreate.
 */
package com.garvalix.labs.adhantun.ui;

import android.os.Bundle;

import com.garvalix.labs.adhantun.presenter.translation.TranslationManagerPresenter;
import com.ralmerel.adhantunisie.AdhanApp;

import javax.inject.Inject;

public class TranslationManagerActivity extends QuranActionBarActivity {
    @Inject TranslationManagerPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injected before super.onCreate, so fragments restored there find the field set.
        ((AdhanApp) getApplication()).getApplicationComponent().inject(this);
        super.onCreate(savedInstanceState);
    }
}
