/*
 * Posts one sohur reminder notification for each start and then stops. onStartCommand stores the
 * remaining-minutes extra in restMinutes, and showNotification uses it both to pick the message
 * and to offset the notification id and request code from CODE_NOTIFICATION_SOHUR_SERVICE.
 * Reminders with different minute counts therefore appear as separate notifications, while a
 * repeat with the same count replaces the earlier one. Tapping the notification brings
 * MainActivity to the front.
 */
package com.ralmerel.adhantunisie.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.activities.MainActivity;
import com.ralmerel.adhantunisie.tools.Const;

public class SohurAlarmService extends Service {
    private final IBinder mBinder = new ServiceBinder();
    private NotificationManager mManager ;

    public static final String REST_MINUTES_KEY ="rest_minutes";
    /**
     * 0 stands for the alarm moment itself. Any other value is a count of minutes still to go, for
     * example 30 gives id 530.
     */
    private int restMinutes = 0;

    public SohurAlarmService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    @Override
    public void onCreate() {
        mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        super.onCreate();
    }
    public class ServiceBinder extends Binder {
        SohurAlarmService getService() {
            return SohurAlarmService.this;
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // show the notification, then stop
        restMinutes = intent.getIntExtra(REST_MINUTES_KEY, 0);
        showNotification();
        // START_NOT_STICKY keeps the system from restarting the service after it is killed, so
        // every notification comes from an explicit start that carries the extra.
        return Service.START_NOT_STICKY;
    }
    public void showNotification() {

        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code varies with restMinutes so each reminder keeps its own PendingIntent.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(getApplicationContext(),restMinutes+Const.CODE_NOTIFICATION_SOHUR_SERVICE, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String messageNotification;
        // With restMinutes 0 the fixed alarm text is shown. Otherwise the count is formatted into
        // the label, for example 15 minutes.
        if(restMinutes == 0){
            messageNotification  = getResources().getString(R.string.sohur_alarm);
        }else {
            messageNotification = String.format(getResources().getString(R.string.sohur_alarm_lbl), restMinutes);
        }

        Notification.Builder notification = new Notification.Builder(getApplicationContext());
        notification.setContentTitle(getResources().getString(R.string.title_activity_sohur));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification.setColor(getResources().getColor(android.R.color.transparent));
        }
        notification.setSmallIcon(R.mipmap.ic_launcher);
        notification.setWhen(System.currentTimeMillis());
        notification.setAutoCancel(true);
        notification.setContentIntent(pendingNotificationIntent);
        notification.setContentText(messageNotification);
        notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        notification.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
        // The pattern is alternating off/on durations in milliseconds: wait 0, vibrate 100, pause
        // 200, vibrate 300.
        notification.setVibrate(new long[]{0, 100, 200, 300});
        // build() exists only from API 16, so older versions use getNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mManager.notify(restMinutes+Const.CODE_NOTIFICATION_SOHUR_SERVICE, notification.build());
        }else{
            mManager.notify(restMinutes+Const.CODE_NOTIFICATION_SOHUR_SERVICE, notification.getNotification());
        }
        // Stopping right after posting leaves the notification in place, because it belongs to the
        // NotificationManager.
        stopSelf();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
