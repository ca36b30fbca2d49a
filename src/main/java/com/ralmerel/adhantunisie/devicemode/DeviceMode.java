/*
 * Reads and sets the system ringer mode through AudioManager, and restores a ringer mode saved in
 * PreferenceManager. getInstance keeps one lazily created instance in a static field, but the
 * public constructor still allows separate instances.
 */
package com.ralmerel.adhantunisie.devicemode;

import android.content.Context;
import android.media.AudioManager;

import com.ralmerel.adhantunisie.preferences.PreferenceManager;

public class DeviceMode {

	private Context context;
	private AudioManager audioManager;

	private static DeviceMode DEVICE_MODE;

	public static DeviceMode getInstance(Context context){

		// Only the first caller's context is kept; contexts passed in later calls are ignored.
		if(DEVICE_MODE != null){
			return DEVICE_MODE;
		}else {
			DEVICE_MODE = new DeviceMode(context);
			return DEVICE_MODE;
		}
	}

	public DeviceMode(Context context) {
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public int getCurrentMode() {
		return audioManager.getRingerMode();
	}

	public void switchToSilent() {
		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	public void switchToVibrate() {
		audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	public void switchToNormal() {
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}

	public void revertToLastMode(){

		int lastMode = PreferenceManager.getInstance(context).getDefaultRingtoneMode();

		// Only silent, vibrate and normal are handled; any other stored value leaves the ringer
		// mode unchanged.
		switch (lastMode){
			case AudioManager.RINGER_MODE_SILENT: switchToSilent();
				break;
			case AudioManager.RINGER_MODE_VIBRATE: switchToVibrate();
				break;
			case AudioManager.RINGER_MODE_NORMAL: switchToNormal();
				break;
		}
	}
}
