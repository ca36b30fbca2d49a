/*
 * Wraps a bookmark model provider and builds a new TagBookmarkPresenter from it on every get().
 */
package com.garvalix.labs.adhantun.presenter.bookmark;

import com.garvalix.labs.adhantun.model.bookmark.BookmarkModel;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new TagBookmarkPresenter;
 * whether one instance is shared is decided by the component (DoubleCheck or not).
 */
public final class TagBookmarkPresenter_Factory implements Factory<TagBookmarkPresenter> {
  private final Provider<BookmarkModel> bookmarkModelProvider;

  public TagBookmarkPresenter_Factory(Provider<BookmarkModel> bookmarkModelProvider) {
    // Checked only when assertions are enabled; a null provider otherwise fails in get().
    assert bookmarkModelProvider != null;
    this.bookmarkModelProvider = bookmarkModelProvider;
  }

  @Override
  public TagBookmarkPresenter get() {
    // Any @Singleton sharing of the presenter happens outside this method; calling it twice
    // returns two distinct presenters.
    return new TagBookmarkPresenter(bookmarkModelProvider.get());
  }

  public static Factory<TagBookmarkPresenter> create(Provider<BookmarkModel> bookmarkModelProvider) {
    return new TagBookmarkPresenter_Factory(bookmarkModelProvider);
  }
}
