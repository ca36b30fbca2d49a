/*
 * Holds shared constants: a log tag, key names for adhan time and notification fields, request
 * codes and backend endpoints. Nothing here is computed at runtime.
 */
package com.ralmerel.adhantunisie.util;

/**
 * Defining Shared variables
 */
public class Constants {

    public static final String LOG_TAG = "Adhan_log";
    public static final String FEEDBACK_URL = "http://www.feedback.example/feedback-mobile";
    /**
     * These are only key names. Code that writes and reads the same value must use the same
     * constant, or the lookup misses.
     */
    public static final String ADHAN_HOUR = "adhan_hour";
    public static final String ADHAN_MINUTES = "adhan_minutes";

    /**
     * The notification group name is a fixed string, while the four following constants name the
     * fields read from a notification payload.
     */
    public static final String NOTIFICATION_GROUP = "adhanTunisie";
    public static final String NOTIFICATION_TITLE = "title";
    public static final String NOTIFICATION_MESSAGE = "message";
    public static final String NOTIFICATION_IMAGE = "image";
    public static final String NOTIFICATION_LINK = "link";

    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Register user API
     */
    public static final String REGISTRATION_TOKEN_URL = "http://backend.example/adhan/registre.php";

    public static final int NOTIFICATION_REQUEST_CODE = 100;
    /**
     * SenderID
     */
    public static final String defaultSenderId = "YOUR_SENDER_ID";
    private final String EXTRA_MESSAGE = "notification_msg";
    /**
     * API Ramadhan en cours
     */
    public static final String IS_RAMADHAN_URL = "http://backend.example/adhan/is_ramadhan.php";
}
