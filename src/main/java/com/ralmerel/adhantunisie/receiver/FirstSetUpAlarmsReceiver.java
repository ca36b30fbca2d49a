/*
 * Rebuilds the alarm schedule when its broadcast arrives. SetAlarmForMonth is started as a wakeful
 * service, while SohurAlarms computes and registers its alarms inline on the receiver thread. An
 * AdhanTimeEvent saying "Time changed" is then posted on the default EventBus for any subscriber.
 */
package com.ralmerel.adhantunisie.receiver;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.ralmerel.adhantunisie.adhanwidget.BigWidgetProvider;
import com.ralmerel.adhantunisie.adhanwidget.BigWidgetService;
import com.ralmerel.adhantunisie.event.AdhanTimeEvent;
import com.ralmerel.adhantunisie.services.SetAlarmForMonth;
import com.ralmerel.adhantunisie.tools.SohurAlarms;

import de.greenrobot.event.EventBus;

public class FirstSetUpAlarmsReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d("AlertStatus", "FirstSetUpAlarmsReceiver");
		Intent alarmsIntent = new Intent(context, SetAlarmForMonth.class);
		startWakefulService(context, alarmsIntent);
		
		// calculate is called before preRegisterAlarms, and both run synchronously inside
		// onReceive rather than in a service.
		SohurAlarms sohur = new SohurAlarms( context );
		sohur.calculate() ;
		sohur.preRegisterAlarms() ;
		
		EventBus bus = EventBus.getDefault();
		// Posted after both scheduling steps have been started, so subscribers hear of it once the
		// new alarms are requested.
		bus.post(new AdhanTimeEvent("Time changed"));
		
	}
	
	/**
	 * start widget update service
	 */
	private void startWidgetUpdate(Context context) {
		// The same widget refresh as in AdhanReceiver: every BigWidgetProvider id goes to
		// BigWidgetService in one startService call.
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
