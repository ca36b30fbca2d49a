/*
 * Turns three providers into a BookmarkImportExportModel. The constructor stores the providers,
 * and get() pulls one value from each in declaration order and passes them to the model's
 * constructor. create() is a static shortcut to the constructor.
 */
package com.garvalix.labs.adhantun.model.bookmark;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new BookmarkImportExportModel;
 * whether one instance is shared is decided by the component (DoubleCheck or not).
 */
public final class BookmarkImportExportModel_Factory implements Factory<BookmarkImportExportModel> {
  private final Provider<Context> appContextProvider;

  private final Provider<BookmarkJsonModel> modelProvider;

  private final Provider<BookmarkModel> bookmarkModelProvider;

  public BookmarkImportExportModel_Factory(Provider<Context> appContextProvider, Provider<BookmarkJsonModel> modelProvider, Provider<BookmarkModel> bookmarkModelProvider) {
    // Checked only when assertions are enabled; a null provider otherwise fails in get().
    assert appContextProvider != null;
    this.appContextProvider = appContextProvider;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
    assert bookmarkModelProvider != null;
    this.bookmarkModelProvider = bookmarkModelProvider;
  }

  @Override
  public BookmarkImportExportModel get() {
    // Providers are asked in argument order, context first; if one throws, the later ones are not
    // called and no model is built.
    return new BookmarkImportExportModel(appContextProvider.get(), modelProvider.get(), bookmarkModelProvider.get());
  }

  /**
   * Returns a fresh factory on each call; the factory caches nothing itself.
   */
  public static Factory<BookmarkImportExportModel> create(Provider<Context> appContextProvider, Provider<BookmarkJsonModel> modelProvider, Provider<BookmarkModel> bookmarkModelProvider) {
    return new BookmarkImportExportModel_Factory(appContextProvider, modelProvider, bookmarkModelProvider);
  }
}
