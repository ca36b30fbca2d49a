/*
 * Assigns a TranslationManagerPresenter taken from the stored Provider to a
 * TranslationManagerActivity's mPresenter field. create is a static factory over the constructor,
 * and either injectMembers or injectMPresenter performs the assignment.
 */
package com.garvalix.labs.adhantun.ui;

import com.garvalix.labs.adhantun.presenter.translation.TranslationManagerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TranslationManagerActivity_MembersInjector implements MembersInjector<TranslationManagerActivity> {
  private final Provider<TranslationManagerPresenter> mPresenterProvider;

  public TranslationManagerActivity_MembersInjector(Provider<TranslationManagerPresenter> mPresenterProvider) {  
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<TranslationManagerActivity> create(Provider<TranslationManagerPresenter> mPresenterProvider) {  
      return new TranslationManagerActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(TranslationManagerActivity instance) {  
    // A null target throws here, before the Provider is asked for anything, so a failed call never
    // obtains a presenter.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(TranslationManagerActivity instance, Provider<TranslationManagerPresenter> mPresenterProvider) {  
    instance.mPresenter = mPresenterProvider.get();
  }
}
