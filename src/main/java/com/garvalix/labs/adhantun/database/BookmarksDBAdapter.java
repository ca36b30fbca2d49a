/*
 * Wraps a single Context, which is handed in at construction and kept final for the adapter's
 * lifetime.
 */
package com.garvalix.labs.adhantun.database;

import android.content.Context;

/**
 * The bookmarks database adapter; the module builds one from the application context.
 */
public class BookmarksDBAdapter {
    private final Context context;

    public BookmarksDBAdapter(Context context) {
        this.context = context;
    }
}
