/*
 * Handles the broadcast that fires at a prayer time. It marks in preferences that the adhan has
 * played, then passes the prayer title, hour and minutes on to AdhanService. It also starts
 * SetAlarmForMonth and posts an AdhanTimeEvent on the default EventBus. Both services start
 * through the wakeful mechanism, so the device stays awake until each one releases its hold.
 */
package com.ralmerel.adhantunisie.receiver;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ralmerel.adhantunisie.adhanwidget.BigWidgetProvider;
import com.ralmerel.adhantunisie.adhanwidget.BigWidgetService;
import com.ralmerel.adhantunisie.event.AdhanTimeEvent;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.services.AdhanService;
import com.ralmerel.adhantunisie.services.SetAlarmForMonth;

import de.greenrobot.event.EventBus;

public class AdhanReceiver extends WakefulBroadcastReceiver{

	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Set first, so the flag is stored whatever extras the intent carries.
		PreferenceManager .getInstance(context) .setAdhanPlayed ( true );
		
		// When the intent carries no title, these defaults are forwarded as is: an empty title and
		// 0:00.
		String title="";
		int hour=0;
		int minutes=0;
		 // The title key alone decides whether the hour and minutes are read.
		 if(intent.getExtras().containsKey(AdhanService.TITLE_KEY)){
			 title=intent.getExtras().getString(AdhanService.TITLE_KEY);
			 hour= intent.getExtras().getInt("adhan_hour");
			 minutes= intent.getExtras().getInt("adhan_minutes");
			
		 }
		Intent serviceIntent = new Intent(context, AdhanService.class);
		serviceIntent.putExtra(AdhanService.TITLE_KEY, title);
		serviceIntent.putExtra("adhan_hour", hour);
		serviceIntent.putExtra("adhan_minutes", minutes);
		
		startWakefulService(context, serviceIntent);
		
		Intent alarmsIntent = new Intent(context, SetAlarmForMonth.class);
		
		startWakefulService(context, alarmsIntent);
		EventBus bus = EventBus.getDefault();
		// With an empty title the message reads "Adhan  is now", with a double space.
		bus.post(new AdhanTimeEvent("Adhan "+title+" is now"));
		
	
	}
	
	/**
	 * start widget update service
	 */
	private void startWidgetUpdate(Context context){
		// Collects the ids of every BigWidgetProvider widget and sends them to BigWidgetService in
		// one intent, so they are all redrawn together.
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context.getApplicationContext());
		// Get all ids
		ComponentName thisWidget = new ComponentName(context,
				BigWidgetProvider.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		// Build the intent to call the service
		
		Intent intent = new Intent(context.getApplicationContext(),
				BigWidgetService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		// Update the widgets via the service
		context.startService(intent);
	}
	
	
	
	
	

}
