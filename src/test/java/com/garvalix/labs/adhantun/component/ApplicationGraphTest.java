/*
 * Checks the object graph of DaggerApplicationComponent by creating real screens, a service and a
 * task under Robolectric and comparing their injected fields, read by reflection. Objects meant to
 * be one per application are compared with assertSame across different hosts, while bindings made
 * anew on each injection are compared with assertNotSame across two instances of the same
 * fragment. The last two tests cover the generated builder's guards on its module.
 */
package com.garvalix.labs.adhantun.component;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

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
import com.ralmerel.adhantunisie.AdhanApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The Quran reader's graph as AdhanApp builds it, reached through the screens' own inject calls. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationGraphTest {

    /** Reads a (non-public) field the component or a constructor filled. */
    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException; setAccessible lets private fields be read.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static <T extends Fragment> T attach(FragmentActivity host, T fragment) {
        // commitNow runs the transaction synchronously, so the fragment has been brought up with
        // its host before attach returns and its fields can be read right away; the identity-hash
        // tag gives each added fragment its own tag.
        host.getSupportFragmentManager().beginTransaction()
                .add(fragment, String.valueOf(System.identityHashCode(fragment))).commitNow();
        return fragment;
    }

    @Test
    public void httpClientAndTranslationPresenterAreSharedAcrossScreens() throws Exception {
        QuranDownloadService service = Robolectric.buildService(QuranDownloadService.class).create().get();
        QuranActivity quran = Robolectric.buildActivity(QuranActivity.class).create().get();
        TranslationManagerActivity translations =
                Robolectric.buildActivity(TranslationManagerActivity.class).create().get();
        // The task is built directly with the application, yet its client is expected to be the
        // very instance the service received.
        QuranPageTask task = new QuranPageTask(RuntimeEnvironment.getApplication());

        Object client = field(service, "mOkHttpClient");
        assertNotNull(client);
        assertSame(client, field(task, "mOkHttpClient"));
        Object presenter = field(quran, "mTranslationManagerPresenter");
        assertSame(presenter, field(translations, "mPresenter"));
        // The shared presenter's own dependencies are checked too: the same client, and the
        // application itself as its context.
        assertSame(client, field(presenter, "okHttpClient"));
        assertSame(RuntimeEnvironment.getApplication(), field(presenter, "appContext"));
    }

    @Test
    public void oneBookmarkModelWhilePerInjectionBindingsAreNew() throws Exception {
        PagerActivity pager = Robolectric.buildActivity(PagerActivity.class).create().get();
        Object model = field(pager, "mBookmarkModel");
        assertNotNull(model);
        // The pager and the fragments added to it must hold one model; the bookmarks screen holds
        // it one level down, inside its presenter.
        assertSame(model, field(attach(pager, new QuranPageFragment()), "mBookmarkModel"));
        assertSame(model, field(attach(pager, new TabletFragment()), "mBookmarkModel"));
        assertSame(model, field(field(attach(pager, new BookmarksFragment()), "mBookmarkPresenter"),
                "bookmarkModel"));

        Object tagPresenter = field(attach(pager, new TagBookmarkDialog()), "mTagBookmarkPresenter");
        // Two separate TagBookmarkDialog instances receive the same presenter, and that presenter
        // wraps the one model.
        assertSame(tagPresenter, field(attach(pager, new TagBookmarkDialog()), "mTagBookmarkPresenter"));
        assertSame(model, field(tagPresenter, "bookmarkModel"));

        Object addPresenter = field(attach(pager, new AddTagDialog()), "mAddTagDialogPresenter");
        // AddTagDialog, like QuranSettingsFragment below, gets a new object on each injection,
        // each still built on the shared bookmark model.
        assertNotSame(addPresenter, field(attach(pager, new AddTagDialog()), "mAddTagDialogPresenter"));
        assertSame(model, field(addPresenter, "bookmarkModel"));

        Object io = field(attach(pager, new QuranSettingsFragment()), "mBookmarkImportExportModel");
        assertNotSame(io, field(attach(pager, new QuranSettingsFragment()), "mBookmarkImportExportModel"));
        assertSame(model, field(io, "bookmarkModel"));

        QuranImportActivity importer = Robolectric.buildActivity(QuranImportActivity.class).create().get();
        // An activity not hosted by the pager still reaches the same model, so its scope is the
        // application rather than a screen.
        assertSame(model, field(field(importer, "mPresenter"), "bookmarkModel"));
    }

    @Test(expected = IllegalStateException.class)
    public void builderRefusesMissingModule() {
        // build() without applicationModule must throw IllegalStateException, so the module cannot
        // be left out.
        DaggerApplicationComponent.builder().build();
    }

    @Test(expected = NullPointerException.class)
    public void builderRefusesNullModule() {
        // A null module is refused at once with NullPointerException, before build() is reached.
        DaggerApplicationComponent.builder().applicationModule((ApplicationModule) null);
    }
}
