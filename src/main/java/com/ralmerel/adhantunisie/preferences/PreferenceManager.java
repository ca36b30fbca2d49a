package com.ralmerel.adhantunisie.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.Log;

import com.ralmerel.adhantunisie.BuildConfig;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.devicemode.DeviceMode;
import com.ralmerel.adhantunisie.services.SetAlarmForMonth;
import com.ralmerel.adhantunisie.tools.Const;

/**
 * A Singleton SharedPreferences manage class.
 */
public class PreferenceManager {
    /**
     * The first caller's Context is kept for the life of the process. Later calls to getInstance
     * ignore their argument, so every lookup of string resources uses that first Context.
     */
    private static PreferenceManager preferenceManager;
    private Context context;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;

    /**
     * Get an instance of PreferenceManager.
     *
     * @param mContext , a Context instance.
     * @return an instance of PreferenceManager.
     */
    public static PreferenceManager getInstance(Context mContext) {
        if (preferenceManager != null)
            return preferenceManager;
        else {
            preferenceManager = new PreferenceManager(mContext);
            return preferenceManager;
        }
    }

    public SharedPreferences getPreferences() {
        return sharedpreferences;
    }

    /**
     * Constructor of the class which
     * initialise the default preferences,
     * if it's the first app startup.
     *
     * @param mContext , a Context instance.
     */

    private PreferenceManager(Context mContext) {
        context = mContext;
        sharedpreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // One editor is created here and shared by every setter. Any put staged on it is written
        // by whichever commit runs next, even if a different method makes that commit.
        editor = sharedpreferences.edit();
        // verif si c'est le premier lancement
        if (sharedpreferences.getBoolean("isFirstStart", true)) {
            // initi with default
            editor.putBoolean("isFirstStart", false);
            // The isFirstStart=false put above is not committed on its own. It is persisted by the
            // commit at the end of initDefaultPreferences, so it must be staged before that call.
            initDefaultPreferences();
            Log.d("AlertStatus", "First times");
        }
    }

    /**
     * Initialize default preferences.
     */

    private void initDefaultPreferences() {
        // The current device ringer mode is recorded as the baseline that getDefaultRingtoneMode
        // later returns.
        editor.putInt(Const.KEY_RINGTONE_MODE, new DeviceMode(getContext()).getCurrentMode());
        editor.putBoolean("play_adhan", true);
        editor.putInt("imsak_type", 1);
        editor.putInt("isFirstAlarmSet", 0);
        editor.putInt("TYPE_fajr", 1);
        editor.putInt("TYPE_fajr", 1);
        editor.putInt("TYPE_sobh", 2);
        editor.putInt("TYPE_dhuhr", 1);
        editor.putInt("TYPE_asr", 1);
        editor.putInt("TYPE_maghrib", 1);
        editor.putInt("TYPE_isha", 1);
        editor.putInt("before_fajr", 0);
        editor.putInt("before_sobh", 0);
        editor.putInt("before_dhuhr", 0);
        editor.putInt("before_asr", 0);
        editor.putInt("before_maghrib", 0);
        editor.putInt("before_isha", 0);
        // Coordinates are stored as strings. The getters parse them with Double.valueOf, which
        // throws NumberFormatException on a non-numeric value.
        editor.putString("latitude", "36.811581");
        editor.putString("longitude", "10.142793");
        editor.putString("altitude", "0.0");
        editor.putString("cityName", "Tunis");
        editor.putString("countryName", "Tunis");
        editor.putString("timeZone", "Africa/Tunis");
        editor.putBoolean("is_ramadhan", false);
        editor.putBoolean("sohur_alarm1", false);
        if (BuildConfig.FLAVOR.equals("tunisie"))
            editor.putString(context.getResources().getString(R.string.pref_key_mode_calcul), "7");
        else if (BuildConfig.FLAVOR.equals("algerie"))
            editor.putString(context.getResources().getString(R.string.pref_key_mode_calcul), "8");
        // These keys are the ones the settings ListPreferences use, and ListPreference stores its
        // values as strings. That is why the int-like values are written with putString and parsed
        // on read.
        editor.putString(context.getResources().getString(R.string.pref_key_asr_methode), "0");
        editor.putString(context.getResources().getString(R.string.pref_key_latitude_elevee), "3");
        editor.putString(context.getResources().getString(R.string.pref_key_adhan), "0");
        editor.putString(context.getResources().getString(R.string.pref_key_calendar), "-1");
        editor.putString(context.getResources().getString(R.string.pref_key_langue), "2");
        editor.putBoolean("can_notify", true);
        editor.putBoolean("donot_notify", false);
        editor.putBoolean("user_msg", false);
        editor.putInt(Const.KEY_SOHUR_BEFORE_MINUTES, 10);
        editor.putInt(Const.KEY_SOHUR_BEFORE_IMSAK_MINUTES, 30);
        editor.putBoolean(Const.KEY_IS_SOHUR_ACTIVATED, true);
        editor.putInt(Const.KEY_LOCATION_METHOD, Const.LOCATION_GPS);
        editor.putInt(Const.KEY_DB_VERSION_CODE, 2);
        // commit() writes synchronously, so the defaults are stored before the alarm service is
        // started just below and reads them.
        editor.commit();
        // This runs only on first start, so alarms are registered once with the default location
        // and settings.
        registerAlarms();
    }

    /**
     * Launch the service which set all alarms
     * for the current month.
     */
    private void registerAlarms() {
        Log.d("AlertStatus", "FirstSetUpAlarmsReceiver");
        // launch service de registers
        Intent alarmsIntent = new Intent(context, SetAlarmForMonth.class);
        context.startService(alarmsIntent);
    }

    /**
     * A method to update an int value.
     *
     * @param key,   the preference key.
     * @param value, the attached int value.
     * @return the value given in parameter.
     */

    public int updatePreferenceKey(String key, int value) {
        // This writes synchronously. The value is returned so a caller can store and use it in one
        // expression.
        editor.putInt(key, value);
        editor.commit();
        return value;
    }

    /**
     * Get an int value from it's key.
     *
     * @param key,the preference key.
     * @return the corresponding preference int value.
     */

    public int getIntKeyValue(String key) {
        // This returns 0 when the key is absent. It throws ClassCastException if the key holds a
        // non-int value.
        return sharedpreferences.getInt(key, 0);
    }

    /**
     * Get Hijri Calendar Adjustment.
     *
     * @return the value of the Hijri Calendar Adjustment.
     */

    public int getHijriCalendarAdjust() {
        // There is no catch here. A non-integer string throws NumberFormatException. When the key
        // is absent, the result is -1.
        return Integer.valueOf(sharedpreferences.getString(context.getResources().getString(R.string.pref_key_calendar), "-1"));
    }

    /**
     * Get an array of all manual adjustment values.
     *
     * @return an int array of manual adjustment values.
     */

    public int[] getManuelAdjust() {
        int fajr = Integer.valueOf(sharedpreferences.getString(context.getResources().getString(R.string.pref_key_fajr_manuel_adjustement), "0"));
        int chorouk = Integer.valueOf(sharedpreferences.getString(context.getResources().getString(R.string.pref_key_chorouk_manuel_adjustement), "0"));
        int dhuhr = Integer.valueOf(sharedpreferences.getString(context.getResources().getString(R.string.pref_key_dhuhr_manuel_adjustement), "0"));
        int asr = Integer.valueOf(sharedpreferences.getString(context.getResources().getString(R.string.pref_key_asr_manuel_adjustement), "0"));
        int maghrib = Integer.valueOf(sharedpreferences.getString(context.getResources().getString(R.string.pref_key_maghrib_manuel_adjustement), "0"));
        int isha = Integer.valueOf(sharedpreferences.getString(context.getResources().getString(R.string.pref_key_isha_manuel_adjustement), "0"));
        int sohor = 0;

        // The order is fajr, chorouk, dhuhr, asr, sohor, maghrib, isha. Index 4 is always 0
        // because sohor has no adjustment key, so callers must index by this position.
        return new int[]{fajr, chorouk, dhuhr, asr, sohor, maghrib, isha};
    }

    /**
     * Get the manual adjustment text for all prayers
     * and separe them by ','
     *
     * @return the comma separated manual adjustment values
     */

    public String getManuelAdjustString() {
        int fajr = Integer.valueOf(sharedpreferences.getString(context.getResources().getString(R.string.pref_key_fajr_manuel_adjustement), "0"));
        int chorouk = Integer.valueOf(sharedpreferences.getString(context.getResources().getString(R.string.pref_key_chorouk_manuel_adjustement), "0"));
        int dhuhr = Integer.valueOf(sharedpreferences.getString(context.getResources().getString(R.string.pref_key_dhuhr_manuel_adjustement), "0"));
        int asr = Integer.valueOf(sharedpreferences.getString(context.getResources().getString(R.string.pref_key_asr_manuel_adjustement), "0"));
        int maghrib = Integer.valueOf(sharedpreferences.getString(context.getResources().getString(R.string.pref_key_maghrib_manuel_adjustement), "0"));
        int isha = Integer.valueOf(sharedpreferences.getString(context.getResources().getString(R.string.pref_key_isha_manuel_adjustement), "0"));
        // The string holds six values with no sohor slot, for example "0,0,5,0,-2,0". Its
        // positions therefore differ from getManuelAdjust after asr.
        return fajr + "," + chorouk + "," + dhuhr + "," + asr + "," + maghrib + "," + isha;
    }

    /**
     * Get the current latitude of the current location.
     *
     * @return the double value of the latitude.
     */
    public double getLatitude() {
        // When the key is absent, this returns 0.0. The first-start defaults mean that only
        // happens if the key was removed afterwards.
        return Double.valueOf(sharedpreferences.getString("latitude", "0"));
    }

    /**
     * Get the current longitude of the current location.
     *
     * @return the double value of the longitude.
     */
    public double getLongitude() {
        return Double.valueOf(sharedpreferences.getString("longitude", "0"));
    }

    /**
     * A setter of a new Latitude value.
     *
     * @param latitude,the new Latitude value.
     */
    public void setLatitude(String latitude) {
        editor.putString("latitude", latitude);
        editor.commit();
    }

    /**
     * Get the current altitude of the current location.
     *
     * @return the double value of the altitude.
     */
    public double getAltitude() {
        return Double.valueOf(sharedpreferences.getString("altitude", "0"));
    }

    /**
     * A setter of a new Altitude value.
     *
     * @param altitude ,the new Altitude value.
     */

    public void setAltitude(double altitude) {
        // The double is stored through string concatenation, for example 12.5 becomes "12.5", so
        // getAltitude can parse it back.
        editor.putString("altitude", altitude + "");
        editor.commit();
    }

    /**
     * A setter of a new Longitude value.
     *
     * @param longitude ,the new Longitude value.
     */

    public void setLongitude(String longitude) {
        editor.putString("longitude", longitude);
        editor.commit();
    }

    /**
     * Get Calculation mode.
     *
     * @return the current calculation mode.
     */

    public int getCalcMode() {
        int calcMode = 0;

        try {
            // Any failure, including a non-numeric string, yields 0. An absent key also yields 0
            // rather than the value written at first start.
            calcMode = Integer.valueOf(sharedpreferences.getString(context.getResources().getString(R.string.pref_key_mode_calcul), "0"));
        } catch (Exception e) {

        }
        return calcMode;
    }

    /**
     * Get Asr Methode index.
     *
     * @return the current asr methode.
     */

    public int getAsrMethode() {

        int asrMethode = 0;

        try {
            asrMethode = Integer.valueOf(sharedpreferences.getString(context.getResources().getString(R.string.pref_key_asr_methode), "0"));
        } catch (Exception e) {
        }

        return asrMethode;
    }

    /**
     * Get the latitude mode index.
     *
     * @return the latitude mode index.
     */

    public int getLatitudeElevee() {
        int latitudeElevee = 0;

        try {
            latitudeElevee = Integer.valueOf(sharedpreferences.getString(context.getResources().getString(R.string.pref_key_latitude_elevee), "0"));
        } catch (Exception e) {

        }

        return latitudeElevee;
    }

    /**
     * Get the current app language.
     *
     * @return the App language.
     */

    public String getLanguage() {
        String language = "2";

        try {
            // The catch means any read failure falls back to "2", the same value as the absent-key
            // default.
            language = sharedpreferences.getString(context.getResources().getString(R.string.pref_key_langue), "2");
        } catch (Exception e) {
        }

        return language;
    }

    /**
     * Get the current city name.
     *
     * @return the city name value.
     */

    public String getCityName() {
        // "NS" is returned only when cityName is absent. Initialization writes "Tunis".
        return sharedpreferences.getString("cityName", "NS");
    }

    /**
     * An setter for the new City name.
     *
     * @param name ,the new City name.
     */

    public void setCityName(String name) {
        editor.putString("cityName", name);
        editor.commit();

    }

    /**
     * Get the current country name.
     *
     * @return the country value.
     */
    public String getCountryName() {
        return sharedpreferences.getString("countryName", "Tunis");
    }

    /**
     * A setter a the new country name.
     *
     * @param name ,the country name.
     */

    public void setCountryName(String name) {
        editor.putString("countryName", name);
        editor.commit();
    }

    /**
     * Get country code.
     *
     * @return the country code value.
     */

    public String getCountryCode() {
        // First-start initialization does not write countryCode, so this returns "TN" until
        // setCountryCode is called.
        return sharedpreferences.getString("countryCode", "TN");
    }

    /**
     * A setter of a new timezone.
     *
     * @param name ,the timezone value.
     */
    public void setTimeZone(String name) {
        editor.putString("timeZone", name);
        editor.commit();
    }

    /**
     * Get the stored timezone.
     *
     * @return the timezone information.
     */
    public String getTimeZone() {
        return sharedpreferences.getString("timeZone", "Africa/Tunis");
    }

    /**
     * A setter for a new Country Code.
     * @param name ,the country code value.
     */

    public void setCountryCode(String name) {
        // The value is committed immediately. Other setters that use commit() follow the same
        // pattern.
        editor.putString("countryCode", name);
        editor.commit();
    }

    /**
     * Set on to the isFirstAlarmSet preference to
     * mean that the alarm service registration has been done.
     */
    public void setFirstStartAlarmService() {
        // 1 marks that alarm registration has been done. Initialization writes 0.
        editor.putInt("isFirstAlarmSet", 1);
        editor.commit();
    }

    /**
     * A setter for the "is Ramadhan" preference.
     * @param yes ,a boolean variable.
     */

    public void setIsRamadhan(boolean yes) {
        editor.putBoolean("is_ramadhan", yes);
        editor.commit();
    }

    /**
     * A setter for a new Hijri Calendar Adjustment.
     * @param adjust ,the new adjustment value.
     */

    public void setHijriCalendarAdjustWith(String adjust) {
        editor.putString(context.getResources().getString(R.string.pref_key_calendar), adjust);
        editor.commit();
    }

    /**
     * Return true if it's ramadhan, or false if not.
     * @return the "is_ramadhan" preference value.
     */

    public boolean isRamadhan() {
        return sharedpreferences.getBoolean("is_ramadhan", false);
    }

    /**
     * A setter for the "sohur_alarm1" preference.
     * It's used to store the activation of the deactivation
     * of the imsak alarm.
     * @param yes ,a boolean variable.
     */

    public void setSohurAlarm1(boolean yes) {
        editor.putBoolean("sohur_alarm1", yes);
        editor.commit();
    }

    /**
     * A getter for the "sohur_alarm1" preference.
     * @return the boolean value of the sohur_alarm1.
     */

    public boolean getSohurAlarm1() {
        return sharedpreferences.getBoolean("sohur_alarm1", false);
    }

    /**
     * A setter for the "Minutes before Imsak" preference.
     * This preference is used to store the minutes to be elapsed
     * before the Imsak prayer.
     * @param value ,the preference value.
     */

    public void setMinutesBeforeImsak(int value) {
        editor.putInt(Const.KEY_SOHUR_BEFORE_IMSAK_MINUTES, value);
        editor.commit();
    }

    /**
     * Return Minutes before Imsak.
     * @return the int value of this preferences.
     */

    public int getMinutesBeforeImsak() {
        return sharedpreferences.getInt(Const.KEY_SOHUR_BEFORE_IMSAK_MINUTES, 30);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Return if the adhan is play, or not.
     * @return ,the "play_adhan" preference value.
     */

    public boolean canPlayAdhan() {
        return sharedpreferences.getBoolean("play_adhan", true);
    }

    /**
     * A setter to change the "play_adhan" preference value.
     * @param canPlay ,the new "play_adhan" preference value.
     */

    public void setAdhanPlayed(boolean canPlay) {
        editor.putBoolean("play_adhan", canPlay);
        editor.commit();
    }

    /**
     * A setter for the "can_notify" preference.
     * This preference is used to store the response of the user,
     * to notify the user or not.
     * @param notify , the response of the user.
     */

    public void setNotified(boolean notify) {
        editor.putBoolean("can_notify", notify);
        editor.commit();
    }

    /**
     * A getter for the "can_notify" preference.
     * This preference is used to store the response of the user,
     * to notify the user or not.
     * @return "can_notify" preference value.
     */

    public boolean getNotified() {
        // The false fallback applies only when the key is absent. Initialization writes true.
        return sharedpreferences.getBoolean("can_notify", false);
    }

    /**
     * A setter for the "donot_notify" preference.
     * This preference is used to store the response of the user,
     * to do not notify the user.
     * @param notify ,the response of the user. A boolean variable.
     */

    public void setDontNotify(boolean notify) {
        editor.putBoolean("donot_notify", notify);
        editor.commit();
    }

    /**
     * A getter for the "donot_notify" preference.
     * This preference is used to store the response of the user,
     * to do not notify the user.
     * @return ,the "donot_notify" preference value.
     */
    public boolean getDontNotify() {
        return sharedpreferences.getBoolean("donot_notify", false);
    }

    /**
     * A setter for the KEY_SOHUR_BEFORE_MINUTES preference value.
     * @param value ,the KEY_SOHUR_BEFORE_MINUTES preference value.
     */

    public void setSohurBeforeMinutes(int value) {
        editor.putInt(Const.KEY_SOHUR_BEFORE_MINUTES, value);
        editor.commit();
    }

    /**
     * A getter for the KEY_SOHUR_BEFORE_MINUTES preference value.
     * @return ,the KEY_SOHUR_BEFORE_MINUTES preference value.
     */

    public int getSohurBeforeMinutes() {
        return sharedpreferences.getInt(Const.KEY_SOHUR_BEFORE_MINUTES, 10);
    }

    /**
     * A setter for the "user_msg" preference,
     * which is used to store the response of the user showing the
     * information message.
     * @param value ,the given value by the user.
     */
    public void setUserLookedMsg(boolean value) {
        editor.putBoolean("user_msg", value);
        editor.commit();
    }

    /**
     * A getter for the "user_msg" preference.
     * @return the "user_msg" preference value.
     */

    public boolean getUserLookedMsg() {
        return sharedpreferences.getBoolean("user_msg", false);
    }

    /**
     * A setter for the (KEY_IS_SOHUR_ACTIVATED)is sohur activated preference.
     * @param value ,the boolean value of the sohur activation preference.
     */

    public void setSohurActivated(boolean value) {
        editor.putBoolean(Const.KEY_IS_SOHUR_ACTIVATED, value);
        editor.commit();
    }

    /**
     * A getter for the KEY_IS_SOHUR_ACTIVATED,the is sohur activated preference.
     * @return the boolean value of the is sohur activated preference value.
     */

    public boolean isSohurActivated() {
        // The false fallback applies only when the key is absent. Initialization writes true.
        return sharedpreferences.getBoolean(Const.KEY_IS_SOHUR_ACTIVATED, false);
    }

    /**
     * A setter for the location method preference,
     * which would be Gps or Network.
     * Values below 2 are stored as 1.
     * @param method , the location method. A int value
     */
    public void setLocationMethod(int method) {

        // Any value below 2, including 0 and negatives, is stored as 1. Values of 2 or more are
        // stored unchanged.
        if (method < 2)
            method = 1;


        editor.putInt(Const.KEY_LOCATION_METHOD, method);
        editor.commit();
    }

    /**
     * A getter for the location method.
     * @return the preference value of the location method.
     */

    public int getLocationMethod() {
        return sharedpreferences.getInt(Const.KEY_LOCATION_METHOD, 1);
    }

    /**
     * A setter for the database version.
     * @param db_version ,a int variable.
     */

    public void setDbVersion(int db_version) {
        editor.putInt(Const.KEY_DB_VERSION_CODE, db_version);
        editor.commit();
    }

    /**
     * A getter for the database version.
     * @return the database version. An int value
     */

    public int getDbVersion() {
        return sharedpreferences.getInt(Const.KEY_DB_VERSION_CODE, 2);
    }

    /**
     * A setter for the Default RingTone Mode preference.
     * @param ringtoneMode the default device ringtone mode.
     */

    public void setDefaultRingtoneMode(int ringtoneMode) {
        editor.putInt(Const.KEY_RINGTONE_MODE, ringtoneMode);
        editor.commit();
    }

    /**
     * A getter for the Default RingTone Mode preference.
     * @return the Default RingTone Mode value.
     */

    public int getDefaultRingtoneMode() {
        // RINGER_MODE_NORMAL is returned only when no mode was recorded.
        return sharedpreferences.getInt(Const.KEY_RINGTONE_MODE, AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * A getter for the Sound Volume Value preference.
     * @return the Sound Volume Value preference value.
     */

    public int getSoundVolumValue() {
        // This returns 15 when the key is unset. Nothing in this class writes this key.
        return sharedpreferences.getInt(Const.KEY_SOUND_POWER_CONTROL, 15);
    }

    /**
     * A getter for the End Time Silent Mode value.
     * @return the End Time Silent Mode value.
     */

    public int getEndTimesSilentMode() {
        // This returns 15 when the key is unset. Nothing in this class writes this key.
        return sharedpreferences.getInt(Const.KEY_END_TIMES_SILENT_MODE, 15);
    }

    /**
     * A getter for the IS Switch To Silent Mode activated preference value.
     * @return the IS Switch To Silent Mode activated preference value.
     */

    public boolean isSwitchToSilentModeActivated() {
        return sharedpreferences.getBoolean(Const.KEY_SWITCH_TO_SILENT_MODE, false);
    }

    public boolean isVibrateOnSilentMode() {
        return sharedpreferences.getBoolean(Const.KEY_VIBRATE, false);
    }


    /**
     * A getter for the customed adhan file path preference value.
     * @return the customed adhan file path preference value.
     */

    public String getCustomAdhanPath() {
        return sharedpreferences.getString(Const.KEY_CUSTOM_ADHAN_FILE, "");
    }


}
