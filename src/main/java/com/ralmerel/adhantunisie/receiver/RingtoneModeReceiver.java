/*
 * Restores the device's previous ringer mode through the DeviceMode singleton whenever its
 * broadcast arrives; nothing is read from the intent.
 */
package com.ralmerel.adhantunisie.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ralmerel.adhantunisie.devicemode.DeviceMode;

public class RingtoneModeReceiver  extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DeviceMode.getInstance( context ).revertToLastMode() ;		
	}

}
