/*
 * Holds a context provider and a bookmark model provider from construction. Each get() draws one
 * value from each, context first, and builds a new BookmarkPresenter.
 */
package com.garvalix.labs.adhantun.presenter.bookmark;

import android.content.Context;
import com.garvalix.labs.adhantun.model.bookmark.BookmarkModel;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new BookmarkPresenter;
 * whether one instance is shared is decided by the component (DoubleCheck or not).
 */
public final class BookmarkPresenter_Factory implements Factory<BookmarkPresenter> {
  private final Provider<Context> appContextProvider;

  private final Provider<BookmarkModel> bookmarkModelProvider;

  public BookmarkPresenter_Factory(Provider<Context> appContextProvider, Provider<BookmarkModel> bookmarkModelProvider) {
    // Checked only when assertions are enabled; a null provider otherwise fails in get().
    assert appContextProvider != null;
    this.appContextProvider = appContextProvider;
    assert bookmarkModelProvider != null;
    this.bookmarkModelProvider = bookmarkModelProvider;
  }

  @Override
  public BookmarkPresenter get() {
    // If the context provider throws, the bookmark model provider is never asked and no presenter
    // is made.
    return new BookmarkPresenter(appContextProvider.get(), bookmarkModelProvider.get());
  }

  public static Factory<BookmarkPresenter> create(Provider<Context> appContextProvider, Provider<BookmarkModel> bookmarkModelProvider) {
    // Static shortcut to the constructor; each call returns a separate factory.
    return new BookmarkPresenter_Factory(appContextProvider, bookmarkModelProvider);
  }
}
