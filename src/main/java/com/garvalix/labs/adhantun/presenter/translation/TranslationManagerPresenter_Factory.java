/*
 * Keeps a context provider and an HTTP client provider. Each get() asks both providers, context
 * first, and passes the results to a new TranslationManagerPresenter.
 */
package com.garvalix.labs.adhantun.presenter.translation;

import android.content.Context;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new TranslationManagerPresenter;
 * whether one instance is shared is decided by the component (DoubleCheck or not).
 */
public final class TranslationManagerPresenter_Factory implements Factory<TranslationManagerPresenter> {
  private final Provider<Context> appContextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public TranslationManagerPresenter_Factory(Provider<Context> appContextProvider, Provider<OkHttpClient> okHttpClientProvider) {
    // Checked only when assertions are enabled; a null provider otherwise fails in get().
    assert appContextProvider != null;
    this.appContextProvider = appContextProvider;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public TranslationManagerPresenter get() {
    // The client comes from its provider, so a provider that reuses one client makes every
    // presenter built here share that client.
    return new TranslationManagerPresenter(appContextProvider.get(), okHttpClientProvider.get());
  }

  public static Factory<TranslationManagerPresenter> create(Provider<Context> appContextProvider, Provider<OkHttpClient> okHttpClientProvider) {
    // Returns a new factory per call; nothing is cached at this level.
    return new TranslationManagerPresenter_Factory(appContextProvider, okHttpClientProvider);
  }
}
