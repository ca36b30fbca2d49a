/*
 * Sets a QuranActivity's translation manager presenter from a Provider supplied at construction,
 * through Dagger's MembersInjector. The instance method checks the target for null before
 * assigning; the static injectMTranslationManagerPresenter does the same assignment with no check
 * and uses its own Provider argument instead of the stored one.
 */
package com.garvalix.labs.adhantun.ui;

import com.garvalix.labs.adhantun.presenter.translation.TranslationManagerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QuranActivity_MembersInjector implements MembersInjector<QuranActivity> {
  private final Provider<TranslationManagerPresenter> mTranslationManagerPresenterProvider;

  public QuranActivity_MembersInjector(Provider<TranslationManagerPresenter> mTranslationManagerPresenterProvider) {  
    // The assert runs only when the JVM has assertions enabled; otherwise a null Provider is
    // stored and the first injection throws NullPointerException at get().
    assert mTranslationManagerPresenterProvider != null;
    this.mTranslationManagerPresenterProvider = mTranslationManagerPresenterProvider;
  }

  public static MembersInjector<QuranActivity> create(Provider<TranslationManagerPresenter> mTranslationManagerPresenterProvider) {  
      return new QuranActivity_MembersInjector(mTranslationManagerPresenterProvider);
  }

  @Override
  public void injectMembers(QuranActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mTranslationManagerPresenter = mTranslationManagerPresenterProvider.get();
  }

  public static void injectMTranslationManagerPresenter(QuranActivity instance, Provider<TranslationManagerPresenter> mTranslationManagerPresenterProvider) {  
    instance.mTranslationManagerPresenter = mTranslationManagerPresenterProvider.get();
  }
}
