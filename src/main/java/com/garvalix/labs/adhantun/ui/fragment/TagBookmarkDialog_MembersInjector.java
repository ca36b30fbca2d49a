/*
 * Sets a tag-bookmark dialog's presenter from a provider. The constructor stores the provider,
 * injectMembers checks the dialog for null before writing, and the static helper does the same
 * write with a provider given on each call.
 */
package com.garvalix.labs.adhantun.ui.fragment;

import com.garvalix.labs.adhantun.presenter.bookmark.TagBookmarkPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the dialog's presenter by direct field write, so mTagBookmarkPresenter must stay
 * non-private.
 */
public final class TagBookmarkDialog_MembersInjector implements MembersInjector<TagBookmarkDialog> {
  /**
   * Final and set only once, so swapping presenters means building a new injector.
   */
  private final Provider<TagBookmarkPresenter> mTagBookmarkPresenterProvider;

  public TagBookmarkDialog_MembersInjector(Provider<TagBookmarkPresenter> mTagBookmarkPresenterProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails at the first
    // get().
    assert mTagBookmarkPresenterProvider != null;
    this.mTagBookmarkPresenterProvider = mTagBookmarkPresenterProvider;
  }

  public static MembersInjector<TagBookmarkDialog> create(Provider<TagBookmarkPresenter> mTagBookmarkPresenterProvider) {
    return new TagBookmarkDialog_MembersInjector(mTagBookmarkPresenterProvider);
  }

  @Override
  public void injectMembers(TagBookmarkDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is @Singleton, but repeated injections return the same presenter only when
    // this provider is scoped; a plain factory gives a new one each time.
    instance.mTagBookmarkPresenter = mTagBookmarkPresenterProvider.get();
  }

  /**
   * No null check here; a null instance throws NullPointerException on the field write.
   */
  public static void injectMTagBookmarkPresenter(TagBookmarkDialog instance, Provider<TagBookmarkPresenter> mTagBookmarkPresenterProvider) {
    instance.mTagBookmarkPresenter = mTagBookmarkPresenterProvider.get();
  }
}
