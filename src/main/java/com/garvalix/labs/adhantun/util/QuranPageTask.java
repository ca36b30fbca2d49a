/*
 * Page task whose constructor injects the HTTP client, so the client is set as soon as
 * construction returns.
 */
package com.garvalix.labs.adhantun.util;

import android.content.Context;

import com.ralmerel.adhantunisie.AdhanApp;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

public class QuranPageTask {
    @Inject OkHttpClient mOkHttpClient;

    public QuranPageTask(Context context) {
        ((AdhanApp) context.getApplicationContext()).getApplicationComponent().inject(this);
    }
}
