/*
 * Singleton-scoped presenter for managing translations that holds the application context and the
 * HTTP client passed to its injectable constructor.
 */
package com.garvalix.labs.adhantun.presenter.translation;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@Singleton
public class TranslationManagerPresenter {
    private final Context appContext;
    private final OkHttpClient okHttpClient;

    @Inject
    public TranslationManagerPresenter(Context appContext, OkHttpClient okHttpClient) {
        this.appContext = appContext;
        this.okHttpClient = okHttpClient;
    }
}
