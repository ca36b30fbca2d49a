/*
 * Singleton-scoped presenter for the bookmarks list that holds the application context and the
 * bookmark model its injectable constructor receives.
 */
package com.garvalix.labs.adhantun.presenter.bookmark;

import android.content.Context;

import com.garvalix.labs.adhantun.model.bookmark.BookmarkModel;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BookmarkPresenter {
    private final Context appContext;
    private final BookmarkModel bookmarkModel;

    @Inject
    public BookmarkPresenter(Context appContext, BookmarkModel bookmarkModel) {
        this.appContext = appContext;
        this.bookmarkModel = bookmarkModel;
    }
}
