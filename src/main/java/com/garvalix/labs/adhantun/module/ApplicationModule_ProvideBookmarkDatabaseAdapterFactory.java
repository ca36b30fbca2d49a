/*
 * Adapts the module's adapter method to the Provider interface. get() first obtains a Context from
 * the context provider, passes it to the module, and then checks that the returned adapter is not
 * null.
 */
package com.garvalix.labs.adhantun.module;

import android.content.Context;

import com.garvalix.labs.adhantun.database.BookmarksDBAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds an adapter from the module and the context provider; scoping is left to the component.
 */
public final class ApplicationModule_ProvideBookmarkDatabaseAdapterFactory
    implements Factory<BookmarksDBAdapter> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideBookmarkDatabaseAdapterFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public BookmarksDBAdapter get() {
    // The context is fetched first, so a failure there means the module method is never called. A
    // null adapter from the module raises NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideBookmarkDatabaseAdapter(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BookmarksDBAdapter> create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideBookmarkDatabaseAdapterFactory(module, contextProvider);
  }
}
