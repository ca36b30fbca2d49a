/*
 * Acts only when PreferenceManager reports Ramadhan. It then takes StaticWakeLock and hands the
 * "rest_minutes" extra to SohurAlarmService through a wakeful start; outside Ramadhan the
 * broadcast is ignored.
 */
package com.ralmerel.adhantunisie.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.services.SohurAlarmService;

public class SohurAlarmReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if( PreferenceManager.getInstance(context).isRamadhan() ) {
			StaticWakeLock.lockOn( context );
	
			// A missing extra is forwarded as 0 minutes.
			int resteMinute = 0 ;
			if( intent.getExtras().containsKey("rest_minutes")){
				resteMinute = intent.getExtras().getInt("rest_minutes") ;
			}
			
			Intent serviceIntent = new Intent(context, SohurAlarmService.class);
			serviceIntent.putExtra("rest_minutes", resteMinute) ;
			startWakefulService(context, serviceIntent);
		}
	}
}
