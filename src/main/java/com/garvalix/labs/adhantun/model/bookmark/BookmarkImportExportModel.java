/*
 * Model that holds the application context, a JSON model and the bookmark model, all handed in
 * through its injectable constructor.
 */
package com.garvalix.labs.adhantun.model.bookmark;

import android.content.Context;

import javax.inject.Inject;

public class BookmarkImportExportModel {
    private final Context appContext;
    private final BookmarkJsonModel jsonModel;
    private final BookmarkModel bookmarkModel;

    /**
     * The factory in this package calls this with one value from each of its providers.
     */
    @Inject
    public BookmarkImportExportModel(Context appContext, BookmarkJsonModel model,
                                     BookmarkModel bookmarkModel) {
        this.appContext = appContext;
        this.jsonModel = model;
        this.bookmarkModel = bookmarkModel;
    }
}
