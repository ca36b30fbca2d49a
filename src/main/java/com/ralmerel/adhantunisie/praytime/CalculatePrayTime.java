/*
 * Computes one day's prayer times (Fajr, sunrise, Dhuhr, Asr, Maghrib, Isha) for the stored
 * location and exposes each as an hour, a minute and a Calendar on the requested date. All the
 * work runs from the constructor. init configures a PrayTimes instance from the stored method, Asr
 * and high-latitude preferences and computes the times twice, at sea level and at the stored
 * altitude. It then fills every result either from a per-town table lookup or from the computed
 * values, so callers only read the getters after construction.
 */
package com.ralmerel.adhantunisie.praytime;

import android.content.Context;

import com.ralmerel.adhantunisie.database.MeteoPrayTime;
import com.ralmerel.adhantunisie.praytime.Method.HighLatMethod;
import com.ralmerel.adhantunisie.praytime.PrayTimes.Time;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.tools.Const;
import com.ralmerel.adhantunisie.util.LocalCalendar;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CalculatePrayTime  {
	private Context mContext;
	private Calendar todayCalendar;
	private Calendar fajrCalendar;
	private Calendar chouroukCalendar;
	private Calendar dhuhrCalendar;
	private Calendar asrCalendar;
	private Calendar maghribCalendar;
	private Calendar ishaCalendar;
	private MeteoPrayTime meteoTodayPray;
	private PrayTimes pt;
	
	private int calcMode;
	private PreferenceManager preferenceManager;
	private final double latitude;
	private final double longitude;
	private final double altitude;
	/**
	 * Computed times in fractional hours keyed by prayer, at altitude 0; timesAltitude holds the
	 * same at the stored altitude and supplies the results on the computed path.
	 */
	private Map<Time, Double> times;
	private Map<Time, Double> timesAltitude;

	/**
	 * Indexed by calcMode - 1, so the order gives the stored preference its meaning: calcMode 1
	 * selects KARACHI and calcMode 8 selects ALGERIE.
	 */
	public static Method[] Methodes = {
			Method.KARACHI, Method.ISNA, Method.MWL, Method.MAKKAH, Method.EGYPT,
			Method.TEHRAN, Method.TUNISIE, Method.ALGERIE	};

	/**
	 * Indexed directly by the stored high-latitude preference, so 0 selects NONE.
	 */
	public static  HighLatMethod[] HighLatMethods = {HighLatMethod.NONE, HighLatMethod.NIGHT_MIDDLE, HighLatMethod.ONE_SEVENTH,
		HighLatMethod.ANGLE_BASED};
	
	/**
	 * These hour and minute fields mirror the prayer calendars and are re-read from them after
	 * each manual adjustment.
	 */
	private int fajrMinutes;
	private int fajrHour;
	private int chouroukMinutes;
	private int chouroukHour;
	private int dhuhrMinutes;
	private int dhuhrHour;
	private int asrMinutes;
	private int asrHour;
	private int maghribMinutes;
	private int maghribHour;
	private int ishaMinutes;
	private int ishaHour;
	

	public CalculatePrayTime(Context mContext, Calendar calForAlarmsDay) {
		this.mContext = mContext;
		// Kept as the caller's own instance, while the prayer calendars below are clones, so
		// setting their hours never changes the caller's calendar.
		this.todayCalendar = calForAlarmsDay;

		preferenceManager = PreferenceManager.getInstance(mContext);
		latitude = preferenceManager.getLatitude();
		longitude = preferenceManager.getLongitude();
		altitude = preferenceManager.getAltitude();

		// Each prayer's calendar is the requested day at 00 seconds; its hour and minute are set
		// below.
		fajrCalendar = (Calendar) calForAlarmsDay.clone();
		fajrCalendar.set(Calendar.SECOND, 0);
		fajrCalendar.set(Calendar.MILLISECOND, 0);
		chouroukCalendar = (Calendar) fajrCalendar.clone();
		dhuhrCalendar = (Calendar) fajrCalendar.clone();
		asrCalendar = (Calendar) fajrCalendar.clone();
		maghribCalendar = (Calendar) fajrCalendar.clone();
		ishaCalendar = (Calendar) fajrCalendar.clone();
		init();
	}

	private void init() {
		double timezone = LocalCalendar.getCalendar(mContext).getTimeZone().getOffset(
				LocalCalendar.getCalendar(mContext).getTimeInMillis())
				/ (1000 * 60 * 60);
		preferenceManager = PreferenceManager.getInstance(mContext);

		calcMode = preferenceManager.getCalcMode();
		int asrMethode = preferenceManager.getAsrMethode();
		int latitudeElevee = preferenceManager.getLatitudeElevee();

		// calcMode is 1-based here; a value of 0 or one above the array length throws
		// ArrayIndexOutOfBoundsException.
		pt = new PrayTimes(Methodes[calcMode - 1]);
		// The Asr preference starts at 0, so 0 gives factor 1 and 1 gives factor 2.
		pt.setAsrFactor(asrMethode + 1);
		pt.setHighLatMethod(HighLatMethods[latitudeElevee]);

		// Altitude 0 gives the sea-level baseline that setTimeByGps compares against the
		// stored-altitude times.
		Location location = new Location(latitude, longitude,  0);
		// Offsets must be tuned before getTimes so that they apply to both computations below.
		adjustByMethod(calcMode);
		times = pt.getTimes(todayCalendar,location);
		Location location2 = new Location(latitude, longitude, altitude);
		timesAltitude = pt.getTimes(todayCalendar,location2);
		// Only LOCATION_METEO takes the per-town table; any other location method uses the
		// computed times.
		if(preferenceManager.getLocationMethod() == Const.LOCATION_METEO){
			try {
				// Looks up rows for the stored city and the requested date; Calendar months start
				// at 0, hence the + 1.
				List<String[]> todayTimes = MeteoPrayTime.searchPrayTimesByTown(mContext,
						preferenceManager.getCityName(),
						todayCalendar.get(Calendar.DAY_OF_MONTH),
						todayCalendar.get(Calendar.MONTH) + 1,
						todayCalendar.get(Calendar.YEAR));
				// Only the first matching row is used; an empty result throws here and is handled
				// by the catch.
				this.meteoTodayPray = new MeteoPrayTime(todayTimes.get(0));
				setTimesByMeteo();
			} catch (Exception e) {
				// Any failure, including no matching row, falls back to the computed times and
				// stores the GPS method, so later instances skip the table lookup entirely.
				setTimeByGps();
				preferenceManager.setLocationMethod(Const.LOCATION_GPS);
			}
		}else{
			setTimeByGps();
		}
	}
	
	private void setTimeByGps(){
		double adjustFajr;
		double adjustMaghrib;
		
		// Both differences are in hours: how much the sea-level sunrise and Maghrib differ from
		// those at the stored altitude.
		adjustFajr = times.get(Time.SUNRISE) - timesAltitude.get(Time.SUNRISE);
		adjustMaghrib = times.get(Time.MAGHRIB) - timesAltitude.get(Time.MAGHRIB);

		// Both branches move Fajr earlier by the size of the difference. With sea-level sunrise
		// 6.50 and altitude sunrise 6.45, the difference is 0.05 h (3 minutes) and Fajr 5.20
		// becomes 5.15; a difference of -0.05 is added instead, which also gives 5.15.
		if (adjustFajr > 0){
			timesAltitude.put(Time.FAJR, timesAltitude.get(Time.FAJR) - adjustFajr);
		}else{
			timesAltitude.put(Time.FAJR, timesAltitude.get(Time.FAJR) + adjustFajr);
		}
		// Both branches likewise move Isha later by the size of the Maghrib difference, whatever
		// its sign.
		if (adjustMaghrib > 0){
			timesAltitude.put(Time.ISHA, timesAltitude.get(Time.ISHA) + adjustMaghrib);
		}else{
			timesAltitude.put(Time.ISHA, timesAltitude.get(Time.ISHA) - adjustMaghrib);
		}

		// Fajr
		setFajrHour(getHourFromArray(Util.toTime24(timesAltitude.get(Time.FAJR))));
		// Hour and minute are parsed separately from the same toTime24 text, which the two helpers
		// split on ':'.
		setFajrMinutes(getMinutesFromArray(Util.toTime24(timesAltitude.get(Time.FAJR))));
		
		// Only hour and minute are set; the date is the requested day's.
		fajrCalendar.set(Calendar.HOUR_OF_DAY, getFajrHour());
		fajrCalendar.set(Calendar.MINUTE, getFajrMinutes());

		// Sunrise
		setChouroukHour(getHourFromArray(Util.toTime24(timesAltitude.get(Time.SUNRISE))));
		setChouroukMinutes(getMinutesFromArray(Util.toTime24(timesAltitude.get(Time.SUNRISE))));
		
		chouroukCalendar.set(Calendar.HOUR_OF_DAY, getChouroukHour());
		chouroukCalendar.set(Calendar.MINUTE, getChouroukMinutes());

		// Dhuhr
		setDhuhrHour(getHourFromArray(Util.toTime24(timesAltitude.get(Time.DHUHR))));
		setDhuhrMinutes(getMinutesFromArray(Util.toTime24(timesAltitude.get(Time.DHUHR))));
		
		dhuhrCalendar.set(Calendar.HOUR_OF_DAY, getDhuhrHour());
		dhuhrCalendar.set(Calendar.MINUTE, getDhuhrMinutes());

		// Asr
		setAsrHour(getHourFromArray(Util.toTime24(timesAltitude.get(Time.ASR))));
		setAsrMinutes(getMinutesFromArray(Util.toTime24(timesAltitude.get(Time.ASR))));
		
		asrCalendar.set(Calendar.HOUR_OF_DAY, getAsrHour());
		asrCalendar.set(Calendar.MINUTE, getAsrMinutes());

		// Maghrib
		setMaghribHour(getHourFromArray(Util.toTime24(timesAltitude.get(Time.MAGHRIB))));
		setMaghribMinutes(getMinutesFromArray(Util.toTime24(timesAltitude.get(Time.MAGHRIB))));
		
		maghribCalendar.set(Calendar.HOUR_OF_DAY, getMaghribHour());
		maghribCalendar.set(Calendar.MINUTE, getMaghribMinutes());

		// Isha
		setIshaHour(getHourFromArray(Util.toTime24(timesAltitude.get(Time.ISHA))));
		setIshaMinutes(getMinutesFromArray(Util.toTime24(timesAltitude.get(Time.ISHA))));
		
		ishaCalendar.set(Calendar.HOUR_OF_DAY, getIshaHour());
		ishaCalendar.set(Calendar.MINUTE, getIshaMinutes());
		
		// Manual offsets run last, once every calendar holds its computed time, so they shift the
		// final values; the table path never calls this.
		adjustCustomPriereTime(calcMode);
	}
	

	/**
	 * Fajr, Dhuhr, Asr, Maghrib and Isha come from the table row, but sunrise still comes from the
	 * computed altitude times. No manual offsets are applied on this path.
	 */
	private void setTimesByMeteo(){
		// Fajr
		setFajrHour(getHourFromArray(meteoTodayPray.getFajr()));
		// Row times go through the same ':' splitting, so an unparseable part becomes 0.
		setFajrMinutes(getMinutesFromArray(meteoTodayPray.getFajr()));
		
		fajrCalendar.set(Calendar.HOUR_OF_DAY, getFajrHour());
		fajrCalendar.set(Calendar.MINUTE, getFajrMinutes());

		// Sunrise
		setChouroukHour(getHourFromArray(Util.toTime24(timesAltitude.get(Time.SUNRISE))));
		setChouroukMinutes(getMinutesFromArray(Util.toTime24(timesAltitude.get(Time.SUNRISE))));
		
		chouroukCalendar.set(Calendar.HOUR_OF_DAY, getChouroukHour());
		chouroukCalendar.set(Calendar.MINUTE, getChouroukMinutes());

		// Dhuhr
		setDhuhrHour(getHourFromArray(meteoTodayPray.getDhuhr()));
		setDhuhrMinutes(getMinutesFromArray(meteoTodayPray.getDhuhr()));
		
		dhuhrCalendar.set(Calendar.HOUR_OF_DAY, getDhuhrHour());
		dhuhrCalendar.set(Calendar.MINUTE, getDhuhrMinutes());

		// Asr
		setAsrHour(getHourFromArray(meteoTodayPray.getAsr()));
		setAsrMinutes(getMinutesFromArray(meteoTodayPray.getAsr()));
		
		asrCalendar.set(Calendar.HOUR_OF_DAY, getAsrHour());
		asrCalendar.set(Calendar.MINUTE, getAsrMinutes());

		// Maghrib
		setMaghribHour(getHourFromArray(meteoTodayPray.getMaghrib()));
		setMaghribMinutes(getMinutesFromArray(meteoTodayPray.getMaghrib()));
		
		maghribCalendar.set(Calendar.HOUR_OF_DAY, getMaghribHour());
		maghribCalendar.set(Calendar.MINUTE, getMaghribMinutes());

		// Isha
		setIshaHour(getHourFromArray(meteoTodayPray.getIsha()));
		setIshaMinutes(getMinutesFromArray(meteoTodayPray.getIsha()));
		
		ishaCalendar.set(Calendar.HOUR_OF_DAY, getIshaHour());
		ishaCalendar.set(Calendar.MINUTE, getIshaMinutes());
	}

	/**
	 * Every mode other than Tunisie leaves PrayTimes without per-prayer tuning.
	 */
	private void adjustByMethod(int calcMode){
		switch (calcMode) {
		case Const.Tunisie:
			// TUNISIE
			pt.tuneOffset(Time.FAJR, -1);
			pt.tuneOffset(Time.DHUHR, 7);
			pt.tuneOffset(Time.ISHA, 1); 
			pt.tuneOffset(Time.MAGHRIB, 2);
			break;
		}
	}

	/**
	 * Adds the user's per-prayer minute offsets only in the Tunisie and Algerie modes; in every
	 * other mode the offsets are ignored. Index 4 of the array, sunset, is never read.
	 */
	private void adjustCustomPriereTime(int calcMode){
		// adjust prayer times if selected by user
		// 1: Fajr
		// 2: Sunrise
		// 3: Dhuhr
		// 4: Asr
		// 5: [ Sunset ]
		// 6: Maghrib
		// 7: Isha
		// Adjustment Order [fajr chorouk Zouhr El Asr El Maghrib El Isha]
		int[] adjustCustomPriere = preferenceManager.getManuelAdjust();
		
		switch (calcMode) {
		case Const.Tunisie:
			// TUNISIE
			// adjust fajr time
			fajrCalendar.add(Calendar.MINUTE,
					adjustCustomPriere[0]);
			// Calendar.add carries across hours and days: Fajr 4:58 plus 5 gives 5:03, and Isha
			// 23:58 plus 5 gives 0:03 on the next date. For that reason the int fields are re-read
			// from the calendar rather than incremented.
			setFajrMinutes(fajrCalendar.get(Calendar.MINUTE));
			setFajrHour(fajrCalendar.get(Calendar.HOUR_OF_DAY));

			// adjust sunrise time
			chouroukCalendar.add(Calendar.MINUTE,
					adjustCustomPriere[1]);
			setChouroukMinutes(chouroukCalendar.get(Calendar.MINUTE));
			setChouroukHour(chouroukCalendar.get(Calendar.HOUR_OF_DAY));
			
			// adjust Dhuhr time
			dhuhrCalendar.add(Calendar.MINUTE,
					adjustCustomPriere[2]);
			setDhuhrMinutes(dhuhrCalendar.get(Calendar.MINUTE));
			setDhuhrHour(dhuhrCalendar.get(Calendar.HOUR_OF_DAY));

			// adjust Asr time
			asrCalendar.add(Calendar.MINUTE, adjustCustomPriere[3]);
			setAsrMinutes(asrCalendar.get(Calendar.MINUTE));
			setAsrHour(asrCalendar.get(Calendar.HOUR_OF_DAY));

			// adjust Maghrib time
			maghribCalendar.add(Calendar.MINUTE,
					adjustCustomPriere[5]);
			setMaghribMinutes(maghribCalendar.get(Calendar.MINUTE));
			setMaghribHour(maghribCalendar.get(Calendar.HOUR_OF_DAY));
			// adjust Isha time
			ishaCalendar.add(Calendar.MINUTE,
					adjustCustomPriere[6]);
			setIshaMinutes(ishaCalendar.get(Calendar.MINUTE));
			setIshaHour(ishaCalendar.get(Calendar.HOUR_OF_DAY));
			break;
			
		// For mode 8, fixed minutes are added on top of the user offsets: Fajr +1, sunrise +1,
		// Maghrib +2, Isha -1.
		case Const.Algerie:
			// ALGERIE
			// adjust fajr time
			fajrCalendar.add(Calendar.MINUTE,
					adjustCustomPriere[0] + 1);
			setFajrMinutes(fajrCalendar.get(Calendar.MINUTE));
			setFajrHour(fajrCalendar.get(Calendar.HOUR_OF_DAY));

			// adjust sunrise time
			chouroukCalendar.add(Calendar.MINUTE,
					adjustCustomPriere[1] + 1);
			setChouroukMinutes(chouroukCalendar.get(Calendar.MINUTE));
			setChouroukHour(chouroukCalendar.get(Calendar.HOUR_OF_DAY));

			// adjust Dhuhr time
			dhuhrCalendar.add(Calendar.MINUTE,
					adjustCustomPriere[2]);
			setDhuhrMinutes(dhuhrCalendar.get(Calendar.MINUTE));
			setDhuhrHour(dhuhrCalendar.get(Calendar.HOUR_OF_DAY));

			// adjust Asr time
			asrCalendar.add(Calendar.MINUTE, adjustCustomPriere[3]);
			setAsrMinutes(asrCalendar.get(Calendar.MINUTE));
			setAsrHour(asrCalendar.get(Calendar.HOUR_OF_DAY));

			// adjust Maghrib time
			maghribCalendar.add(Calendar.MINUTE,
					adjustCustomPriere[5] + 2);
			setMaghribMinutes(maghribCalendar.get(Calendar.MINUTE));
			setMaghribHour(maghribCalendar.get(Calendar.HOUR_OF_DAY));
			// adjust Isha time
			ishaCalendar.add(Calendar.MINUTE,
					adjustCustomPriere[6] - 1);
			setIshaMinutes(ishaCalendar.get(Calendar.MINUTE));
			setIshaHour(ishaCalendar.get(Calendar.HOUR_OF_DAY));
			break;
			
		}
	}

	/**
	 * Takes the text before the first ':' after removing spaces, so " 5 : 07" gives 5; null or
	 * non-numeric text yields 0 instead of an error.
	 */
	private int getHourFromArray(String salatTimes) {
		int hour = 0;
		try {
			hour = Integer.valueOf(salatTimes.replace(" ", "").split(":")[0]);
		} catch (Exception e) {
		}
		return hour;
	}

	/**
	 * Works like getHourFromArray on the part after the first ':', so "5:07" gives 7, and text
	 * without ':' gives 0.
	 */
	private int getMinutesFromArray(String salatTimes) {
		int minutes = 0;
		try {
			minutes = Integer.valueOf(salatTimes.replace(" ", "").split(":")[1]);
		} catch (Exception e) {
		}
		return minutes;
	}

	public int getFajrMinutes() {
		return fajrMinutes;
	}

	public void setFajrMinutes(int fajrMinutes) {
		this.fajrMinutes = fajrMinutes;
	}

	public int getFajrHour() {
		return fajrHour;
	}

	public void setFajrHour(int fajrHour) {
		this.fajrHour = fajrHour;
	}

	public int getChouroukMinutes() {
		return chouroukMinutes;
	}

	public void setChouroukMinutes(int chouroukMinutes) {
		this.chouroukMinutes = chouroukMinutes;
	}

	public int getChouroukHour() {
		return chouroukHour;
	}

	public void setChouroukHour(int chouroukHour) {
		this.chouroukHour = chouroukHour;
	}

	public int getDhuhrMinutes() {
		return dhuhrMinutes;
	}

	public void setDhuhrMinutes(int dhuhrMinutes) {
		this.dhuhrMinutes = dhuhrMinutes;
	}

	public int getDhuhrHour() {
		return dhuhrHour;
	}

	public void setDhuhrHour(int dhuhrHour) {
		this.dhuhrHour = dhuhrHour;
	}

	public int getAsrMinutes() {
		return asrMinutes;
	}

	public void setAsrMinutes(int asrMinutes) {
		this.asrMinutes = asrMinutes;
	}

	public int getAsrHour() {
		return asrHour;
	}

	public void setAsrHour(int asrHour) {
		this.asrHour = asrHour;
	}

	public int getMaghribMinutes() {
		return maghribMinutes;
	}

	public void setMaghribMinutes(int maghribMinutes) {
		this.maghribMinutes = maghribMinutes;
	}

	public int getMaghribHour() {
		return maghribHour;
	}

	public void setMaghribHour(int maghribHour) {
		this.maghribHour = maghribHour;
	}

	public int getIshaMinutes() {
		return ishaMinutes;
	}

	public void setIshaMinutes(int ishaMinutes) {
		this.ishaMinutes = ishaMinutes;
	}

	public int getIshaHour() {
		return ishaHour;
	}

	public void setIshaHour(int ishaHour) {
		this.ishaHour = ishaHour;
	}

	/**
	 * Returns the same calendar passed to the constructor, not a copy.
	 */
	public Calendar getTodayCalendar() {
		return todayCalendar;
	}

	public Calendar getFajrCalendar() {
		return fajrCalendar;
	}

	/**
	 * Replacing a calendar does not update the matching hour and minute fields.
	 */
	public void setFajrCalendar(Calendar fajrCalendar) {
		this.fajrCalendar = fajrCalendar;
	}

	public Calendar getChouroukCalendar() {
		return chouroukCalendar;
	}

	public void setChouroukCalendar(Calendar chouroukCalendar) {
		this.chouroukCalendar = chouroukCalendar;
	}

	public Calendar getDhuhrCalendar() {
		return dhuhrCalendar;
	}

	public void setDhuhrCalendar(Calendar dhuhrCalendar) {
		this.dhuhrCalendar = dhuhrCalendar;
	}

	public Calendar getAsrCalendar() {
		return asrCalendar;
	}

	public void setAsrCalendar(Calendar asrCalendar) {
		this.asrCalendar = asrCalendar;
	}

	public Calendar getMaghribCalendar() {
		return maghribCalendar;
	}

	public void setMaghribCalendar(Calendar maghribCalendar) {
		this.maghribCalendar = maghribCalendar;
	}

	public Calendar getIshaCalendar() {
		return ishaCalendar;
	}

	public void setIshaCalendar(Calendar ishaCalendar) {
		this.ishaCalendar = ishaCalendar;
	}
}
