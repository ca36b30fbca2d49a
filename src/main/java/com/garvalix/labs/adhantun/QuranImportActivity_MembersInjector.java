/*
 * Gives a QuranImportActivity its presenter by taking one from the stored provider and writing it
 * straight into the activity's mPresenter field. The component builds one injector through create
 * and calls injectMembers on each inject call.
 */
package com.garvalix.labs.adhantun;

import com.garvalix.labs.adhantun.presenter.QuranImportPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QuranImportActivity_MembersInjector implements MembersInjector<QuranImportActivity> {
  private final Provider<QuranImportPresenter> mPresenterProvider;

  public QuranImportActivity_MembersInjector(Provider<QuranImportPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<QuranImportActivity> create(
      Provider<QuranImportPresenter> mPresenterProvider) {
    return new QuranImportActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(QuranImportActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The component wraps this provider in DoubleCheck, so every import activity receives the same
    // presenter instance.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      QuranImportActivity instance, Provider<QuranImportPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
