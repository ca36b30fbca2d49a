/*
 * Supplies a BookmarksFragment with its BookmarkPresenter through Dagger's MembersInjector
 * interface, taking the presenter from a Provider fixed at construction. Injection does one thing:
 * it checks that the fragment is not null, then stores the result of get() in the fragment's
 * field.
 */
package com.garvalix.labs.adhantun.ui.fragment;

import com.garvalix.labs.adhantun.presenter.bookmark.BookmarkPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookmarksFragment_MembersInjector implements MembersInjector<BookmarksFragment> {
  private final Provider<BookmarkPresenter> mBookmarkPresenterProvider;

  public BookmarksFragment_MembersInjector(Provider<BookmarkPresenter> mBookmarkPresenterProvider) {  
    assert mBookmarkPresenterProvider != null;
    this.mBookmarkPresenterProvider = mBookmarkPresenterProvider;
  }

  public static MembersInjector<BookmarksFragment> create(Provider<BookmarkPresenter> mBookmarkPresenterProvider) {  
      return new BookmarksFragment_MembersInjector(mBookmarkPresenterProvider);
  }

  @Override
  public void injectMembers(BookmarksFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mBookmarkPresenter = mBookmarkPresenterProvider.get();
  }

  public static void injectMBookmarkPresenter(BookmarksFragment instance, Provider<BookmarkPresenter> mBookmarkPresenterProvider) {  
    // There is no null check here, so a null instance throws NullPointerException at the field
    // write, after get() has already run.
    instance.mBookmarkPresenter = mBookmarkPresenterProvider.get();
  }
}
