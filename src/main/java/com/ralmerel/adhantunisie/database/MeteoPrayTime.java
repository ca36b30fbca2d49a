/*
 * ORMLite-mapped row of the prayertimes table holding a gouv value, a day, month and year, and
 * five prayer-time fields, all as strings. Rows can be built from a ten-element string array, and
 * the time setters pass each value through formatPrayTime. Two static helpers run raw SQL through
 * the DAO from MeteoBaseHelper and return rows as string arrays rather than entity objects. Both
 * helpers return null when the query throws SQLException.
 */
package com.ralmerel.adhantunisie.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = MeteoPrayTime.TABLE_NAME)
public class MeteoPrayTime {

	@DatabaseField
	private int id;

	@DatabaseField
	private String gouv;

	@DatabaseField
	private String day;

	@DatabaseField
	private String month;

	@DatabaseField
	private String year;

	@DatabaseField
	private String fajr;
	@DatabaseField
	private String dhuhr;
	@DatabaseField
	private String asr;
	@DatabaseField
	private String maghrib;
	@DatabaseField
	private String isha;


	public MeteoPrayTime() {

	}

	// args: 0 id, 1 gouv, 2 day, 3 month, 4 year, 5 fajr, 6 dhuhr, 7 asr, 8 maghrib, 9 isha
	public MeteoPrayTime(String[] args) {
		setId(Integer.valueOf(args[0]));
		setGouv(args[1]);
		setDay(args[2]);
		setMonth(args[3]);
		setYear(args[4]);
		setFajr(args[5]);
		setDhuhr(args[6]);
		setAsr(args[7]);
		setMaghrib(args[8]);
		setIsha(args[9]);
	}

	public static final String TABLE_NAME = "prayertimes";

	public static final String GOUV = "gouv";
	public static final String DAY = "day";
	public static final String MONTH = "month";
	public static final String YEAR = "year";


	/**
	 * Matches gouv by substring and day, month and year by exact text. For example, town "Tun"
	 * with day 5 gives gouv like '%Tun%' and day = '5', so a day stored as '05' would not match.
	 * Each returned array holds one row's columns in table order.
	 */
	public static List<String[]> searchPrayTimesByTown(Context context, String town, int day, int month, int year) {


		List<String[]> list = null;

		try {
			Dao<MeteoPrayTime, Integer> prayTimesDao = MeteoBaseHelper.getHelper(context).getDao(MeteoPrayTime.class);
			// Only the town is bound through the ? placeholder; the three integers are
			// concatenated into the SQL as quoted text.
			String myQuery = "select * from " + TABLE_NAME + " where gouv like ? and " + MeteoPrayTime.DAY + " = '" + day + "' " +
					" and " + MeteoPrayTime.MONTH + " = '" + month + "' " +
					" and " + MeteoPrayTime.YEAR + " = '" + year + "'";
			GenericRawResults<String[]> rawResults = prayTimesDao.queryRaw(myQuery, "%" + town + "%");
			list = rawResults.getResults();
		} catch (SQLException e) {

			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Each returned array has a single element, one distinct gouv value.
	 */
	public static List<String[]> getAllTown(Context context) {

		List<String[]> list = null;

		try {
			Dao<MeteoPrayTime, Integer> prayTimesDao = MeteoBaseHelper.getHelper(context).getDao(MeteoPrayTime.class);
			String myQuery = "SELECT DISTINCT gouv FROM " + TABLE_NAME;
			GenericRawResults<String[]> rawResults = prayTimesDao.queryRaw(myQuery);
			list = rawResults.getResults();
		} catch (SQLException e) {

			e.printStackTrace();
		}

		return list;
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGouv() {
		return gouv;
	}

	public void setGouv(String gouv) {
		this.gouv = gouv;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getFajr() {
		return fajr;
	}

	public void setFajr(String fajr) {
		// Values passed through the time setters are stored with the 'h' and 'mn' markers stripped
		// by formatPrayTime.
		this.fajr = formatPrayTime(fajr);
	}

	public String getDhuhr() {
		return dhuhr;
	}

	public void setDhuhr(String dhuhr) {
		this.dhuhr = formatPrayTime(dhuhr);
	}

	public String getAsr() {
		return asr;
	}

	public void setAsr(String asr) {
		this.asr = formatPrayTime(asr);
	}

	public String getMaghrib() {
		return maghrib;
	}

	public void setMaghrib(String maghrib) {
		this.maghrib = formatPrayTime(maghrib);
	}

	public String getIsha() {
		return isha;
	}

	public void setIsha(String isha) {
		this.isha = formatPrayTime(isha);

	}

	/**
	 * If the text contains 'h', every 'h' and then every 'mn' is removed, so "04h32mn" becomes
	 * "0432mn" and then "0432". Text without 'h' is returned unchanged even if it contains 'mn'. A
	 * null argument throws NullPointerException.
	 */
	private String formatPrayTime(String date) {
		if (date.contains("h")) {
			return date.replace("h", "").replace("mn", "");
		} else {
			return date;
		}
	}


}
