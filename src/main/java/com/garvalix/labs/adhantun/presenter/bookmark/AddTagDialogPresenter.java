/*
 * Unscoped presenter that holds only the bookmark model its injectable constructor receives.
 */
package com.garvalix.labs.adhantun.presenter.bookmark;

import com.garvalix.labs.adhantun.model.bookmark.BookmarkModel;

import javax.inject.Inject;

public class AddTagDialogPresenter {
    private final BookmarkModel bookmarkModel;

    @Inject
    public AddTagDialogPresenter(BookmarkModel bookmarkModel) {
        this.bookmarkModel = bookmarkModel;
    }
}
