/*
 * Main Quran screen that pulls the translation manager presenter from the application component
 * before the base onCreate runs.
 */
package com.garvalix.labs.adhantun.ui;

import android.os.Bundle;

import com.garvalix.labs.adhantun.presenter.translation.TranslationManagerPresenter;
import com.ralmerel.adhantunisie.AdhanApp;

import javax.inject.Inject;

public class QuranActivity extends QuranActionBarActivity {
    /**
     * The cast in onCreate requires the Application to be an AdhanApp; otherwise it throws
     * ClassCastException before this field is set.
     */
    @Inject TranslationManagerPresenter mTranslationManagerPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injected before super.onCreate, so fragments restored there find the field set.
        ((AdhanApp) getApplication()).getApplicationComponent().inject(this);
        super.onCreate(savedInstanceState);
    }
}
