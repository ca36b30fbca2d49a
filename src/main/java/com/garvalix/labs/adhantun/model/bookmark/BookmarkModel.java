/*
 * Bookmark model over the database adapter; @Singleton asks the component for one shared instance
 * per component.
 */
package com.garvalix.labs.adhantun.model.bookmark;

import com.garvalix.labs.adhantun.database.BookmarksDBAdapter;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BookmarkModel {
    private final BookmarksDBAdapter bookmarksDBAdapter;

    @Inject
    public BookmarkModel(BookmarksDBAdapter adapter) {
        this.bookmarksDBAdapter = adapter;
    }
}
