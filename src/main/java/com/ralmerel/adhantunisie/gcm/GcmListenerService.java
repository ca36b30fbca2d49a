/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a status-bar
 * notification that opens NotificationActivity when tapped. onMessageReceived copies every payload
 * entry into a fresh Bundle field, reads the "message" and "title" entries into fields, and calls
 * showNotification, which builds the notification and posts it under one fixed id. The click
 * PendingIntent takes its extras from that same Bundle field, so the payload must be stored before
 * the notification is built. Any exception while handling a message is printed and no notification
 * is posted.
 */
package com.ralmerel.adhantunisie.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.activities.NotificationActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Handling a GCM notification received
 */
public class GcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "GcmListenerService";
    /**
     * Milliseconds; used three times in the vibration pattern built in buildNotification.
     */
    public static final long NOTIFICATION_VIBRATION_LENGTH = 300;

    /**
     * Every notify call uses this id, so each new message replaces the notification that is still
     * showing.
     */
    private static final int notificationId = 1;


    /**
     * Filled lazily by getNotificationManager on its first call and reused after that.
     */
    private NotificationManager notificationManager;
    /**
     * These fields outlive a single message. Each one is overwritten only when the new payload has
     * that key, so a message with no "title" shows the previous message's title, or null on the
     * first message.
     */
    private String message = null;
    private String title = null;
    private String imageUrl = null;
    private String link = null;

    /**
     * Replaced for each message and later attached whole to the click intent, so
     * NotificationActivity receives every payload key, not only the ones read here.
     */
    private Bundle notificationBundle;


    /***
     * On message received ...
     *
     * @param message
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // A new Bundle for each message keeps keys from an earlier payload out of this message's
        // click intent.
        notificationBundle = new Bundle();
        try {
            Map<String, String> messageData = message.getData();
            for (Map.Entry<String, String> data : messageData.entrySet()) {
                Log.e(TAG, "Entry of data : " + data.getKey() + "-" + data.getValue());

                notificationBundle.putString(data.getKey(), data.getValue());
            }
            // getString returns null for an absent key, and the check then keeps the value stored
            // from an earlier message.
            if (notificationBundle.getString("message") != null) {
                this.message = notificationBundle.getString("message");
            }
            if (notificationBundle.getString("title") != null) {
                this.title = notificationBundle.getString("title");
            }
            if (notificationBundle.getString("image") != null) {
                this.imageUrl = notificationBundle.getString("image");
            }
            if (notificationBundle.getString("link") != null) {
                this.link = notificationBundle.getString("link");
            }

            // Passes the fields rather than the Bundle values, so any values kept from an earlier
            // message are shown.
            showNotification(this.title, this.message);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * Show Notification to user
     *
     * @param title
     * @param message
     */
    private void showNotification(String title, String message) {
        // Push the notification to status bar of application
        Notification notification = buildNotification(title, message);
        NotificationManager mNotificationManager = getNotificationManager();
        // Posting with the fixed id replaces any earlier notification from this service.
        mNotificationManager.notify(notificationId, notification);
    }


    @SuppressWarnings("deprecation")
    private Notification buildNotification(CharSequence title, CharSequence message) {
        //Create style for Notification
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        // The builder comes from the v7 support package, while the style and the priority constant
        // come from v4. The v7 builder extends the v4 builder, so it accepts the v4 style.
        android.support.v7.app.NotificationCompat.Builder notificationBuilderWithBigTextStyle = new android.support.v7.app.NotificationCompat.Builder(getApplicationContext());
        // When the notification is expanded, the big text style shows the full message. When
        // collapsed, it shows the content text set below.
        bigStyle.bigText(message);
        bigStyle.setBigContentTitle(title);
        bigStyle.setSummaryText(getString(R.string.app_name));
        notificationBuilderWithBigTextStyle.setStyle(bigStyle);
        notificationBuilderWithBigTextStyle.setPriority(NotificationCompat.PRIORITY_MAX);

        // setAutoCancel removes the notification once it is tapped. setGroup puts every
        // notification from this service in the "adhanTunisie" group.
        notificationBuilderWithBigTextStyle.setContentTitle(title)
                .setContentText(message)
                .setSubText(getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setContentIntent(getNotificationClickIntent())
                .setTicker(message).setGroup("adhanTunisie");
        // The vibrate pattern alternates wait, vibrate and pause durations in milliseconds: wait
        // 300, vibrate 300, pause 300.
        notificationBuilderWithBigTextStyle.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(new long[]{NOTIFICATION_VIBRATION_LENGTH, NOTIFICATION_VIBRATION_LENGTH, NOTIFICATION_VIBRATION_LENGTH});

        return notificationBuilderWithBigTextStyle.build();
    }


    private NotificationManager getNotificationManager() {
        if (notificationManager != null) {
            return notificationManager;
        } else {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager;
        }
    }

    private PendingIntent getNotificationClickIntent() {
        Intent backIntent = new Intent(getApplication().getApplicationContext(), NotificationActivity.class);

        //Put data on intent
        backIntent.putExtras(notificationBundle);
        // With FLAG_UPDATE_CURRENT and a constant request code, the existing PendingIntent is
        // reused and its extras are replaced by the newest Bundle.
        return PendingIntent.getActivity(this, 100, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
