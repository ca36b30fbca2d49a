/*
 * Runs the two push flows end to end under Robolectric. The first sends a Firebase messaging
 * intent to GcmListenerService, with the title, message and link as extras. It then follows the
 * posted notification's tap intent into NotificationActivity and the link view on to a browser
 * intent. A screen opened without a link must hide that view. The second test starts
 * TokenRegistration and polls the stub backend until the device token shows up in its list.
 */
package com.ralmerel.adhantunisie.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.ralmerel.adhantunisie.FreshProcess;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.StubServerRule;
import com.ralmerel.adhantunisie.activities.NotificationActivity;
import com.ralmerel.adhantunisie.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: a push message to the notification and its screen; the device token to the backend. */
@RunWith(RobolectricTestRunner.class)
public class PushAndRegistrationTest {

    /**
     * Replaced before each test by a freshly started process, so the two tests share no state.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = FreshProcess.start();
    }

    @Test
    public void pushMessageBecomesNotificationThatOpensItsScreenAndLink() {
        // The push fields travel as the plain extras title, message and link.
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .setClass(app, GcmListenerService.class)
                .putExtra("title", "Eid")
                .putExtra("message", "Eid prayer at 07:30")
                .putExtra("link", "http://example.org/eid");
        // create() followed by startCommand passes the intent to the service as a start would, and
        // the notification is then looked up under id 1.
        Robolectric.buildService(GcmListenerService.class, push).create().startCommand(0, 1);

        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Eid", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Eid prayer at 07:30", posted.extras.getString(Notification.EXTRA_TEXT));
        // The PendingIntent's saved intent is the one a tap would launch, and it must carry the
        // title and message on to the screen.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        assertEquals("Eid", ((TextView) screen.findViewById(R.id.notif_title)).getText().toString());
        assertEquals("Eid prayer at 07:30", ((TextView) screen.findViewById(R.id.notif_message)).getText().toString());
        // Clicking the link view must start an ACTION_VIEW intent whose data is the link from the
        // push.
        screen.findViewById(R.id.notif_link).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/eid", browser.getDataString());

        // Built directly with the Constants keys and no link extra, to check that the screen hides
        // the link view instead of showing an empty one.
        Intent noLink = new Intent(app, NotificationActivity.class)
                .putExtra(Constants.NOTIFICATION_TITLE, "t").putExtra(Constants.NOTIFICATION_MESSAGE, "m");
        NotificationActivity plain = Robolectric.buildActivity(NotificationActivity.class, noLink).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.notif_link).getVisibility());
    }

    @Test
    public void registrationSendsTheDeviceTokenToTheBackend() throws Exception {
        // The stub server must be up before registration, because the polling below reads
        // REGISTRATION_TOKEN_URL from it.
        StubServerRule.ensureRunning();
        String token = FirebaseInstanceId.getInstance().getToken();
        // startRegistration returns before the token reaches the backend, hence the polling loop.
        new TokenRegistration(app).startRegistration();

        String recorded = "";
        // Polls up to 100 times with 100 ms pauses, about ten seconds in all. Each pass reads the
        // whole response through the \A delimiter, and the loop stops as soon as the token
        // appears.
        for (int i = 0; i < 100 && !recorded.contains(token); i++) {
            Thread.sleep(100);
            HttpURLConnection list = (HttpURLConnection) new URL(Constants.REGISTRATION_TOKEN_URL + "?list=1").openConnection();
            InputStream in = list.getInputStream();
            recorded = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
        }
        // The recorded list is the failure message, so a failure shows what the backend held.
        assertTrue(recorded, recorded.contains(token));
    }
}
