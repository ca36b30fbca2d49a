/*
 * Service that receives its HTTP client from the application component in onCreate, after the base
 * class has done its own setup.
 */
package com.garvalix.labs.adhantun.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralmerel.adhantunisie.AdhanApp;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

public class QuranDownloadService extends Service {
    @Inject OkHttpClient mOkHttpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        ((AdhanApp) getApplication()).getApplicationComponent().inject(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; nothing binds to it.
        return null;
    }
}
