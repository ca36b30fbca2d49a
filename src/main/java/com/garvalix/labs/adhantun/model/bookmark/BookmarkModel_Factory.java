/*
 * Factory that holds a provider of the database adapter. On each get() it asks that provider for
 * an adapter and wraps it in a new BookmarkModel.
 */
package com.garvalix.labs.adhantun.model.bookmark;

import com.garvalix.labs.adhantun.database.BookmarksDBAdapter;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new BookmarkModel;
 * whether one instance is shared is decided by the component (DoubleCheck or not).
 */
public final class BookmarkModel_Factory implements Factory<BookmarkModel> {
  private final Provider<BookmarksDBAdapter> adapterProvider;

  public BookmarkModel_Factory(Provider<BookmarksDBAdapter> adapterProvider) {
    // Checked only when assertions are enabled; a null provider otherwise fails in get().
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public BookmarkModel get() {
    // The adapter is fetched from the provider on every call; if that provider is scoped, every
    // model built here shares one adapter.
    return new BookmarkModel(adapterProvider.get());
  }

  public static Factory<BookmarkModel> create(Provider<BookmarksDBAdapter> adapterProvider) {
    return new BookmarkModel_Factory(adapterProvider);
  }
}
