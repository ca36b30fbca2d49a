/*
 * Drives SplashScreenActivity, PermissionActivity and MainActivity one after another, handing each
 * started intent to the next buildActivity as the system would. Between screens waitForStart
 * advances the main looper and also sleeps in real time, because the splash waits on work from
 * other threads (the database and the server). Once the home screen is built, collectTexts walks
 * its visible views for their texts and saveScreenshot lays the window out at a fixed size and
 * writes it as a PNG.
 */
package com.ralmerel.adhantunisie;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmerel.adhantunisie.activities.MainActivity;
import com.ralmerel.adhantunisie.activities.PermissionActivity;
import com.ralmerel.adhantunisie.activities.SplashScreenActivity;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch as a user goes through it: splash, "allow" on the permission screen, the system
 * location prompt granted, the asset database and the hijri answer of the stub server, then the
 * home screen. README's start command runs this class: it prints the home screen and saves
 * target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launcherReachesHomeScreenThroughSplash() throws Exception {
        // The splash asks the server for its hijri adjustment, so StubServerRule must have it
        // running before the splash is built.
        StubServerRule.ensureRunning();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity splashShadow = shadowOf(splash);

        Intent permission = waitForStart(splashShadow, PermissionActivity.class);
        Activity permissionScreen = Robolectric.buildActivity(PermissionActivity.class, permission).setup().get();
        permissionScreen.findViewById(R.id.autorization).performClick();
        assertTrue(permissionScreen.isFinishing());
        // Robolectric does not route results between separately built activities, so the
        // permission screen's result is handed to the splash by hand.
        splashShadow.receiveResult(permission, Activity.RESULT_CANCELED, null);

        ShadowActivity.PermissionsRequest request = splashShadow.getLastRequestedPermission();
        // The splash must ask with request code 1; the permissions are granted on the application
        // as well, so later permission checks by the app pass.
        assertEquals(1, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Two grant results are given, one for each of the two permissions the splash is expected
        // to have requested.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent home = waitForStart(splashShadow, MainActivity.class);
        assertTrue(splash.isFinishing());
        // Reaching MainActivity is not enough: the stored hijri adjustment must equal the server's
        // answer and the database file must exist on disk.
        assertEquals(StubServerRule.HIJRI_ADJUST,
                PreferenceManager.getInstance(splash).getHijriCalendarAdjust());
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("adhan.db").exists());

        Activity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Two seconds of looper time let the home screen's posted and delayed work run before its
        // views are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View root = main.getWindow().getDecorView().getRootView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Home screen shows: " + texts);
        assertFalse(texts.isEmpty());
        saveScreenshot(root, new File("target/home-screen.png"));
    }

    private static Intent waitForStart(ShadowActivity shadow, Class<?> screen) throws InterruptedException {
        // Up to 300 rounds of 100 ms looper time plus a 50 ms real sleep: about 30 s of looper
        // time and at least 15 s of real time before giving up.
        for (int i = 0; i < 300; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next;
            // Every intent started so far is drained; those for other screens are printed and
            // dropped, so a later call will not see them.
            while ((next = shadow.getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    return next;
                }
                System.out.println("Also started: " + next);
            }
            // The real sleep gives background threads time to post their results to the main
            // looper.
            Thread.sleep(50);
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private static void collectTexts(View view, List<String> out) {
        // A hidden or gone view is skipped with all its children, so only what is on screen is
        // gathered.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so a screen whose texts are all empty gives an empty list and
        // fails the check.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void saveScreenshot(View root, File file) throws Exception {
        // The root is measured and laid out at exactly 480 by 800 to match the bitmap, so the
        // drawing fills it edge to edge.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An empty file passes null and fails the test; any written bytes pass.
        assertNotNull(file.length() > 0 ? file : null);
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
