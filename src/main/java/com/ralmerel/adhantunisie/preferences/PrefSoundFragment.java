/*
 * Builds the sound settings screen: a volume bar ranged to the music stream's maximum, a
 * silent-mode switch that enables its vibrate and end-time options, an adhan list, a test button
 * that plays the chosen adhan, and a picker that copies an audio file into the app folder and
 * stores its path. Every shared-preference change runs updateSummary, which rereads the custom
 * path, refreshes the summaries and rebuilds any live player. Playback raises the music stream to
 * the stored volume and puts the earlier volume back afterwards. Choosing a list entry clears the
 * custom path, so the list decides again.
 */
package com.ralmerel.adhantunisie.preferences;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Toast;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.quran.utils.LhachFilesManger;
import com.ralmerel.adhantunisie.tools.Const;
import com.ralmerel.adhantunisie.util.FileUtils;
import com.ralmerel.adhantunisie.widget.SeekBarPreference;

import java.io.File;
import java.net.URISyntaxException;

public class PrefSoundFragment extends PreferenceFragment implements
		OnSharedPreferenceChangeListener {
	private SeekBarPreference soundVolumPower;
	private SwitchPreference switch_silent_mode;
	private SeekBarPreference end_time_silent_mode;
	private ListPreference adhanList;
	private CheckBoxPreference vibratePreference;
	private Preference button;
	private Preference filePicker;
	private MediaPlayer mPlayer;
	private AudioManager audioManager;
	/**
	 * Overwritten in prepareplayer right after audioManager is set, so releaseAudio, which acts
	 * only once audioManager is set, writes back the volume read there rather than this 10.
	 */
	private int originalVolume = 10;

	private String path;

	private String customAdhanFile;
	private String name;
	/**
	 * Request code that onActivityResult matches to recognise the picker's answer.
	 */
	private static final int FILE_SELECT_CODE = 0;

	private static final String TAG = "PrefSoundFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.fragment_pref_sound);

		soundVolumPower = (SeekBarPreference) findPreference(Const.KEY_SOUND_POWER_CONTROL);
		switch_silent_mode = (SwitchPreference) findPreference(getString(R.string.pref_key_switch_silent_mode));
		adhanList = (ListPreference) findPreference(getResources().getString(
				R.string.pref_key_adhan));
		button = findPreference(getString(R.string.pref_key_test_adhan));

		end_time_silent_mode = (SeekBarPreference) findPreference(getString(R.string.pref_key_end_time_silent_mode));
		vibratePreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_vibrate));
		// The list stores an entry index as a string: a value of "1" shows entries[1], so the
		// value must parse as an int within the entries range.
		button.setSummary(""
				+ adhanList.getEntries()[Integer.valueOf(adhanList.getValue())]);

		// set range seekbar
		AudioManager am = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		soundVolumPower.setSummary(getString(R.string.max_volume_power) + " "
				+ maxVolume);

		// The bar's maximum equals the stream's, so the stored value stays within what
		// setStreamVolume accepts; a stream maximum of 15 gives a bar maximum of 15.
		soundVolumPower.setMax(maxVolume);

		// file chooser
		filePicker = findPreference(Const.KEY_CUSTOM_ADHAN_FILE);
		filePicker
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(
							Preference preference) {
						showFileChooser();

						return true;
					}
				});
		// init needs every field found above, and its updateSummary sets customAdhanFile before
		// any test press can read it.
		init();
	}

	private void init() {
		// This listener is registered once at creation, not on resume, so it still listens while
		// the file picker is in front; onDestroy removes it.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The player is built on the first press. Pressing while it plays stops and
				// releases it and restores the volume; the next press builds a fresh player,
				// because a stopped MediaPlayer cannot start again without being prepared.
				if (mPlayer == null) {
					prepareplayer();
				}

				// isPlaying is also false once the adhan has finished, so that press starts the
				// same player again rather than releasing it.
				if (mPlayer.isPlaying() == true) {
					mPlayer.stop();
					mPlayer.release();
					releaseAudio();
					mPlayer = null;
					button.setTitle(getResources().getString(
							R.string.test_adhan));
				} else {
					mPlayer.start();
					button.setTitle(getResources().getString(
							R.string.test_adhan_stop));
				}
				return true;
			}

		});

		updateSummary();
		toggleActivationSilentMode();
	}

	private void showFileChooser() {
		// Create the ACTION_GET_CONTENT Intent
		Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
		// Filter to only show results that can be "opened", such as a
		// file (as opposed to a list of contacts or timezones).
		getContentIntent.setType("audio/*");
		getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			startActivityForResult(
					Intent.createChooser(getContentIntent,
							"Select a Adhan audio file"), FILE_SELECT_CODE);
		} catch (ActivityNotFoundException ex) {
			// When no app can handle the intent, a short toast is shown and nothing is picked.
			Toast.makeText(getActivity(), "Please install a File Manager.",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void prepareplayer() {
		// A readable custom file takes priority over the list. List value 0 gives Tunis, 1
		// gives Madina, and any other value gives Mecca. customAdhanFile must already have been
		// read by updateSummary, which init() does.
		int adhanId = Integer.valueOf(adhanList.getValue());

		if (!new File(customAdhanFile).canRead()) {
			if (adhanId == 0) {
				mPlayer = MediaPlayer.create(getActivity(),
						R.raw.adhan_tunis);
			} else if (adhanId == 1) {
				mPlayer = MediaPlayer.create(getActivity(),
						R.raw.adhan_madina);
			} else {
				mPlayer = MediaPlayer.create(getActivity(),
						R.raw.adhan_haram_mecca);
			}
		} else {
			mPlayer = MediaPlayer.create(getActivity(),
					Uri.fromFile(new File(customAdhanFile)));

		}

		// The current music volume is saved before being replaced by the stored bar value, which
		// falls back to 15 when unset; flags 0 change the volume without showing the volume panel.
		audioManager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int customVolume = getPreferenceManager().getSharedPreferences().getInt(
				Const.KEY_SOUND_POWER_CONTROL, 15);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, customVolume,
				0);

		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// The stream already plays at customVolume: the player itself plays at full gain (0 to 1).
		mPlayer.setVolume(1.0f, 1.0f);
	}

	/**
	 * Puts back the music volume saved by prepareplayer; before any player has been built,
	 * audioManager is null and nothing changes.
	 */
	private void releaseAudio() {
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					originalVolume, 0);
		}
	}

	private void updateSummary() {
		try {
			Spannable text = new SpannableString(switch_silent_mode
					.getSummary());
			text.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
					text.length(), 0);
			switch_silent_mode.setSummary(text);

			customAdhanFile = filePicker.getPreferenceManager()
					.getDefaultSharedPreferences(getActivity())
					.getString(Const.KEY_CUSTOM_ADHAN_FILE, "");

			// Keeps the text after the last separator, so "/a/b/call.mp3" gives "call.mp3"; with
			// no separator, lastIndexOf returns -1 and the whole string is kept.
			name = customAdhanFile.substring(customAdhanFile
					.lastIndexOf(File.separatorChar) + 1, customAdhanFile
					.length());

			filePicker.setSummary(name);

			// With no custom file, both the list and the test button show the selected entry's
			// label; otherwise both show the file name.
			if (customAdhanFile.isEmpty()) {
				button.setSummary(""
						+ adhanList.getEntries()[Integer.valueOf(adhanList
								.getValue())]);

				adhanList.setSummary(""
						+ adhanList.getEntries()[Integer.valueOf(adhanList
								.getValue())]);
				button.setSummary(""
						+ adhanList.getEntries()[Integer.valueOf(adhanList
								.getValue())]);
			} else {

				button.setSummary(name);
				adhanList.setSummary(name);
				button.setSummary(name);

			}

			// releaseAudio runs before prepareplayer so that the volume prepareplayer saves is the
			// user's own, not the test volume, and the rebuilt player follows the new file or list
			// choice.
			if (mPlayer != null) {
				mPlayer.stop();
				releaseAudio();
				mPlayer.reset();
				mPlayer.release();
				prepareplayer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The vibrate and end-time options are usable only while the silent-mode switch is on.
	 */
	private void toggleActivationSilentMode() {
		if (switch_silent_mode.isChecked()) {
			vibratePreference.setEnabled(true);
			end_time_silent_mode.setEnabled(true);
			end_time_silent_mode.setTitleEnabled(true);
		} else {
			vibratePreference.setEnabled(false);
			end_time_silent_mode.setEnabled(false);
			end_time_silent_mode.setTitleEnabled(false);

		}

	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {

		if (key.equals(getResources()
				.getString(R.string.pref_key_switch_silent_mode))) {
			toggleActivationSilentMode();
		}
		if (key.equals(getResources().getString(R.string.pref_key_adhan))) {

			// A list choice wipes the custom path because prepareplayer prefers any readable
			// custom file over the list; the edit is stored before updateSummary below rereads the
			// path.
			sharedPreferences.edit().putString(Const.KEY_CUSTOM_ADHAN_FILE, "")
					.commit();
		}

		updateSummary();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		File fileSelected = null;
		switch (requestCode) {
		case FILE_SELECT_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// Get the Uri of the selected file
				Uri uri = data.getData();
				Log.d(TAG, "File Uri: " + uri.toString());
				// FileUtils turns the content Uri into a file path, and LhachFilesManger copies
				// that file into the app folder under its own name; the copy's absolute path, not
				// the source path, is what gets stored.
				path = null;
				try {
					path = FileUtils.getPath(getActivity(), uri);

					LhachFilesManger filemanager = LhachFilesManger
							.getInstance(getActivity());
					File file = new File(path);

					fileSelected = filemanager.copyFileInsideAppFolder(file,
							file.getName());

				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

				// A changed stored path fires onSharedPreferenceChanged, whose updateSummary shows
				// the file name; if the copy returned null, nothing is stored and the previous
				// choice stays.
				if (fileSelected != null) {

					filePicker
							.getPreferenceManager()
							.getDefaultSharedPreferences(getActivity())
							.edit()
							.putString(Const.KEY_CUSTOM_ADHAN_FILE,
									fileSelected.getAbsolutePath()).commit();

					// The summary then shows the picked source path rather than the copy's path.
					filePicker.setSummary(path);
					Log.i(TAG, "New File Path: " + fileSelected.getAbsolutePath());

				} else {
					Log.d(TAG, "last File Path: " + path);
				}

			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		// The volume is restored and the player released, so the next test press builds a new one.
		if (mPlayer != null) {
			releaseAudio();
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		super.onStop();
	};

	@Override
	public void onDestroy() {
		// Pairs with the registration in init, so the listener stays active across pause and
		// resume until the fragment is destroyed.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
}
