/*
 * Singleton-scoped presenter for tagging bookmarks whose only state is the bookmark model from its
 * injectable constructor.
 */
package com.garvalix.labs.adhantun.presenter.bookmark;

import com.garvalix.labs.adhantun.model.bookmark.BookmarkModel;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TagBookmarkPresenter {
    private final BookmarkModel bookmarkModel;

    @Inject
    public TagBookmarkPresenter(BookmarkModel bookmarkModel) {
        this.bookmarkModel = bookmarkModel;
    }
}
