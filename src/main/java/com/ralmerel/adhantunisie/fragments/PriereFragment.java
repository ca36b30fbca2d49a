/*
 * Shows one day's prayer times and each prayer's alert settings, for the date given by the
 * "add_day" argument counted from the local calendar. onCreateView inflates the layout, binds the
 * views and starts a worker thread that builds a CalculatePrayTime, then posts to a main-looper
 * Handler. refreshView then sets the alert-type icons, and getTime fills in the times and the
 * offset labels. Tapping a prayer's type button cycles its stored alert type, and tapping its row
 * opens a PopupAlertTimes for that prayer's "before_" key. Alert state lives in PreferenceManager
 * under "TYPE_" and "before_" keys, which these methods read back each time rather than keep in
 * fields.
 */
package com.ralmerel.adhantunisie.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.activities.SohurActivity;
import com.ralmerel.adhantunisie.praytime.CalculatePrayTime;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.tools.Const;
import com.ralmerel.adhantunisie.tools.PopupAlertTimes;
import com.ralmerel.adhantunisie.util.LocalCalendar;

import java.util.Calendar;

public class PriereFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * The seven time labels are filled as "HH:mm" by getTime; imsak has no alert button, row or
	 * offset label of its own.
	 */
	private TextView fajr_times;
	private TextView sobh_times;
	private TextView dhuhr_times;
	private TextView asr_times ;
	private TextView maghreb_times;
	private TextView isha_times ;
	private TextView imsak_times;
	/**
	 * Each alert-type button's icon mirrors the prayer's "TYPE_" preference: sound, vibreur or
	 * sound_off.
	 */
	private ImageButton fajr_alertType;
	private ImageButton sobh_alertType ;
	private ImageButton dhuhr_alertType;
	private ImageButton asr_alertType;
	private ImageButton maghreb_alertType;
	private ImageButton isha_alertType;
	/**
	 * Clickable rows; a tap opens the offset popup for that prayer's "before_" key.
	 */
	private LinearLayout fajr_alert;
	private LinearLayout sobh_alert;
	private LinearLayout dhuhr_alert;
	private LinearLayout asr_alert;
	private LinearLayout maghreb_alert;
	private LinearLayout isha_alert;
	/**
	 * Offset labels show "-N" for a "before_" value of N, and are hidden when N is 0.
	 */
	private TextView fajr_before_alert;
	private TextView sobh_before_alert;
	private TextView dhuhr_before_alert;
	private TextView asr_before_alert;
	private TextView maghreb_before_alert;
	private TextView isha_before_alert;
	
	private PreferenceManager preferenceManager;
	private CalculatePrayTime calculatePrayTime;
	private double latitude;
	private double longitude;
	private Calendar calendar;
	private View rootView;
	/**
	 * Bound to the main looper, so handleMessage runs refreshView on the thread that owns the
	 * views, even though the message is sent from the worker thread; the message's what value is
	 * not read.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) 
    {  
        @Override  
        public void handleMessage(Message msg) { 
            refreshView();
        }  
  
    }; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// calendar is set only here, and only when arguments were supplied; getTime and the worker
		// thread both read it.
		if (getArguments() != null) {
			int addedDays = getArguments().getInt("add_day", 0);
			calendar  = LocalCalendar.getCalendar(getActivity());
			// Calendar.add normalises across month and year ends, so add_day 1 on 31 December
			// gives 1 January of the next year, and a negative value moves back.
			calendar.add(Calendar.DAY_OF_YEAR, addedDays);
		}
		preferenceManager = PreferenceManager.getInstance(getActivity());
	    latitude = preferenceManager.getLatitude();
		longitude = preferenceManager.getLongitude();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		 // The fields are bound before the worker thread starts, because the handler's refreshView
		 // writes to them.
		 rootView = inflater.inflate(R.layout.fragment_priere_s, container, false);

		fajr_times = (TextView) rootView.findViewById(R.id.fajr_times);
		imsak_times = (TextView) rootView.findViewById(R.id.imsak_times);
		sobh_times = (TextView) rootView.findViewById(R.id.sobh_times);
		dhuhr_times = (TextView) rootView.findViewById(R.id.dhuhr_times);
		asr_times = (TextView) rootView.findViewById(R.id.asr_times);
		maghreb_times = (TextView) rootView.findViewById(R.id.maghreb_times);
		isha_times = (TextView) rootView.findViewById(R.id.isha_times);

		fajr_alertType = (ImageButton) rootView.findViewById(R.id.fajr_alertType);
		sobh_alertType = (ImageButton) rootView.findViewById(R.id.sobh_alertType);
		dhuhr_alertType = (ImageButton) rootView.findViewById(R.id.dhuhr_alertType);
		asr_alertType = (ImageButton) rootView.findViewById(R.id.asr_alertType);
		maghreb_alertType = (ImageButton) rootView.findViewById(R.id.maghreb_alertType);
		isha_alertType = (ImageButton) rootView.findViewById(R.id.isha_alertType);

		fajr_alert = (LinearLayout) rootView.findViewById(R.id.fajr_alert);
		sobh_alert = (LinearLayout) rootView.findViewById(R.id.sobh_alert);
		dhuhr_alert = (LinearLayout) rootView.findViewById(R.id.dhuhr_alert);
		asr_alert = (LinearLayout) rootView.findViewById(R.id.asr_alert);
		maghreb_alert = (LinearLayout) rootView.findViewById(R.id.maghreb_alert);
		isha_alert = (LinearLayout) rootView.findViewById(R.id.isha_alert);

		fajr_before_alert = (TextView) rootView.findViewById(R.id.fajr_before_times);
		sobh_before_alert = (TextView) rootView.findViewById(R.id.sobh_before_times);
		dhuhr_before_alert = (TextView) rootView.findViewById(R.id.dhuhr_before_times);
		asr_before_alert = (TextView) rootView.findViewById(R.id.asr_before_times);
		maghreb_before_alert = (TextView) rootView.findViewById(R.id.maghreb_before_times);
		isha_before_alert = (TextView) rootView.findViewById(R.id.isha_before_times);
		
		fajr_alert.setOnClickListener(this);
		sobh_alert.setOnClickListener(this);
		dhuhr_alert.setOnClickListener(this);
		asr_alert.setOnClickListener(this);
		maghreb_alert.setOnClickListener(this);
		isha_alert.setOnClickListener(this);
		fajr_alertType.setOnClickListener(this);
		sobh_alertType.setOnClickListener(this);
		dhuhr_alertType.setOnClickListener(this);
		asr_alertType.setOnClickListener(this);
		maghreb_alertType.setOnClickListener(this);
		isha_alertType.setOnClickListener(this);
		
		// The prayer-time calculation starts off the main thread; only the handler message brings
		// the result back to the views.
		Thread thread = new Thread( new Runnable() {

			@Override
			public void run() {
				// Gives the worker thread a Looper of its own before CalculatePrayTime is built on
				// it.
				Looper.prepare();
				try {
					
					calculatePrayTime = new CalculatePrayTime(getActivity(), calendar);
					// Sent only if the constructor returns; if it throws, the catch drops the
					// error and the view keeps its layout defaults.
					handler.sendEmptyMessage(1);

				} catch (Throwable e) {
				}
				
			}
		});
		thread.start();
		

		return rootView;
	}
	
	/**
	 * Sets the icons before the times, and reloads the coordinates from preferences so they match
	 * what the times are computed from.
	 */
	private void refreshView() {
		 setImageAlertType("TYPE_fajr", fajr_alertType);
		 setImageAlertType("TYPE_sobh", sobh_alertType);
		 setImageAlertType("TYPE_dhuhr", dhuhr_alertType);
		 setImageAlertType("TYPE_asr", asr_alertType);
		 setImageAlertType("TYPE_maghrib", maghreb_alertType);
		 setImageAlertType("TYPE_isha", isha_alertType);
		 
		latitude = preferenceManager.getLatitude();
		longitude = preferenceManager.getLongitude();
		getTime(calendar);
	}

	/**
	 * Rebuilds CalculatePrayTime on the calling thread for the given date, then writes every time
	 * label and ends with updateTv so the offset labels match too.
	 */
	public void getTime(Calendar calendar) {
		
		calculatePrayTime = new CalculatePrayTime(getActivity(), calendar);
		
		Calendar cal = LocalCalendar.getCalendar(getActivity());
		// Copies the date rather than changing the caller's calendar, then sets the time to fajr
		// before stepping back.
		cal.setTime(calendar.getTime());
		cal.set(Calendar.HOUR_OF_DAY, calculatePrayTime.getFajrHour());
		cal.set(Calendar.MINUTE, calculatePrayTime.getFajrMinutes());
		// Stepping back borrows across the hour and the day: with a 10-minute offset, fajr 04:05
		// gives imsak 03:55, and fajr 00:05 gives 23:55.
		cal.add(Calendar.MINUTE, -SohurActivity.IMSAK_BEFORE_FAJR_TIME);
		
		// "%02d" pads single digits, so hour 3 and minute 5 print as "03:05".
		imsak_times.setText(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY))+ ":"
				+ String.format("%02d", cal.get(Calendar.MINUTE)));
		
		fajr_times.setText(String.format("%02d", calculatePrayTime.getFajrHour()) + ":"
								+ String.format("%02d", calculatePrayTime.getFajrMinutes()));

		// The sobh row shows the values from getChouroukHour and getChouroukMinutes.
		sobh_times.setText(String.format("%02d", calculatePrayTime.getChouroukHour()) + ":"
								+ String.format("%02d", calculatePrayTime.getChouroukMinutes()));

		dhuhr_times.setText(String.format("%02d", calculatePrayTime.getDhuhrHour())
								+ ":"
								+ String.format("%02d", calculatePrayTime.getDhuhrMinutes()));

		asr_times.setText(String.format("%02d", calculatePrayTime.getAsrHour()) + ":"
								+ String.format("%02d", calculatePrayTime.getAsrMinutes()));

		maghreb_times.setText(String.format("%02d", calculatePrayTime.getMaghribHour())
								+ ":"
								+ String.format("%02d", calculatePrayTime.getMaghribMinutes()));

		isha_times.setText(String.format("%02d", calculatePrayTime.getIshaHour()) + ":"
								+ String.format("%02d", calculatePrayTime.getIshaMinutes()));
		
		updateTv();
		
	}
	
	/**
	 * Refreshes all six offset labels from the stored "before_" values; for example, a before_fajr
	 * of 15 shows "-15" and makes the label visible.
	 */
	public void updateTv() {
		
		fajr_before_alert.setText("-"+ preferenceManager.getIntKeyValue("before_fajr"));
		
		if (preferenceManager.getIntKeyValue("before_fajr") == 0) {
			hideTv(fajr_before_alert);
		} else {
			showTv(fajr_before_alert);
		}
		
		sobh_before_alert.setText("-"+ preferenceManager.getIntKeyValue("before_sobh"));
		if (preferenceManager.getIntKeyValue("before_sobh") == 0) {
			hideTv(sobh_before_alert);
		} else {
			showTv(sobh_before_alert);
		}

		dhuhr_before_alert.setText("-"+ preferenceManager.getIntKeyValue("before_dhuhr"));
		if (preferenceManager.getIntKeyValue("before_dhuhr") == 0) {
			hideTv(dhuhr_before_alert);
		} else {
			showTv(dhuhr_before_alert);
		}

		asr_before_alert.setText("-"+ preferenceManager.getIntKeyValue("before_asr"));
		if (preferenceManager.getIntKeyValue("before_asr") == 0) {
			hideTv(asr_before_alert);
		} else {
			showTv(asr_before_alert);
		}

		maghreb_before_alert
				.setText("-"+ preferenceManager.getIntKeyValue("before_maghrib"));
		if (preferenceManager.getIntKeyValue("before_maghrib") == 0) {
			hideTv(maghreb_before_alert);
		} else {
			showTv(maghreb_before_alert);
		}

		isha_before_alert.setText("-"+ preferenceManager.getIntKeyValue("before_isha"));
		if (preferenceManager.getIntKeyValue("before_isha") == 0) {
			hideTv(isha_before_alert);
		} else {
			showTv(isha_before_alert);
		}
		
	}
	
	/**
	 * Refreshes just the label for keyString, so a single changed offset can be redrawn; a key
	 * that matches none of the six changes nothing.
	 */
	public void updateTv(String keyString) {
		
		if (keyString.equals("before_fajr")) {
			fajr_before_alert.setText("-"+ preferenceManager.getIntKeyValue("before_fajr"));
			if (preferenceManager.getIntKeyValue("before_fajr") == 0) {
				hideTv(fajr_before_alert);
			} else {
				showTv(fajr_before_alert);
			}
		} else if (keyString.equals("before_sobh")) {
			sobh_before_alert.setText("-"+ preferenceManager.getIntKeyValue("before_sobh"));
			if (preferenceManager.getIntKeyValue("before_sobh") == 0) {
				hideTv(sobh_before_alert);
			} else {
				showTv(sobh_before_alert);
			}
		} else if (keyString.equals("before_dhuhr")) {
			dhuhr_before_alert.setText("-"+ preferenceManager.getIntKeyValue("before_dhuhr"));
			if (preferenceManager.getIntKeyValue("before_dhuhr") == 0) {
				hideTv(dhuhr_before_alert);
			} else {
				showTv(dhuhr_before_alert);
			}

		} else if (keyString.equals("before_asr")) {
			asr_before_alert.setText("-"+ preferenceManager.getIntKeyValue("before_asr"));
			if (preferenceManager.getIntKeyValue("before_asr") == 0) {
				hideTv(asr_before_alert);
			} else {
				showTv(asr_before_alert);
			}
		} else if (keyString.equals("before_maghrib")) {
			maghreb_before_alert
					.setText("-"+ preferenceManager.getIntKeyValue("before_maghrib"));
			if (preferenceManager.getIntKeyValue("before_maghrib") == 0) {
				hideTv(maghreb_before_alert);
			} else {
				showTv(maghreb_before_alert);
			}
		} else if (keyString.equals("before_isha")) {
			isha_before_alert.setText("-"+ preferenceManager.getIntKeyValue("before_isha"));
			if (preferenceManager.getIntKeyValue("before_isha") == 0) {
				hideTv(isha_before_alert);
			} else {
				showTv(isha_before_alert);
			}
		}
		
		
	}
	
	/**
	 * GONE rather than INVISIBLE, so a hidden offset label takes no space in the row.
	 */
	private void hideTv(View v) {
	
		v.setVisibility(View.GONE);
	}
	
	private void showTv(View v) {
		
		v.setVisibility(View.VISIBLE);
	}
	
	public Calendar getCalendar() {
		return calendar;
	}

	/**
	 * Reloads the preference manager and coordinates before storing the calendar, so all three
	 * belong to the same moment.
	 */
	private void setCalendar(Calendar calendar) {
		
		preferenceManager = PreferenceManager.getInstance(getActivity());
		latitude = preferenceManager.getLatitude();
		longitude = preferenceManager.getLongitude();
		this.calendar = calendar;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	
	/**
	 * Each prayer has two targets: its alert-type button cycles the "TYPE_" preference, and its
	 * row opens a popup for the "before_" offset with the prayer's localised name.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.fajr_alertType:
			toggleAlertType("TYPE_fajr", fajr_alertType);
			break;

		case R.id.fajr_alert:
			 new PopupAlertTimes(this).init().withSalat("before_fajr", getString(R.string.fajr)).show();
			break;
			
		case R.id.sobh_alertType:
			toggleAlertType("TYPE_sobh", sobh_alertType);
			break;
			
		case R.id.sobh_alert:
			new PopupAlertTimes(this).init().withSalat("before_sobh", getString(R.string.sobh)).show();
			break;
		case R.id.dhuhr_alertType:
			toggleAlertType("TYPE_dhuhr", dhuhr_alertType);
			break;
		case R.id.dhuhr_alert:
			new PopupAlertTimes(this).init().withSalat("before_dhuhr", getString(R.string.dhuhr)).show();
			break;
		case R.id.asr_alertType:
			toggleAlertType("TYPE_asr", asr_alertType);
			break;
		case R.id.asr_alert:
			new PopupAlertTimes(this).init().withSalat("before_asr", getString(R.string.asr)).show();
			break;
		case R.id.maghreb_alertType:
			// The maghreb views pair with preference keys spelled "maghrib".
			toggleAlertType("TYPE_maghrib", maghreb_alertType);
			break;
		case R.id.maghreb_alert:
			new PopupAlertTimes(this).init().withSalat("before_maghrib", getString(R.string.maghrib)).show();
			break;
		case R.id.isha_alertType:
			toggleAlertType("TYPE_isha", isha_alertType);
			break;
		case R.id.isha_alert:
			new PopupAlertTimes(this).init().withSalat("before_isha", getString(R.string.isha)).show();
			break;

		default:
			break;
		}
		
	}
	/**
	 * Cycles sound to vibrate to silent to sound, saving the next value and then setting the
	 * matching icon. Only the first matching branch runs, so one tap moves exactly one step; a
	 * stored value matching none of the three leaves both the preference and the icon unchanged.
	 */
	private void toggleAlertType(String keyString, ImageButton button) {
		
		if(preferenceManager.getIntKeyValue(keyString) == Const.ALERT_TYPE_SOUND) {
			preferenceManager.updatePreferenceKey(keyString, Const.ALERT_TYPE_VIBRATE);
			button.setImageResource(R.drawable.vibreur);
		}else if(preferenceManager.getIntKeyValue(keyString) == Const.ALERT_TYPE_VIBRATE) {
			preferenceManager.updatePreferenceKey(keyString, Const.ALERT_TYPE_SILENT);
			button.setImageResource(R.drawable.sound_off);
		}else if(preferenceManager.getIntKeyValue(keyString) == Const.ALERT_TYPE_SILENT) {
			preferenceManager.updatePreferenceKey(keyString, Const.ALERT_TYPE_SOUND);
			button.setImageResource(R.drawable.sound);
		}
	}
	
/**
 * Same mapping as toggleAlertType but read-only, so refreshView can show the stored type without
 * changing it; a value matching none of the three leaves the layout's icon.
 */
private void setImageAlertType(String keyString, ImageButton button) {
		
		if(preferenceManager.getIntKeyValue(keyString) == Const.ALERT_TYPE_SOUND) {
			button.setImageResource(R.drawable.sound);
		}else if(preferenceManager.getIntKeyValue(keyString) == Const.ALERT_TYPE_VIBRATE) {
			button.setImageResource(R.drawable.vibreur);
		}else if(preferenceManager.getIntKeyValue(keyString) == Const.ALERT_TYPE_SILENT) {
			button.setImageResource(R.drawable.sound_off);
		}
	}
}
