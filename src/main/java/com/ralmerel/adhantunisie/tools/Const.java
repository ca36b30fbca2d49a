/*
 * Holds the app's shared constants: preference keys, default values, country and alert-type codes,
 * and request codes for PendingIntents and notifications. In the services, the ALERT_BEFORE keys
 * are read per prayer to get reminder minutes. CODE_NOTIFICATION_BEFORE_ADHAN and
 * CODE_NOTIFICATION_ADHAN are the request codes of the two scheduled broadcasts.
 * CODE_NOTIFICATION_SOHUR_SERVICE is the base to which SohurAlarmService adds its remaining
 * minutes.
 */
package com.ralmerel.adhantunisie.tools;

public class Const {

    public static final int Algerie = 8;
    public static final int Tunisie = 7;
    public static final int DEFAULT_ALERT_TYPE=1;//Default adhanSound
    public static final String DEFAULT_CITY="Tunis";
    /**
     * Stored as strings, although these are the same coordinates SetAlarmForMonth uses as its
     * numeric defaults.
     */
    public static final String DEFAULT_LATITUDE="36.811581";
    public static final String DEFAULT_LONGITUDE="10.142793";
    public static final String FR = "fr";

        /**
         * These keys are not final, so any code can reassign them at runtime. The final ones below
         * are fixed compile-time constants.
         */
        public static String KEY_SOUND_POWER_CONTROL="sound_power_control";
        public static String KEY_CUSTOM_ADHAN_FILE="custom_adhan_file";
        public static String KEY_RINGTONE_MODE="default_ringtone_mode";
        public static String KEY_SWITCH_TO_SILENT_MODE = "switch_silent_mode";
        public static String KEY_VIBRATE = "vibrate";
        public static String KEY_END_TIMES_SILENT_MODE = "end_time_silent_mode";

        /**
         * Preference keys under which the location and its timezone are stored.
         */
        public static final String KEY_LATITUDE="latitude",KEY_LONGITUDE="longitude";
        public static final String KEY_CITY="cityName";
        public static final String KEY_ALTITUDE="altitude";
        public static final String KEY_TIME_ZONE="timeZone";

        public static final String KEY_PLAY_ADHAN = "play_adhan";
        public static String KEY_LOCATION_METHOD="location_method";

        public static final String KEY_COUNTRY_CODE= ("countryCode");
        public static final String KEY_COUNTRY= ("countryName");

        /**
         * Keys for Ramadan and sohur settings. KEY_IMSAK_TYPE selects between IMSAK_IMSAK_TIMES
         * and IMSAK_FAJR_TIMES.
         */
        public static final String KEY_IS_RAMADHAN = "is_ramadhan";
        public static final String KEY_IMSAK_TYPE = "imsak_type";
        public static final String KEY_DONOT_NOTIFIED = "donot_notify";
        public static final String KEY_NOTIFIED = "can_notify";
        public static final String KEY_USER_MSG = "user_msg";
        public static final String KEY_SOHUR_ALARM1 = "sohur_alarm1";

        public static String KEY_IS_SOHUR_ACTIVATED = "is_sohur_activated";
        public static String KEY_SOHUR_BEFORE_MINUTES = "sohur_before_minutes";
        public static String KEY_SOHUR_BEFORE_IMSAK_MINUTES = "sohur_before_imsak_minutes";

        public static final String IS_FIRT_START = "isFirstStart";
        public static final String KEY_FIRST_ALARM_SERVICE_START = "isFirstAlarmSet";

   public static final int DEFAULT_FIRST_START = 0;
    /**
     * 0 minutes before a prayer means no reminder in SetAlarmForMonth, which only schedules one
     * for a value above 0.
     */
    public static final int DEFAULT_ALERT_BEFORE_MINUTES = 0;

    public static final String ADHAN_FILE_NAME = "adhan.mp3";
    public static String KEY_DB_VERSION_CODE = "db_version_code";

    /**
     * Codes for how an alert is delivered. DEFAULT_ALERT_TYPE above equals ALERT_TYPE_SOUND.
     */
    public static final int ALERT_TYPE_VIBRATE=0,ALERT_TYPE_SOUND=1,ALERT_TYPE_SILENT=2;
    public static int LOCATION_GPS=1 ,LOCATION_METEO = 2;

    /**
     * Request codes and notification ids. Their values differ so PendingIntents built with
     * different codes do not replace each other.
     */
    public static final int CODE_NOTIFICATION_NEXT_ADHAN = 200;
    public static final int CODE_NOTIFICATION_BEFORE_ADHAN = 811;
    public static final int CODE_NOTIFICATION_ADHAN = 910;
    public static final int CODE_RESET_RINGTONE= 913;

    public static final int IMSAK_IMSAK_TIMES = 1;
    public static final int IMSAK_FAJR_TIMES = 2;

    public static final int CODE_NOTIFICATION_ADHAN_SERVICE = 300;
    public static final int CODE_NOTIFICATION_ALARM_SERVICE = 400;

    /**
     * The base code of SohurAlarmService, which adds the remaining minutes to it.
     */
    public static final int CODE_NOTIFICATION_SOHUR_SERVICE = 500;
    public static final int CODE_NOTIFICATION_SOHUR = 10;

    public static final String ALERT_TYPE_FAJR ="TYPE_fajr";
    public static final String ALERT_TYPE_DHUHR ="TYPE_dhuhr";
    public static final String ALERT_TYPE_ASR="TYPE_asr";
    public static final String ALERT_TYPE_MAGHRIB="TYPE_maghrib";
    public static final String ALERT_TYPE_ISHA="TYPE_isha";
    public static final String ALERT_TYPE_SOBH="TYPE_sobh";

    /**
     * Preference keys whose stored values are minutes. SetAlarmForMonth reads the fajr, dhuhr,
     * asr, maghrib and isha ones when it schedules the next prayer.
     */
    public static final String ALERT_BEFORE_FAJR ="before_fajr";
    public static final String ALERT_BEFORE_SOBH ="before_sobh";
    public static final String ALERT_BEFORE_DHUHR ="before_dhuhr";
    public static final String ALERT_BEFORE_ASR="before_asr";
    public static final String ALERT_BEFORE_MAGHRIB="before_maghrib";
    public static final String ALERT_BEFORE_ISHA="before_isha";
    public static final String KEY_ALERT_BEFORE_IMSAK = "before_imsak";
}
