/*
 * Gives an AddTagDialog its AddTagDialogPresenter by calling get() on a Provider kept in a final
 * field. The injector is built through create or the constructor and then used through
 * injectMembers; the static injectMAddTagDialogPresenter skips both and uses whatever Provider the
 * caller passes.
 */
package com.garvalix.labs.adhantun.ui.fragment;

import com.garvalix.labs.adhantun.presenter.bookmark.AddTagDialogPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddTagDialog_MembersInjector implements MembersInjector<AddTagDialog> {
  private final Provider<AddTagDialogPresenter> mAddTagDialogPresenterProvider;

  public AddTagDialog_MembersInjector(Provider<AddTagDialogPresenter> mAddTagDialogPresenterProvider) {  
    assert mAddTagDialogPresenterProvider != null;
    this.mAddTagDialogPresenterProvider = mAddTagDialogPresenterProvider;
  }

  public static MembersInjector<AddTagDialog> create(Provider<AddTagDialogPresenter> mAddTagDialogPresenterProvider) {  
      return new AddTagDialog_MembersInjector(mAddTagDialogPresenterProvider);
  }

  @Override
  public void injectMembers(AddTagDialog instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is written directly, so it must stay non-private and reachable from this package.
    instance.mAddTagDialogPresenter = mAddTagDialogPresenterProvider.get();
  }

  public static void injectMAddTagDialogPresenter(AddTagDialog instance, Provider<AddTagDialogPresenter> mAddTagDialogPresenterProvider) {  
    instance.mAddTagDialogPresenter = mAddTagDialogPresenterProvider.get();
  }
}
