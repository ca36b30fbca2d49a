/*
 * Fills a PagerActivity's bookmark model field from a Provider held since construction, through
 * Dagger's MembersInjector interface. create wraps the constructor; injectMembers rejects a null
 * target, while the static injectMBookmarkModel sets the same field without that check.
 */
package com.garvalix.labs.adhantun.ui;

import com.garvalix.labs.adhantun.model.bookmark.BookmarkModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PagerActivity_MembersInjector implements MembersInjector<PagerActivity> {
  private final Provider<BookmarkModel> mBookmarkModelProvider;

  public PagerActivity_MembersInjector(Provider<BookmarkModel> mBookmarkModelProvider) {  
    assert mBookmarkModelProvider != null;
    this.mBookmarkModelProvider = mBookmarkModelProvider;
  }

  public static MembersInjector<PagerActivity> create(Provider<BookmarkModel> mBookmarkModelProvider) {  
      return new PagerActivity_MembersInjector(mBookmarkModelProvider);
  }

  @Override
  public void injectMembers(PagerActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is written directly, so PagerActivity.mBookmarkModel must stay reachable from this
    // package, and get() is called again on every injection.
    instance.mBookmarkModel = mBookmarkModelProvider.get();
  }

  public static void injectMBookmarkModel(PagerActivity instance, Provider<BookmarkModel> mBookmarkModelProvider) {  
    instance.mBookmarkModel = mBookmarkModelProvider.get();
  }
}
