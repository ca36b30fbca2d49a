/*
 * Builds and holds the object graph for ApplicationComponent. The Builder takes an
 * ApplicationModule, build creates the component, and the constructor runs initialize once. That
 * method wires each provider and members injector from ones already created, so the order of
 * assignments follows the dependencies. Scoped bindings are wrapped in DoubleCheck and yield one
 * instance per component, while the others build a new object on each get. Each inject method only
 * forwards its argument to the matching members injector, which reads from those providers and
 * writes the target's fields.
 */
package com.garvalix.labs.adhantun.component;

import android.content.Context;

import com.garvalix.labs.adhantun.QuranImportActivity;
import com.garvalix.labs.adhantun.QuranImportActivity_MembersInjector;
import com.garvalix.labs.adhantun.database.BookmarksDBAdapter;
import com.garvalix.labs.adhantun.model.bookmark.BookmarkImportExportModel;
import com.garvalix.labs.adhantun.model.bookmark.BookmarkImportExportModel_Factory;
import com.garvalix.labs.adhantun.model.bookmark.BookmarkJsonModel_Factory;
import com.garvalix.labs.adhantun.model.bookmark.BookmarkModel;
import com.garvalix.labs.adhantun.model.bookmark.BookmarkModel_Factory;
import com.garvalix.labs.adhantun.module.ApplicationModule;
import com.garvalix.labs.adhantun.module.ApplicationModule_ProvideApplicationContextFactory;
import com.garvalix.labs.adhantun.module.ApplicationModule_ProvideBookmarkDatabaseAdapterFactory;
import com.garvalix.labs.adhantun.module.ApplicationModule_ProvideOkHttpClientFactory;
import com.garvalix.labs.adhantun.presenter.QuranImportPresenter;
import com.garvalix.labs.adhantun.presenter.QuranImportPresenter_Factory;
import com.garvalix.labs.adhantun.presenter.bookmark.AddTagDialogPresenter;
import com.garvalix.labs.adhantun.presenter.bookmark.AddTagDialogPresenter_Factory;
import com.garvalix.labs.adhantun.presenter.bookmark.BookmarkPresenter;
import com.garvalix.labs.adhantun.presenter.bookmark.BookmarkPresenter_Factory;
import com.garvalix.labs.adhantun.presenter.bookmark.TagBookmarkPresenter;
import com.garvalix.labs.adhantun.presenter.bookmark.TagBookmarkPresenter_Factory;
import com.garvalix.labs.adhantun.presenter.translation.TranslationManagerPresenter;
import com.garvalix.labs.adhantun.presenter.translation.TranslationManagerPresenter_Factory;
import com.garvalix.labs.adhantun.service.QuranDownloadService;
import com.garvalix.labs.adhantun.service.QuranDownloadService_MembersInjector;
import com.garvalix.labs.adhantun.ui.PagerActivity;
import com.garvalix.labs.adhantun.ui.PagerActivity_MembersInjector;
import com.garvalix.labs.adhantun.ui.QuranActivity;
import com.garvalix.labs.adhantun.ui.QuranActivity_MembersInjector;
import com.garvalix.labs.adhantun.ui.TranslationManagerActivity;
import com.garvalix.labs.adhantun.ui.TranslationManagerActivity_MembersInjector;
import com.garvalix.labs.adhantun.ui.fragment.AddTagDialog;
import com.garvalix.labs.adhantun.ui.fragment.AddTagDialog_MembersInjector;
import com.garvalix.labs.adhantun.ui.fragment.BookmarksFragment;
import com.garvalix.labs.adhantun.ui.fragment.BookmarksFragment_MembersInjector;
import com.garvalix.labs.adhantun.ui.fragment.QuranPageFragment;
import com.garvalix.labs.adhantun.ui.fragment.QuranPageFragment_MembersInjector;
import com.garvalix.labs.adhantun.ui.fragment.QuranSettingsFragment;
import com.garvalix.labs.adhantun.ui.fragment.QuranSettingsFragment_MembersInjector;
import com.garvalix.labs.adhantun.ui.fragment.TabletFragment;
import com.garvalix.labs.adhantun.ui.fragment.TabletFragment_MembersInjector;
import com.garvalix.labs.adhantun.ui.fragment.TagBookmarkDialog;
import com.garvalix.labs.adhantun.ui.fragment.TagBookmarkDialog_MembersInjector;
import com.garvalix.labs.adhantun.util.QuranPageTask;
import com.garvalix.labs.adhantun.util.QuranPageTask_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Every field is assigned only in initialize and never reassigned, so the graph is fixed once the
 * constructor returns.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private MembersInjector<QuranDownloadService> quranDownloadServiceMembersInjector;

  private Provider<Context> provideApplicationContextProvider;

  private Provider<TranslationManagerPresenter> translationManagerPresenterProvider;

  private MembersInjector<QuranActivity> quranActivityMembersInjector;

  private Provider<BookmarksDBAdapter> provideBookmarkDatabaseAdapterProvider;

  private Provider<BookmarkModel> bookmarkModelProvider;

  private MembersInjector<PagerActivity> pagerActivityMembersInjector;

  private Provider<BookmarkImportExportModel> bookmarkImportExportModelProvider;

  private Provider<QuranImportPresenter> quranImportPresenterProvider;

  private MembersInjector<QuranImportActivity> quranImportActivityMembersInjector;

  private MembersInjector<QuranPageFragment> quranPageFragmentMembersInjector;

  private MembersInjector<TabletFragment> tabletFragmentMembersInjector;

  private Provider<BookmarkPresenter> bookmarkPresenterProvider;

  private MembersInjector<BookmarksFragment> bookmarksFragmentMembersInjector;

  private MembersInjector<QuranSettingsFragment> quranSettingsFragmentMembersInjector;

  private MembersInjector<TranslationManagerActivity> translationManagerActivityMembersInjector;

  private Provider<TagBookmarkPresenter> tagBookmarkPresenterProvider;

  private MembersInjector<TagBookmarkDialog> tagBookmarkDialogMembersInjector;

  private Provider<AddTagDialogPresenter> addTagDialogPresenterProvider;

  private MembersInjector<AddTagDialog> addTagDialogMembersInjector;

  private MembersInjector<QuranPageTask> quranPageTaskMembersInjector;

  /**
   * The constructor is private, so instances come only from Builder.build, which has already
   * checked that the module is set. The assert here only fires when assertions are enabled.
   */
  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory captures the provider reference it is given at creation. A field must therefore
   * be assigned before any later line reads it. Moving bookmarkModelProvider below
   * pagerActivityMembersInjector, for example, would hand that injector a null provider.
   */
  private void initialize(final Builder builder) {
    // DoubleCheck creates the client lazily and keeps one instance per component. The download
    // service, the translation presenter and the page task all share it.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideOkHttpClientFactory.create(builder.applicationModule));
    this.quranDownloadServiceMembersInjector =
        QuranDownloadService_MembersInjector.create(provideOkHttpClientProvider);
    // This single context provider is reused by the translation, import and bookmark presenters,
    // the database adapter and the import-export model.
    this.provideApplicationContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationContextFactory.create(builder.applicationModule));
    this.translationManagerPresenterProvider =
        DoubleCheck.provider(
            TranslationManagerPresenter_Factory.create(
                provideApplicationContextProvider, provideOkHttpClientProvider));
    this.quranActivityMembersInjector =
        QuranActivity_MembersInjector.create(translationManagerPresenterProvider);
    // The database adapter is built from the module and the context. Wrapping it means the one
    // BookmarkModel reads a single adapter.
    this.provideBookmarkDatabaseAdapterProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideBookmarkDatabaseAdapterFactory.create(
                builder.applicationModule, provideApplicationContextProvider));
    // This scoped BookmarkModel is shared by every bookmark consumer wired below: the pager
    // activity, the page and tablet fragments, the import-export model, and the import, bookmark,
    // tag and add-tag presenters.
    this.bookmarkModelProvider =
        DoubleCheck.provider(BookmarkModel_Factory.create(provideBookmarkDatabaseAdapterProvider));
    this.pagerActivityMembersInjector =
        PagerActivity_MembersInjector.create(bookmarkModelProvider);
    // This binding is not wrapped in DoubleCheck, so each get builds a new import-export model.
    // BookmarkJsonModel_Factory.create() takes no dependencies. Every such model still shares the
    // one context and BookmarkModel.
    this.bookmarkImportExportModelProvider =
        BookmarkImportExportModel_Factory.create(
            provideApplicationContextProvider,
            BookmarkJsonModel_Factory.create(),
            bookmarkModelProvider);
    // The import presenter is scoped, so it keeps the single import-export model it received when
    // it was first created, even though that binding is unscoped.
    this.quranImportPresenterProvider =
        DoubleCheck.provider(
            QuranImportPresenter_Factory.create(
                provideApplicationContextProvider,
                bookmarkImportExportModelProvider,
                bookmarkModelProvider));
    this.quranImportActivityMembersInjector =
        QuranImportActivity_MembersInjector.create(quranImportPresenterProvider);
    this.quranPageFragmentMembersInjector =
        QuranPageFragment_MembersInjector.create(bookmarkModelProvider);
    this.tabletFragmentMembersInjector =
        TabletFragment_MembersInjector.create(bookmarkModelProvider);
    this.bookmarkPresenterProvider =
        DoubleCheck.provider(
            BookmarkPresenter_Factory.create(provideApplicationContextProvider, bookmarkModelProvider));
    this.bookmarksFragmentMembersInjector =
        BookmarksFragment_MembersInjector.create(bookmarkPresenterProvider);
    // The settings fragment receives the unscoped import-export provider directly. Each injection
    // therefore gets a fresh model rather than the one held by the import presenter.
    this.quranSettingsFragmentMembersInjector =
        QuranSettingsFragment_MembersInjector.create(bookmarkImportExportModelProvider);
    // The translation manager activity and QuranActivity get the same translation presenter
    // through one scoped provider.
    this.translationManagerActivityMembersInjector =
        TranslationManagerActivity_MembersInjector.create(translationManagerPresenterProvider);
    this.tagBookmarkPresenterProvider =
        DoubleCheck.provider(TagBookmarkPresenter_Factory.create(bookmarkModelProvider));
    this.tagBookmarkDialogMembersInjector =
        TagBookmarkDialog_MembersInjector.create(tagBookmarkPresenterProvider);
    // This binding is unscoped, so each injected AddTagDialog receives its own presenter. The tag
    // bookmark dialog's presenter, by contrast, is shared.
    this.addTagDialogPresenterProvider =
        AddTagDialogPresenter_Factory.create(bookmarkModelProvider);
    this.addTagDialogMembersInjector =
        AddTagDialog_MembersInjector.create(addTagDialogPresenterProvider);
    this.quranPageTaskMembersInjector =
        QuranPageTask_MembersInjector.create(provideOkHttpClientProvider);
  }

  @Override
  public void inject(QuranDownloadService service) {
    quranDownloadServiceMembersInjector.injectMembers(service);
  }

  @Override
  public void inject(QuranActivity activity) {
    quranActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(PagerActivity pagerActivity) {
    pagerActivityMembersInjector.injectMembers(pagerActivity);
  }

  /**
   * The import activity injector throws NullPointerException for a null activity; otherwise it
   * assigns the shared import presenter.
   */
  @Override
  public void inject(QuranImportActivity importActivity) {
    quranImportActivityMembersInjector.injectMembers(importActivity);
  }

  @Override
  public void inject(QuranPageFragment pageFragment) {
    quranPageFragmentMembersInjector.injectMembers(pageFragment);
  }

  @Override
  public void inject(TabletFragment tabletFragment) {
    tabletFragmentMembersInjector.injectMembers(tabletFragment);
  }

  @Override
  public void inject(BookmarksFragment bookmarksFragment) {
    bookmarksFragmentMembersInjector.injectMembers(bookmarksFragment);
  }

  @Override
  public void inject(QuranSettingsFragment fragment) {
    quranSettingsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(TranslationManagerActivity translationManagerActivity) {
    translationManagerActivityMembersInjector.injectMembers(translationManagerActivity);
  }

  @Override
  public void inject(TagBookmarkDialog tagBookmarkDialog) {
    tagBookmarkDialogMembersInjector.injectMembers(tagBookmarkDialog);
  }

  @Override
  public void inject(AddTagDialog addTagDialog) {
    addTagDialogMembersInjector.injectMembers(addTagDialog);
  }

  @Override
  public void inject(QuranPageTask quranPageTask) {
    quranPageTaskMembersInjector.injectMembers(quranPageTask);
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {
    }

    /**
     * Fails with an IllegalStateException naming the module class if applicationModule was never
     * called. initialize reads builder.applicationModule in three factories.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * checkNotNull rejects null here, so the check in build only catches a setter that was never
     * called. Calling this twice keeps the last module.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
