/*
 * Builds a QuranImportPresenter from three providers held since construction. get() asks each
 * provider for one value in turn and passes the results to the presenter's constructor, and
 * create() is a static shortcut to the constructor.
 */
package com.garvalix.labs.adhantun.presenter;

import android.content.Context;
import com.garvalix.labs.adhantun.model.bookmark.BookmarkImportExportModel;
import com.garvalix.labs.adhantun.model.bookmark.BookmarkModel;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new QuranImportPresenter;
 * whether one instance is shared is decided by the component (DoubleCheck or not).
 */
public final class QuranImportPresenter_Factory implements Factory<QuranImportPresenter> {
  private final Provider<Context> appContextProvider;

  private final Provider<BookmarkImportExportModel> modelProvider;

  private final Provider<BookmarkModel> bookmarkModelProvider;

  public QuranImportPresenter_Factory(Provider<Context> appContextProvider, Provider<BookmarkImportExportModel> modelProvider, Provider<BookmarkModel> bookmarkModelProvider) {
    // Checked only when assertions are enabled; a null provider otherwise fails in get().
    assert appContextProvider != null;
    this.appContextProvider = appContextProvider;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
    assert bookmarkModelProvider != null;
    this.bookmarkModelProvider = bookmarkModelProvider;
  }

  @Override
  public QuranImportPresenter get() {
    // Argument order matches the presenter's constructor: context, then import/export model, then
    // bookmark model. The model provider may build a new import/export model on each call, as its
    // own factory does.
    return new QuranImportPresenter(appContextProvider.get(), modelProvider.get(), bookmarkModelProvider.get());
  }

  public static Factory<QuranImportPresenter> create(Provider<Context> appContextProvider, Provider<BookmarkImportExportModel> modelProvider, Provider<BookmarkModel> bookmarkModelProvider) {
    // Builds a new factory on each call; no instance is cached here.
    return new QuranImportPresenter_Factory(appContextProvider, modelProvider, bookmarkModelProvider);
  }
}
