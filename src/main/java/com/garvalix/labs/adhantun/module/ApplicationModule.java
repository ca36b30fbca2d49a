/*
 * Module that turns the Application passed to its constructor into bindings. The database adapter
 * method takes the Context binding as its input, so the adapter receives the same application
 * object that the context method returns.
 */
package com.garvalix.labs.adhantun.module;

import android.app.Application;
import android.content.Context;

import com.garvalix.labs.adhantun.database.BookmarksDBAdapter;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

/**
 * Built from the application: supplies its context, the one HTTP client and the bookmarks
 * database adapter.
 */
@Module
public class ApplicationModule {
    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Context provideApplicationContext() {
        // An Application is itself a Context, so the object is returned as is, with no wrapping.
        return application;
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient() {
        return new OkHttpClient();
    }

    @Provides
    @Singleton
    BookmarksDBAdapter provideBookmarkDatabaseAdapter(Context context) {
        return new BookmarksDBAdapter(context);
    }
}
