/*
 * Forwards an alarm broadcast to AlarmService. It takes StaticWakeLock, copies the title extra
 * (empty when absent) and starts the service wakefully, so the notification is posted while the
 * device is held awake.
 */
package com.ralmerel.adhantunisie.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ralmerel.adhantunisie.services.AlarmService;

public class SetupAlarmReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		StaticWakeLock.lockOn( context );
		String title="";
		if(intent.getExtras().containsKey(AlarmService.TITLE_KEY)){
			title=intent.getExtras().getString(AlarmService.TITLE_KEY);
			
		}
		Intent serviceIntent = new Intent(context, AlarmService.class);
		serviceIntent.putExtra(AlarmService.TITLE_KEY, title);
		
		startWakefulService(context, serviceIntent);
	}
}
