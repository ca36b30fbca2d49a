/*
 * Takes StaticWakeLock and then starts FullWakeUpService with a plain startService, because this
 * receiver does not extend WakefulBroadcastReceiver.
 */
package com.ralmerel.adhantunisie.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralmerel.adhantunisie.services.FullWakeUpService;

public class WakeLockReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		StaticWakeLock.lockOn( context );
		Intent service = new Intent( context , FullWakeUpService.class) ;
		context.startService(service) ;
	}

}
