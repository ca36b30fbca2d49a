/*
 * Turns an adhan trigger into a full-screen alert. onStartCommand stores the title and time, and
 * showNotification finds the prayer by matching the title against string resources and reads that
 * prayer's alert type from preferences. It builds a message in Arabic, English or French naming
 * the city, or the country if there is no usable city. Everything goes into a Bundle, and
 * startActivity launches AdhanAlertActivity with it and then stops the service, so each start does
 * its work once and ends.
 */
package com.ralmerel.adhantunisie.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.view.WindowManager;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.activities.AdhanAlertActivity;
import com.ralmerel.adhantunisie.activities.MainActivity;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.tools.Const;
import com.ralmerel.adhantunisie.tools.Languages;

public class AdhanService extends Service {

	
	// constant key for title
	public static final String TITLE_KEY="TITLE";
	
	/**
	 * These fields live as long as the service instance, so a later intent without a title reuses
	 * the previous title, hour and minutes.
	 */
	private String title="";
	private int hour = 0 ;
	private int minutes = 0 ;
	private String Salat="" ;
	/**
	 * Only assigned inside a matching prayer branch, so an unmatched title keeps the last value
	 * this instance held.
	 */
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
		// Returns the local binder, through which in-process clients get this instance via
		// getService.
		return mBinder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	
		// Hour and minutes are read only when a title is present; getInt gives 0 for a missing
		// key.
		if(intent.getStringExtra(TITLE_KEY)!=null){
			title=intent.getStringExtra(TITLE_KEY);
			hour= intent.getExtras().getInt("adhan_hour");
			minutes= intent.getExtras().getInt("adhan_minutes");
			
		}
		showNotification();
		// START_NOT_STICKY: if the process is killed, the system does not recreate the service to
		// redeliver anything.
		return START_NOT_STICKY;
	}

	public void showNotification() {
		Intent notificationIntent = new Intent(getApplicationContext(),
				MainActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				);
		PreferenceManager  mngr = PreferenceManager.getInstance(getApplicationContext()) ;
		
		
		SharedPreferences sharedPref =mngr.getPreferences();
		
		
		
		
		  
	 	   
		CharSequence prefixadhan= " \u062d\u0627\u0646 \u0627\u0644\u0622\u0646 \u0645\u0648\u0639\u062f" ; 
		String Madina=" \u0628\u0645\u062f\u064a\u0646\u0629 ";
		String mentaka=" \u0628\u0645\u0646\u0637\u0642\u0629 ";
		// The prefix defaults to the Arabic text. Only English and French locales replace it, so
		// every other language gets Arabic.
		if(Languages.getLocalLanguage(this).equals(Languages.ENGLISH)){
			prefixadhan= "It is now time for" ; 
		}else if(Languages.getLocalLanguage(this).equals(Languages.FRENCH)){
			prefixadhan="Il est maintenant l'heure de la";
		}
		
		 String countryName=mngr.getCountryName();
		 String cityName = mngr.getCityName();
		 
		 
		// Branches are tested in order with contains, and the first resource string found in the
		// title wins; a title containing both the sobh and fajr strings resolves to sobh.
		if (title.contains(this.getString(R.string.sobh))) {
			
			// A missing preference key yields alert type 0.
			alertType=sharedPref.getInt("TYPE_sobh", 0);
			
			Salat= "\u0623\u0630\u0627\u0646 \u0627\u0644\u0635\u0628\u0640\u0640\u062d" ;
			if(Languages.getLocalLanguage(this).equals(Languages.ENGLISH)){
				Salat= " Al-Subh prayer" ; 
			}else if(Languages.getLocalLanguage(this).equals(Languages.FRENCH)){
				Salat=" prière d'Al-Subh";
			}
			
			
		} else if (title.contains(this.getString(R.string.dhuhr))) {
			alertType=sharedPref.getInt("TYPE_dhuhr", 0);
			
			Salat= "\u0623\u0630\u0627\u0646 \u0627\u0644\u0638\u0647\u0640\u0631" ;
			if(Languages.getLocalLanguage(this).equals(Languages.ENGLISH)){
				Salat= " Al-Dhuhr prayer" ; 
			}else if(Languages.getLocalLanguage(this).equals(Languages.FRENCH)){
				Salat=" prière d'Al-Dhuhr";
			}
			
			
		} else if (title.contains(this.getString(R.string.asr))) {
			alertType=sharedPref.getInt("TYPE_asr", 0);
			
			Salat= "\u0623\u0630\u0627\u0646 \u0627\u0644\u0639\u0635\u0640\u0640\u0631" ;
			if(Languages.getLocalLanguage(this).equals(Languages.ENGLISH)){
				Salat= " Al-Asr prayer" ; 
			}else if(Languages.getLocalLanguage(this).equals(Languages.FRENCH)){
				Salat=" prière d'Al-Asr";
			}
			
			
		} else if (title.contains(this.getString(R.string.maghrib))) {
			alertType=sharedPref.getInt("TYPE_maghrib", 0);
			
			Salat= "\u0623\u0630\u0627\u0646 \u0627\u0644\u0645\u063a\u0640\u0631\u0628" ;
			if(Languages.getLocalLanguage(this).equals(Languages.ENGLISH)){
				Salat= " Al-Maghrib prayer" ; 
			}else if(Languages.getLocalLanguage(this).equals(Languages.FRENCH)){
				Salat=" prière d'Al-Maghrib";
			}
			
		} else if (title.contains(this.getString(R.string.isha))) {
			alertType=sharedPref.getInt("TYPE_isha", 0);
			
			Salat= "\u0623\u0630\u0627\u0646 \u0627\u0644\u0639\u0634\u0640\u0640\u0640\u0627\u0621" ;
			if(Languages.getLocalLanguage(this).equals(Languages.ENGLISH)){
				Salat= " Al-Isha prayer" ; 
			}else if(Languages.getLocalLanguage(this).equals(Languages.FRENCH)){
				Salat=" prière d'Al-Isha";
			}
			
		} else if (title.contains(this.getString(R.string.fajr))) {
			alertType=sharedPref.getInt("TYPE_fajr", 0);
			
			Salat= "\u0623\u0630\u0627\u0646 \u0627\u0644\u0641\u062c\u0631" ;
			if(Languages.getLocalLanguage(this).equals(Languages.ENGLISH)){
				Salat= " Al-Fajr prayer" ; 
			}else if(Languages.getLocalLanguage(this).equals(Languages.FRENCH)){
				Salat=" prière d'Al-Fajr";
			}
			
		}
		 
		 
		 
		 
			String MessageNotification ;
		 
		 // A city name longer than two characters is used. A shorter one, such as "" or a
		 // two-letter name, falls back to the country; "Sfax" (4 characters) would be shown as the
		 // city.
		 if(cityName.length()>2){  
			 
			 // Each language joins prayer and place its own way: the Arabic connector here, " at "
			 // in English and " à " in French. The country variants below use " en " in French.
			 MessageNotification= prefixadhan+" "+Salat+mentaka+cityName;
			 if(Languages.getLocalLanguage(this).equals(Languages.ENGLISH)){
				 MessageNotification= prefixadhan+" "+Salat+ " at " +cityName; 
				}else if(Languages.getLocalLanguage(this).equals(Languages.FRENCH)){
					MessageNotification=prefixadhan+" "+Salat+ " à " +cityName;
				}
					
		 }else{
			 
			 MessageNotification= prefixadhan+" "+Salat+Madina+ countryName;
			 if(Languages.getLocalLanguage(this).equals(Languages.ENGLISH)){
				 MessageNotification= prefixadhan+" "+Salat+   " at "   +countryName; 
				}else if(Languages.getLocalLanguage(this).equals(Languages.FRENCH)){
					MessageNotification=prefixadhan+" "+Salat+ " en " +countryName;
				}
		 }
	
	
		
		//Bundle of data
		
		Bundle mBundle = new Bundle();
		// The chosen adhan is stored as a string preference and parsed to an int; with no stored
		// value the default "0" gives 0.
		mBundle.putInt("adhanFileName", Integer.valueOf(sharedPref.getString(getResources().getString(R.string.pref_key_adhan), "0")));
		
		// ALERT_TYPE is written only when alertType equals one of the three constants; any other
		// value leaves the key out of the Bundle.
		if(alertType==Const.ALERT_TYPE_SOUND){
			mBundle.putInt("ALERT_TYPE", alertType);
		}else if(alertType==Const.ALERT_TYPE_VIBRATE){
			mBundle.putInt("ALERT_TYPE", alertType);
			
		} else if (alertType==Const.ALERT_TYPE_SILENT) {
			mBundle.putInt("ALERT_TYPE", Const.ALERT_TYPE_SILENT);
		}
		
		
		mBundle.putString("adhanTitle", title);
		mBundle.putInt("adhan_hour", hour);
		mBundle.putInt("adhan_minutes", minutes);
		mBundle.putString("adhanSubTitle",MessageNotification);
		
		
		// Runs after the alert type is set, so an active call always forces silent, overriding the
		// prayer's own setting.
		if(isCallActive(this))
			mBundle.putInt("ALERT_TYPE", Const.ALERT_TYPE_SILENT);
		startActivity(mBundle);
	}
	private void startActivity(Bundle mBundle) {
		Intent alertIntent = new Intent(this, AdhanAlertActivity.class);
		alertIntent.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		alertIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		  alertIntent.addFlags(WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON );
		  // NEW_TASK is needed because the activity is started from the application object, not
		  // from an activity.
		  alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  alertIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		  alertIntent.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		if (mBundle != null)
			alertIntent.putExtras(mBundle);
		getApplication().startActivity(alertIntent);

		// The service stops as soon as the alert is launched; the activity gets everything it
		// needs from the extras.
		this.stopSelf();
	}
	
	
	/**
	 * Check if the user is in a call
	 * 
	 * @param context
	 * @return true if the user is in a call
	 */
	public boolean isCallActive(Context context) {
	    // Only MODE_IN_CALL counts as a call; ringing or any other audio mode returns false.
	    AudioManager manager = (AudioManager) context.getSystemService(Service.AUDIO_SERVICE);
	    return manager.getMode() == AudioManager.MODE_IN_CALL;
	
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
	 * getService is package-private, so only classes in this package can reach the instance
	 * through the binder.
	 */
	public class ServiceBinder extends Binder {

		AdhanService getService() {
			return AdhanService.this;
		}
	}
	
		
	

	

}
