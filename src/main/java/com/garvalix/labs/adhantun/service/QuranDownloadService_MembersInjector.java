/*
 * Fills a service's HTTP client from a provider the injector holds. injectMembers checks the
 * target for null and then writes one value, while the static injectMOkHttpClient does the same
 * write using a provider passed in on each call.
 */
package com.garvalix.labs.adhantun.service;

import okhttp3.OkHttpClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the service's HTTP client by direct field write, so mOkHttpClient must stay non-private.
 */
public final class QuranDownloadService_MembersInjector implements MembersInjector<QuranDownloadService> {
  private final Provider<OkHttpClient> mOkHttpClientProvider;

  public QuranDownloadService_MembersInjector(Provider<OkHttpClient> mOkHttpClientProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails at the first
    // get().
    assert mOkHttpClientProvider != null;
    this.mOkHttpClientProvider = mOkHttpClientProvider;
  }

  public static MembersInjector<QuranDownloadService> create(Provider<OkHttpClient> mOkHttpClientProvider) {
    return new QuranDownloadService_MembersInjector(mOkHttpClientProvider);
  }

  @Override
  public void injectMembers(QuranDownloadService instance) {
    // A null target fails fast here with a clear message instead of failing later at the field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // One get() per injection, so each service receives whatever the provider returns at that
    // moment.
    instance.mOkHttpClient = mOkHttpClientProvider.get();
  }

  /**
   * No null check here; a null instance throws NullPointerException on the field write.
   */
  public static void injectMOkHttpClient(QuranDownloadService instance, Provider<OkHttpClient> mOkHttpClientProvider) {
    instance.mOkHttpClient = mOkHttpClientProvider.get();
  }
}
