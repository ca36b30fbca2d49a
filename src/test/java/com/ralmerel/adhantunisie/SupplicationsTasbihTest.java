/*
 * Robolectric tests that check the supplication screens against the bundled adiaa.json and the
 * tasbih counter against sebha.json. Each test reads the asset itself and compares its contents
 * with the list rows, titles and text the activities show. The screen chain goes index,
 * subcategories, entries, then detail, and each step opens the next activity from the intent the
 * previous one tried to start. Favourites are set by clicking the star buttons and read back from
 * the ActiveAndroid tables through new screens. The static favourite list in AdiaCategories is
 * cleared before every test, because it outlives a single test.
 */
package com.ralmerel.adhantunisie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ralmerel.adhantunisie.activities.Activity_Index;
import com.ralmerel.adhantunisie.activities.DetailAdiaaActivity;
import com.ralmerel.adhantunisie.activities.DetailGroupActivity;
import com.ralmerel.adhantunisie.activities.FavoriteAdiaaActivity;
import com.ralmerel.adhantunisie.activities.SubCatAdiaActivity;
import com.ralmerel.adhantunisie.model.AdiaCategories;
import com.ralmerel.adhantunisie.model.AdiaaJson;
import com.ralmerel.adhantunisie.model.AdiaaParentCategories;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: supplications with favourites (Activity_Index frame 5) and the tasbih (frame 4). */
@RunWith(RobolectricTestRunner.class)
public class SupplicationsTasbihTest {

    private Context ctx;
    /**
     * Top-level "adiaa" array; each parent has Categorie, idCategorie and a SousCategorie array
     * whose items carry idSousCategorie, NomSousCategorie and list_adiaa.
     */
    private JSONArray parents;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // a fresh process: the favourites remembered by the last reload go with it
        Field f = AdiaCategories.class.getDeclaredField("favCatsIds");
        f.setAccessible(true);
        ((List<?>) f.get(null)).clear();
        InputStream in = ctx.getAssets().open("adiaa.json");
        parents = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("adiaa");
        in.close();
    }

    @Test
    public void parentsToSubcategoriesToEntriesToDetail() throws Exception {
        Activity index = open(new Intent(ctx, Activity_Index.class).putExtra(Activity_Index.KEY_ID, 5));
        ListView list = (ListView) index.findViewById(R.id.myList);
        assertEquals(parents.length(), list.getAdapter().getCount());
        for (int i = 0; i < parents.length(); i++) {
            assertEquals(parents.getJSONObject(i).getString("Categorie"), text(row(list, i), R.id.tv1));
        }

        JSONObject parent = parents.getJSONObject(parents.length() - 1);
        Activity sub = tap(index, list, parents.length() - 1, SubCatAdiaActivity.class);
        assertEquals(parent.getString("Categorie"), sub.getTitle().toString());
        JSONArray subs = parent.getJSONArray("SousCategorie");
        ListView subList = (ListView) sub.findViewById(R.id.myList);
        assertEquals(subs.length(), subList.getAdapter().getCount());
        for (int i = 0; i < subs.length(); i++) {
            assertEquals(subs.getJSONObject(i).getString("NomSousCategorie"), text(row(subList, i), R.id.txtHead));
        }

        JSONObject first = subs.getJSONObject(0);
        Activity group = tap(sub, subList, 0, DetailGroupActivity.class);
        assertEquals(first.getString("NomSousCategorie"), ((TextView) group.findViewById(R.id.title)).getText().toString());
        JSONArray entries = first.getJSONArray("list_adiaa");
        ListView entryList = (ListView) group.findViewById(R.id.list);
        assertEquals(entries.length(), entryList.getAdapter().getCount());
        // the list previews a long entry: its first 50 characters
        assertEquals(entries.getJSONObject(0).getString("description").substring(0, 50) + "...", text(row(entryList, 0), R.id.tv2));

        Activity detail = tap(group, entryList, 0, DetailAdiaaActivity.class);
        assertEquals(first.getString("NomSousCategorie"), detail.getTitle().toString());
        // The detail view joins the entry's title and description with a single newline, under the
        // subcategory name as the activity title.
        assertEquals(entries.getJSONObject(0).getString("title") + "\n" + entries.getJSONObject(0).getString("description"),
                ((TextView) detail.findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void longSubcategoryNameIsCutAtAWordInTheTitle() throws Exception {
        String name = "Douaa du matin et du soir";
        Activity group = open(new Intent(ctx, DetailGroupActivity.class)
                .putExtra("idSousCategorie", firstSubId()).putExtra("NomSousCategorie", name));
        assertEquals("Douaa du matin...", group.getTitle().toString());
        assertEquals(name, ((TextView) group.findViewById(R.id.title)).getText().toString());

        group = open(new Intent(ctx, DetailGroupActivity.class)
                .putExtra("idSousCategorie", firstSubId()).putExtra("NomSousCategorie", "Douaa_du_matin_et_du_soir"));
        assertEquals("Douaa_du_matin_et...", group.getTitle().toString());
    }

    @Test
    public void aTurnedScreenKeepsOneListOfItsOwn() throws Exception {
        JSONObject parent = parents.getJSONObject(0);
        ActivityController<SubCatAdiaActivity> sub = Robolectric.buildActivity(SubCatAdiaActivity.class,
                new Intent(ctx, SubCatAdiaActivity.class).putExtra("idCategorie", parent.getString("idCategorie"))
                        .putExtra("Categorie", parent.getString("Categorie"))).setup().recreate();
        assertEquals(1, ((ViewGroup) sub.get().findViewById(R.id.container)).getChildCount());
        ActivityController<DetailGroupActivity> group = Robolectric.buildActivity(DetailGroupActivity.class,
                new Intent(ctx, DetailGroupActivity.class).putExtra("idSousCategorie", firstSubId())
                        .putExtra("NomSousCategorie", "x")).setup().recreate();
        assertEquals(1, ((ViewGroup) group.get().findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void starTogglesFavouriteKeptAcrossRestartAndListed() throws Exception {
        // unstar whatever the file marks, through the stars themselves
        for (int p = 0; p < parents.length(); p++) {
            ListView subs = (ListView) openSub(p).findViewById(R.id.myList);
            for (int i = 0; i < subs.getAdapter().getCount(); i++) {
                View row = row(subs, i);
                if (starred(row)) {
                    row.findViewById(R.id.favicon).performClick();
                    assertFalse(starred(row(subs, i)));
                }
            }
        }
        // With nothing starred, the favourites screen puts a single TextView carrying no_favorite
        // as the container's first child instead of a list.
        Activity none = open(new Intent(ctx, FavoriteAdiaaActivity.class));
        TextView empty = (TextView) ((ViewGroup) none.findViewById(R.id.container)).getChildAt(0);
        assertEquals(ctx.getString(R.string.no_favorite), empty.getText().toString());

        ListView subs = (ListView) openSub(0).findViewById(R.id.myList);
        row(subs, 0).findViewById(R.id.favicon).performClick();
        assertTrue(starred(row(subs, 0)));

        // a new screen reads the star back from the table
        ListView again = (ListView) openSub(0).findViewById(R.id.myList);
        assertTrue(starred(row(again, 0)));

        // Exactly one favourite is expected, because the first loop cleared all others. Its row
        // shows the subcategory name, and tapping it opens the entry group under that same name.
        Activity favs = open(new Intent(ctx, FavoriteAdiaaActivity.class));
        ListView favList = (ListView) favs.findViewById(R.id.myList);
        assertEquals(1, favList.getAdapter().getCount());
        String name = parents.getJSONObject(0).getJSONArray("SousCategorie").getJSONObject(0).getString("NomSousCategorie");
        assertEquals(name, text(row(favList, 0), R.id.txtHead));
        Activity group = tap(favs, favList, 0, DetailGroupActivity.class);
        assertEquals(name, ((TextView) group.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void tablesAreRebuiltFromTheFileWhenCountsDifferKeepingFavourites() throws Exception {
        // parents: an extra row makes the counts differ, the table is rebuilt from the file
        AdiaaParentCategories.getAll(ctx);
        new AdiaaParentCategories("999", "stale").save();
        List<AdiaaParentCategories> all = AdiaaParentCategories.getAll(ctx);
        assertEquals(parents.length(), all.size());
        for (AdiaaParentCategories p : all) {
            assertFalse("stale".equals(p.getCatName()));
        }

        // subcategories: a missing row is brought back, a favourite survives the rebuild
        int subCount = 0;
        // Expected subcategory total is the sum of every parent's SousCategorie length.
        for (int p = 0; p < parents.length(); p++) {
            subCount += parents.getJSONObject(p).getJSONArray("SousCategorie").length();
        }
        List<AdiaCategories> subs = AdiaCategories.getAll(ctx);
        assertEquals(subCount, subs.size());
        // The last row is marked favourite and the first is deleted, so the next getAll sees one
        // row missing, rebuilds, and must carry the favourite flag across.
        AdiaCategories fav = subs.get(subs.size() - 1);
        fav.setFav(1);
        fav.save();
        subs.get(0).delete();
        List<AdiaCategories> rebuilt = AdiaCategories.getAll(ctx);
        assertEquals(subCount, rebuilt.size());
        List<String> favIds = new ArrayList<String>();
        for (AdiaCategories c : AdiaCategories.getFavCategories(ctx)) {
            favIds.add(c.getCatId());
        }
        assertTrue(favIds.contains(fav.getCatId()));
        // removed after that reload, it stays removed through the next one
        for (AdiaCategories c : AdiaCategories.getFavCategories(ctx)) {
            if (c.getCatId().equals(fav.getCatId())) {
                c.setFav(0);
                c.save();
            }
        }
        // Deleting a row again forces a second rebuild, which must not bring back the favourite
        // removed after the first.
        AdiaCategories.getAll(ctx).get(0).delete();
        assertEquals(subCount, AdiaCategories.getAll(ctx).size());
        for (AdiaCategories c : AdiaCategories.getFavCategories(ctx)) {
            assertFalse(c.getCatId().equals(fav.getCatId()));
        }

        // entries: a subcategory with no row in the table is loaded from the file
        new Delete().from(AdiaaJson.class).execute();
        JSONArray entries = parents.getJSONObject(0).getJSONArray("SousCategorie").getJSONObject(0).getJSONArray("list_adiaa");
        // With the entry table emptied, asking for one subcategory fills it from the file. At
        // least that subcategory's entries must be stored, and more rows may be stored too.
        List<AdiaaJson> loaded = AdiaaJson.getAdiaListByCategorieID(ctx, firstSubId());
        assertEquals(entries.length(), loaded.size());
        assertEquals(entries.getJSONObject(0).getString("title"), loaded.get(0).getTitle());
        int rows = new Select().from(AdiaaJson.class).count();
        assertTrue(rows >= entries.length());
        // a subcategory with no entries in the file loads nothing more
        assertEquals(0, AdiaaJson.getAdiaListByCategorieID(ctx, "999").size());
        // An id with no entries in the file must return nothing and leave the stored row count
        // exactly as it was.
        assertEquals(rows, new Select().from(AdiaaJson.class).count());
    }

    @Test
    public void tasbihCountsVibratesOnFullRoundWrapsAndKeepsTotal() throws Exception {
        InputStream in = ctx.getAssets().open("sebha.json");
        JSONArray sebha = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
        Activity a = open(new Intent(ctx, Activity_Index.class).putExtra(Activity_Index.KEY_ID, 4));
        TextView phrase = (TextView) a.findViewById(R.id.lbl1);
        TextView count = (TextView) a.findViewById(R.id.lbl2);
        TextView target = (TextView) a.findViewById(R.id.repeat);
        TextView total = (TextView) a.findViewById(R.id.totale);
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        int nbr = sebha.getJSONObject(0).getInt("nbr");
        assertEquals(sebha.getJSONObject(0).getString("description"), phrase.getText().toString());
        assertEquals(String.valueOf(nbr), target.getText().toString());

        for (int i = 1; i < nbr; i++) {
            a.findViewById(R.id.click).performClick();
        }
        assertEquals(String.valueOf(nbr - 1), count.getText().toString());
        assertFalse(shadowOf(vibrator).isVibrating());
        a.findViewById(R.id.counterSupport).performClick();
        assertEquals(String.valueOf(nbr), count.getText().toString());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        assertEquals(String.valueOf(nbr), total.getText().toString());

        a.findViewById(R.id.reset).performClick();
        assertEquals("0", count.getText().toString());
        assertEquals(String.valueOf(nbr), total.getText().toString());

        int last = sebha.length() - 1;
        a.findViewById(R.id.nextLeft).performClick();
        assertEquals(sebha.getJSONObject(last).getString("description"), phrase.getText().toString());
        assertEquals(sebha.getJSONObject(last).getString("nbr"), target.getText().toString());
        a.findViewById(R.id.click).performClick();
        assertEquals("1", count.getText().toString());
        a.findViewById(R.id.nextRight).performClick();
        assertEquals(sebha.getJSONObject(0).getString("description"), phrase.getText().toString());
        assertEquals("0", count.getText().toString());
        assertEquals(String.valueOf(nbr + 1), total.getText().toString());
    }

    /**
     * Opens the subcategory screen of parent p with the two extras SubCatAdiaActivity reads.
     */
    private Activity openSub(int p) throws Exception {
        JSONObject parent = parents.getJSONObject(p);
        return open(new Intent(ctx, SubCatAdiaActivity.class)
                .putExtra("idCategorie", parent.getString("idCategorie"))
                .putExtra("Categorie", parent.getString("Categorie")));
    }

    private String firstSubId() throws Exception {
        return parents.getJSONObject(0).getJSONArray("SousCategorie").getJSONObject(0).getString("idSousCategorie");
    }

    /**
     * Resolves the activity class from the intent's component and runs it through setup, so
     * create, start and resume have all happened before the caller looks at its views.
     */
    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Taps row pos and opens the screen the tap started, which must be of class c. */
    private static Activity tap(Activity from, ListView list, int pos, Class<?> c) throws Exception {
        list.performItemClick(row(list, pos), pos, 0);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(c.getName(), next.getComponent().getClassName());
        return open(next);
    }

    private static View row(ListView list, int pos) {
        // Passing a null convertView makes the adapter build a new row every time, so each call
        // shows the adapter's current state.
        return list.getAdapter().getView(pos, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean starred(View row) {
        ImageButton star = (ImageButton) row.findViewById(R.id.favicon);
        // A row counts as starred when its star's drawable was created from favicon_on; any other
        // resource counts as not starred.
        return shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.favicon_on;
    }
}
