/*
 * Sets a page task's HTTP client field from a provider. injectMembers refuses a null task and then
 * writes one provided client, while the static injectMOkHttpClient writes without the null check,
 * using a caller-supplied provider.
 */
package com.garvalix.labs.adhantun.util;

import okhttp3.OkHttpClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the task's HTTP client by direct field write, so mOkHttpClient must stay non-private.
 */
public final class QuranPageTask_MembersInjector implements MembersInjector<QuranPageTask> {
  private final Provider<OkHttpClient> mOkHttpClientProvider;

  public QuranPageTask_MembersInjector(Provider<OkHttpClient> mOkHttpClientProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails at the first
    // get().
    assert mOkHttpClientProvider != null;
    this.mOkHttpClientProvider = mOkHttpClientProvider;
  }

  public static MembersInjector<QuranPageTask> create(Provider<OkHttpClient> mOkHttpClientProvider) {
    return new QuranPageTask_MembersInjector(mOkHttpClientProvider);
  }

  @Override
  public void injectMembers(QuranPageTask instance) {
    // Checked first so that the provider is never asked for a client that could not be stored.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call fetches a client afresh, so an unscoped provider would give each task its own
    // client.
    instance.mOkHttpClient = mOkHttpClientProvider.get();
  }

  /**
   * No null check here; a null instance throws NullPointerException on the field write.
   */
  public static void injectMOkHttpClient(QuranPageTask instance, Provider<OkHttpClient> mOkHttpClientProvider) {
    instance.mOkHttpClient = mOkHttpClientProvider.get();
  }
}
