/*
 * Presenter for importing that holds the application context, the import/export model and the
 * bookmark model, all supplied through its injectable constructor.
 */
package com.garvalix.labs.adhantun.presenter;

import android.content.Context;

import com.garvalix.labs.adhantun.model.bookmark.BookmarkImportExportModel;
import com.garvalix.labs.adhantun.model.bookmark.BookmarkModel;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One instance per component, so every injection site of that component gets this same object.
 */
@Singleton
public class QuranImportPresenter {
    private final Context appContext;
    private final BookmarkImportExportModel bookmarkImportExportModel;
    private final BookmarkModel bookmarkModel;

    @Inject
    public QuranImportPresenter(Context appContext, BookmarkImportExportModel model,
                                BookmarkModel bookmarkModel) {
        this.appContext = appContext;
        this.bookmarkImportExportModel = model;
        this.bookmarkModel = bookmarkModel;
    }
}
