/*
 * Opens Activity_Index with KEY_ID 3 from a position stored in preferences, waits until the search
 * against the server has finished, then checks the list, the radius bar, the detail page and the
 * directions intents. setUp resets the app through FreshProcess, stores LAT and LNG and turns the
 * network and GPS providers off, so the stored position is searched unless a test turns GPS on.
 * assertListedNearestFirstWithin recomputes every row's distance with Location.distanceBetween and
 * compares it with the shown text, and waitForList polls until the progress bar is gone.
 */
package com.ralmerel.adhantunisie;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmerel.adhantunisie.activities.Activity_Index;
import com.ralmerel.adhantunisie.model.Place;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.text.DecimalFormat;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: Activity_Index frame 3 asks the places stand-in (StubServer) for mosques around the
 * position and lists them nearest first; the radius bar, the detail page and its directions.
 */
@RunWith(RobolectricTestRunner.class)
public class MosquesTest {

    /** Central Algiers: 24 of the stand-in's mosques lie within 10 km, 4 within 2 km. */
    private static final double LAT = 36.7538, LNG = 3.0588;

    private Application app;
    private LocationManager lm;

    @Before
    public void setUp() throws Exception {
        StubServerRule.ensureRunning();
        // The reset comes before the coordinates are written, so they go into preferences bound to
        // this test's application.
        app = FreshProcess.start();
        PreferenceManager.getInstance(app).setLatitude(String.valueOf(LAT));
        PreferenceManager.getInstance(app).setLongitude(String.valueOf(LNG));
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location is on but both providers are off, so no fix exists and the screen has only the
        // stored coordinates.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }

    @Test
    public void storedPositionListsAllPagesNearestFirstAndSmallerRadiusShowsFewer() throws Exception {
        AppCompatActivity a = openMosques();
        ListView list = (ListView) a.findViewById(R.id.listView);
        assertEquals(24, list.getAdapter().getCount()); // two pages of the stand-in, joined
        assertListedNearestFirstWithin(list, LAT, LNG, 10);

        SeekBar bar = (SeekBar) a.findViewById(R.id.frg_geo_list_kmSeeker);
        // Progress 2000 is shown as 2 km, so the bar counts in metres.
        bar.setProgress(2000);
        assertEquals("2 " + a.getString(R.string.km),
                ((TextView) a.findViewById(R.id.frg_geo_list_kmShower)).getText().toString());
        // The new search is started by the release callback, reached through the listener the
        // screen set on the bar.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitForList(a);
        // The list is looked up again after the wait, so the count comes from the view showing the
        // new results.
        list = (ListView) a.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        assertListedNearestFirstWithin(list, LAT, LNG, 2);
    }

    @Test
    public void gpsFixIsPreferredToTheStoredPosition() throws Exception {
        // Fine-location permission, an enabled GPS provider and a last-known fix stamped now give
        // the screen a fix; its coordinates differ from LAT and LNG, so the count and distances
        // show which position was searched.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.7990);
        fix.setLongitude(10.1700);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        ListView list = (ListView) openMosques().findViewById(R.id.listView);
        assertEquals(11, list.getAdapter().getCount()); // the Tunis mosques, none of Algiers
        assertListedNearestFirstWithin(list, 36.7990, 10.1700, 10);
    }

    @Test
    public void failedSearchListsNothing() throws Exception {
        // a connection that fails as it would with no network: no certificate is trusted
        SSLSocketFactory network = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext failing = SSLContext.getInstance("TLS");
        failing.init(null, new TrustManager[0], null);
        // The default factory is swapped for the whole process, so the screen's HTTPS request
        // fails at the handshake; the finally block puts the old one back for later tests.
        HttpsURLConnection.setDefaultSSLSocketFactory(failing.getSocketFactory());
        try {
            // The failed search must still hide the progress bar, or waitForList fails, and must
            // leave an empty list.
            assertEquals(0, ((ListView) openMosques().findViewById(R.id.listView)).getAdapter().getCount());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(network);
        }
    }

    @Test
    public void tapShowsTheMosqueAndItsDirections() throws Exception {
        AppCompatActivity a = openMosques();
        ListView list = (ListView) a.findViewById(R.id.listView);
        Place second = (Place) list.getAdapter().getItem(1);
        // The click passes position 1 and id 0; the Place read at that position is what the detail
        // must show.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        // Pending main-looper work runs before the detail views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(second.getName(), ((TextView) a.findViewById(R.id.masjid_ext_name)).getText().toString());
        // The detail shows the distance with #.## in the default locale, e.g. 1.23456 km appears
        // as "1.23 km".
        assertEquals(new DecimalFormat("#.##").format(second.getDistance()) + " " + a.getString(R.string.km),
                ((TextView) a.findViewById(R.id.masjid_ext_distance)).getText().toString());

        a.findViewById(R.id.masjid_ext_directions).performClick();
        Intent geo = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo", geo.getData().getScheme());
        String ssp = geo.getData().getSchemeSpecificPart();
        assertTrue(ssp.endsWith("(" + second.getName() + ")"));
        // The coordinates are cut out between q= and the opening bracket of the name, then split
        // on the comma into latitude and longitude.
        String[] to = ssp.substring(ssp.indexOf("q=") + 2, ssp.indexOf('(')).split(",");
        // Compared as parsed doubles within 1e-9, so only the value counts and not how the number
        // was written.
        assertEquals(Double.parseDouble(second.getLat()), Double.parseDouble(to[0]), 1e-9);
        assertEquals(Double.parseDouble(second.getLng()), Double.parseDouble(to[1]), 1e-9);

        // with Google Maps installed its navigation is asked for
        Intent nav = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("google.navigation:q=" + second.getLat() + "," + second.getLng()));
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new android.content.pm.ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "Navigation";
        // The resolver now answers the navigation intent with an activity in that package, so the
        // second click must start an intent carrying the same navigation URI.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(nav, maps);
        a.findViewById(R.id.masjid_ext_directions).performClick();
        assertEquals(nav.getData(), shadowOf(a).getNextStartedActivity().getData());

        // Up leaves the detail for the list, not the screen
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        // After Up the back stack is empty and the static canIBack flag is true, while the
        // activity itself keeps running.
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(Activity_Index.canIBack);
    }

    private AppCompatActivity openMosques() throws Exception {
        AppCompatActivity a = Robolectric.buildActivity(Activity_Index.class,
                new Intent(app, Activity_Index.class).putExtra(Activity_Index.KEY_ID, 3)).setup().get();
        // setup has already run create, start and resume, so the search is under way when the
        // polling begins.
        waitForList(a);
        return a;
    }

    /** Rows in ascending distance, each within km of the search position, distance shown right. */
    private static void assertListedNearestFirstWithin(ListView list, double lat, double lng, double km)
            throws Exception {
        // previous starts below any distance, so the first row always passes the order check.
        double previous = -1;
        // distanceBetween writes the distance in metres into element 0 of this array.
        float[] metres = new float[1];
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Place p = (Place) list.getAdapter().getItem(i);
            Location.distanceBetween(lat, lng, Double.parseDouble(p.getLat()), Double.parseDouble(p.getLng()), metres);
            double reference = metres[0] / 1000.0;
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(p.getName(), ((TextView) row.findViewById(R.id.frg_geo_list_item_name)).getText().toString());
            // shown as the app formats it, in the language's own decimal separator
            double shown = new DecimalFormat("#.##").parse(((TextView) row.findViewById(R.id.frg_geo_list_item_val)).getText().toString()).doubleValue();
            // Tolerance is 0.5 % of the distance plus 0.01 km, e.g. 3 km may be off by up to 0.025
            // km, covering the two-decimal rounding and small gaps between the two distance
            // computations.
            assertEquals(reference, shown, 0.005 * reference + 0.01);
            // Order is checked on the shown values, so rows that round to the same distance pass.
            assertTrue(shown >= previous);
            // The radius is allowed 0.5 % over, e.g. up to 10.05 km for a 10 km search.
            assertTrue(reference <= km * 1.005);
            previous = shown;
        }
    }

    private static void waitForList(AppCompatActivity a) throws InterruptedException {
        // Up to 300 polls with 100 ms real sleeps, about 30 s; each idle runs whatever the
        // background search has posted.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A gone progress bar marks the end of the search, whether it found places or failed.
            if (a.findViewById(R.id.progressBar2).getVisibility() == View.GONE) {
                return;
            }
            Thread.sleep(100);
        }
        fail("the mosque list never came");
    }
}
