/*
 * Declares a Dagger component backed by ApplicationModule, with one inject overload for each kind
 * of object that takes fields from it: the download service, activities, fragments, dialogs and
 * the page task. Dagger generates DaggerApplicationComponent from this interface, and callers pass
 * each object to the matching overload once it is created.
 */
package com.garvalix.labs.adhantun.component;

import com.garvalix.labs.adhantun.QuranImportActivity;
import com.garvalix.labs.adhantun.module.ApplicationModule;
import com.garvalix.labs.adhantun.service.QuranDownloadService;
import com.garvalix.labs.adhantun.ui.PagerActivity;
import com.garvalix.labs.adhantun.ui.QuranActivity;
import com.garvalix.labs.adhantun.ui.TranslationManagerActivity;
import com.garvalix.labs.adhantun.ui.fragment.AddTagDialog;
import com.garvalix.labs.adhantun.ui.fragment.BookmarksFragment;
import com.garvalix.labs.adhantun.ui.fragment.QuranPageFragment;
import com.garvalix.labs.adhantun.ui.fragment.QuranSettingsFragment;
import com.garvalix.labs.adhantun.ui.fragment.TabletFragment;
import com.garvalix.labs.adhantun.ui.fragment.TagBookmarkDialog;
import com.garvalix.labs.adhantun.util.QuranPageTask;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton scope ties the DoubleCheck-wrapped bindings to one component instance, so two built
 * components would hold separate single instances.
 */
@Singleton @Component(modules = ApplicationModule.class) public interface ApplicationComponent {

  void inject(QuranDownloadService service);

  void inject(QuranActivity activity);

  void inject(PagerActivity pagerActivity);

  void inject(QuranImportActivity importActivity);

  void inject(QuranPageFragment pageFragment);

  void inject(TabletFragment tabletFragment);

  void inject(BookmarksFragment bookmarksFragment);

  void inject(QuranSettingsFragment quranSettingsFragment);

  void inject(TranslationManagerActivity translationManagerActivity);

  void inject(TagBookmarkDialog tagBookmarkDialog);

  void inject(AddTagDialog addTagDialog);

  void inject(QuranPageTask quranPageTask);

}
