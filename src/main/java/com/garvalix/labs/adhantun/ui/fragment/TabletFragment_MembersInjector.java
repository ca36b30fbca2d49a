/*
 * Injects the tablet fragment's bookmark model through a provider kept from construction.
 * injectMembers guards against a null fragment, while the static injectMBookmarkModel takes its
 * own provider and writes the field without that guard.
 */
package com.garvalix.labs.adhantun.ui.fragment;

import com.garvalix.labs.adhantun.model.bookmark.BookmarkModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes mBookmarkModel directly, so that field must stay visible to this package.
 */
public final class TabletFragment_MembersInjector implements MembersInjector<TabletFragment> {
  private final Provider<BookmarkModel> mBookmarkModelProvider;

  public TabletFragment_MembersInjector(Provider<BookmarkModel> mBookmarkModelProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails at the first
    // get().
    assert mBookmarkModelProvider != null;
    this.mBookmarkModelProvider = mBookmarkModelProvider;
  }

  public static MembersInjector<TabletFragment> create(Provider<BookmarkModel> mBookmarkModelProvider) {
    return new TabletFragment_MembersInjector(mBookmarkModelProvider);
  }

  @Override
  public void injectMembers(TabletFragment instance) {
    // This is thrown before the provider is touched, so a null target never triggers a get().
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The model is @Singleton, so under a scoped provider every tablet fragment receives the same
    // object.
    instance.mBookmarkModel = mBookmarkModelProvider.get();
  }

  /**
   * No null check here; a null instance throws NullPointerException on the field write.
   */
  public static void injectMBookmarkModel(TabletFragment instance, Provider<BookmarkModel> mBookmarkModelProvider) {
    instance.mBookmarkModel = mBookmarkModelProvider.get();
  }
}
