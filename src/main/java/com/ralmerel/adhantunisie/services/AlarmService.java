/*
 * Posts the status-bar notification for an alarm. onStartCommand keeps the title, and
 * showNotification clears this app's notifications, matches the title against prayer string
 * resources to read that prayer's alert type, and builds an Arabic message with the city name. It
 * notifies under Const.CODE_NOTIFICATION_ALARM_SERVICE with sound, vibration or neither, then
 * stops the service.
 */
package com.ralmerel.adhantunisie.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.activities.MainActivity;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.tools.Const;

public class AlarmService extends Service {

	
	// constant key for title
	public static final String TITLE_KEY="TITLE";
	 /**
	  * Assigned in onCreate and again in showNotification, so it is set whenever a notification is
	  * posted.
	  */
	 private NotificationManager mManager;
	 
	/**
	 * Kept across starts of the same instance; alertType changes only when a prayer branch
	 * matches.
	 */
	private String title="";
	private String Salat="" ;
	private int alertType=0;
	/**
	 * The binder object for the service
	 */
	private final IBinder mBinder = new ServiceBinder();

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		 mManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		super.onCreate();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	
		// An absent title keeps the previous one, which is empty on a fresh instance.
		if(intent.getStringExtra(TITLE_KEY)!=null){
			title=intent.getStringExtra(TITLE_KEY);
		}
		showNotification();
		return START_NOT_STICKY;
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	public void showNotification() {
		Intent notificationIntent = new Intent(getApplicationContext(),
				MainActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				);

		// The fixed request code and FLAG_UPDATE_CURRENT reuse one PendingIntent that opens
		// MainActivity, refreshing its extras on each call.
		PendingIntent pendingNotificationIntent = PendingIntent
				.getActivity(getApplicationContext(),
						Const.CODE_NOTIFICATION_ALARM_SERVICE, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		mManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted, not only earlier alarm ones.
		mManager.cancelAll();
		SharedPreferences preferences =PreferenceManager.getInstance(getApplicationContext()).getPreferences();
		
	   
		CharSequence prefixadhan= "\u0625\u0642\u062a\u0631\u0628 \u0645\u0648\u0639\u062f" ; 
		String villeName=PreferenceManager.getInstance(getApplicationContext()).getCityName();
		String Madina=" \u0628\u0645\u062f\u064a\u0646\u0629 ";
		// The same first-match order as AdhanService: sobh is tested before fajr, so a title
		// containing both takes the sobh preference.
		if(title.contains(this.getString(R.string.sobh))) {
			
			alertType=preferences.getInt("TYPE_sobh", 0);
			
			Salat= "\u0623\u0630\u0627\u0646 \u0627\u0644\u0635\u0628\u0640\u0640\u062d" ;
		} else if (title.contains(this.getString(R.string.dhuhr))) {
			alertType=preferences.getInt("TYPE_dhuhr", 0);
			
			Salat= "\u0623\u0630\u0627\u0646 \u0627\u0644\u0638\u0647\u0640\u0631" ;
		} else if (title.contains(this.getString(R.string.asr))) {
			alertType=preferences.getInt("TYPE_asr", 0);
			
			Salat= "\u0623\u0630\u0627\u0646 \u0627\u0644\u0639\u0635\u0640\u0640\u0631" ;
		} else if (title.contains(this.getString(R.string.maghrib))) {
			alertType=preferences.getInt("TYPE_maghrib", 0);
			
			Salat= "\u0623\u0630\u0627\u0646 \u0627\u0644\u0645\u063a\u0640\u0631\u0628" ;
		} else if (title.contains(this.getString(R.string.isha))) {
			alertType=preferences.getInt("TYPE_isha", 0);
			
			Salat= "\u0623\u0630\u0627\u0646 \u0627\u0644\u0639\u0634\u0640\u0640\u0640\u0627\u0621" ;
		} else if (title.contains(this.getString(R.string.fajr))) {
			alertType=preferences.getInt("TYPE_fajr", 0);
			
			Salat= "\u0623\u0630\u0627\u0646 \u0627\u0644\u0641\u062c\u0631" ;
		}
		 
		// The message is always the Arabic form, whatever the locale, and uses the city name even
		// when it is empty.
		String MessageNotification= prefixadhan+" "+Salat+Madina+ villeName;
		Notification.Builder notification =   new Notification.Builder(getApplicationContext());
		
		
		  
		
		
		    notification.setContentTitle(title);
			notification.setSmallIcon(R.mipmap.ic_launcher);
			notification.setWhen(System.currentTimeMillis());
			  // Auto-cancel makes a tap both open MainActivity and dismiss the notification.
			  notification.setAutoCancel(true);
			notification. setContentIntent(pendingNotificationIntent);
			  notification.setContentText(MessageNotification);
		if(alertType==Const.ALERT_TYPE_SOUND){
		    // Sound mode uses the default notification sound together with the default vibration
		    // and lights.
		    notification. setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)) ; 
			notification.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		}else if(alertType==Const.ALERT_TYPE_VIBRATE){
			 
			// Pattern: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
			notification.setVibrate(new long[] {0, 100, 200, 300});
		} else if (alertType==Const.ALERT_TYPE_SILENT) {
			;
		}
		
		// build() exists only from Jelly Bean; older releases use the deprecated getNotification,
		// which is why deprecation warnings are suppressed above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			mManager.notify(Const.CODE_NOTIFICATION_ALARM_SERVICE,
					notification.build());
		else {
			mManager.notify(Const.CODE_NOTIFICATION_ALARM_SERVICE, notification.getNotification());
		}
		// Stops after one notification; each alarm needs a new start of the service.
		this.stopSelf();
	}
	
	
		 
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
	
		super.onDestroy();
	}

	
	/**
	 * getService is package-private, so only classes in this package can get the instance from the
	 * binder.
	 */
	public class ServiceBinder extends Binder {

		AlarmService getService() {
			return AlarmService.this;
		}
	}
	
	

}
