/*
 * Injects a BookmarkModel into a QuranPageFragment from a Provider given to the constructor or to
 * create. injectMembers guards against a null fragment; injectMBookmarkModel assigns from a
 * caller-supplied Provider without that guard. Each call asks the Provider again, so repeated
 * injection can replace the model the fragment holds.
 */
package com.garvalix.labs.adhantun.ui.fragment;

import com.garvalix.labs.adhantun.model.bookmark.BookmarkModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QuranPageFragment_MembersInjector implements MembersInjector<QuranPageFragment> {
  private final Provider<BookmarkModel> mBookmarkModelProvider;

  public QuranPageFragment_MembersInjector(Provider<BookmarkModel> mBookmarkModelProvider) {  
    assert mBookmarkModelProvider != null;
    this.mBookmarkModelProvider = mBookmarkModelProvider;
  }

  public static MembersInjector<QuranPageFragment> create(Provider<BookmarkModel> mBookmarkModelProvider) {  
      return new QuranPageFragment_MembersInjector(mBookmarkModelProvider);
  }

  @Override
  public void injectMembers(QuranPageFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mBookmarkModel = mBookmarkModelProvider.get();
  }

  public static void injectMBookmarkModel(QuranPageFragment instance, Provider<BookmarkModel> mBookmarkModelProvider) {  
    instance.mBookmarkModel = mBookmarkModelProvider.get();
  }
}
