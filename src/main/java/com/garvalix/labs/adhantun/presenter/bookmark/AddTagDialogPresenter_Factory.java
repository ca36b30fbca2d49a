/*
 * Turns a bookmark model provider into AddTagDialogPresenter instances, making one new presenter
 * per get().
 */
package com.garvalix.labs.adhantun.presenter.bookmark;

import com.garvalix.labs.adhantun.model.bookmark.BookmarkModel;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new AddTagDialogPresenter;
 * whether one instance is shared is decided by the component (DoubleCheck or not).
 */
public final class AddTagDialogPresenter_Factory implements Factory<AddTagDialogPresenter> {
  private final Provider<BookmarkModel> bookmarkModelProvider;

  public AddTagDialogPresenter_Factory(Provider<BookmarkModel> bookmarkModelProvider) {
    // Checked only when assertions are enabled; a null provider otherwise fails in get().
    assert bookmarkModelProvider != null;
    this.bookmarkModelProvider = bookmarkModelProvider;
  }

  @Override
  public AddTagDialogPresenter get() {
    // The provider decides whether the bookmark model is shared, but the presenter wrapped around
    // it is new on every call.
    return new AddTagDialogPresenter(bookmarkModelProvider.get());
  }

  public static Factory<AddTagDialogPresenter> create(Provider<BookmarkModel> bookmarkModelProvider) {
    return new AddTagDialogPresenter_Factory(bookmarkModelProvider);
  }
}
