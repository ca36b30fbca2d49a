/*
 * Fills a settings fragment's import/export model field. The constructor keeps a provider, and
 * injectMembers rejects a null fragment and then writes one provided value. The static helper
 * writes a value from a caller-supplied provider instead.
 */
package com.garvalix.labs.adhantun.ui.fragment;

import com.garvalix.labs.adhantun.model.bookmark.BookmarkImportExportModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the import/export model by direct field write; the provider passed in decides whether
 * each injection gets a new one.
 */
public final class QuranSettingsFragment_MembersInjector implements MembersInjector<QuranSettingsFragment> {
  /**
   * Kept for the injector's whole lifetime; every injectMembers call asks it again.
   */
  private final Provider<BookmarkImportExportModel> mBookmarkImportExportModelProvider;

  public QuranSettingsFragment_MembersInjector(Provider<BookmarkImportExportModel> mBookmarkImportExportModelProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails at the first
    // get().
    assert mBookmarkImportExportModelProvider != null;
    this.mBookmarkImportExportModelProvider = mBookmarkImportExportModelProvider;
  }

  public static MembersInjector<QuranSettingsFragment> create(Provider<BookmarkImportExportModel> mBookmarkImportExportModelProvider) {
    return new QuranSettingsFragment_MembersInjector(mBookmarkImportExportModelProvider);
  }

  @Override
  public void injectMembers(QuranSettingsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call makes a new get(), so injecting the same fragment twice replaces the model with
    // whatever the provider returns the second time.
    instance.mBookmarkImportExportModel = mBookmarkImportExportModelProvider.get();
  }

  /**
   * No null check here; a null instance throws NullPointerException on the field write.
   */
  public static void injectMBookmarkImportExportModel(QuranSettingsFragment instance, Provider<BookmarkImportExportModel> mBookmarkImportExportModelProvider) {
    instance.mBookmarkImportExportModel = mBookmarkImportExportModelProvider.get();
  }
}
