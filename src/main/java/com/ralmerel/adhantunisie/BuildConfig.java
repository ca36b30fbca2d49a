package com.ralmerel.adhantunisie;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ralmerel.adhanalgerie";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "algerie";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "algerie-1.0";
  public static final String COUNTRY_CODE = "DZ";
  public static final int dataBaseVersionCode =1;
  public static final String GOOGLE_PLAY_URL ="https://play.google.com/store/apps/details?id=com.ralmerel.adhanalgerie";
  public static final boolean isDebugMode=false;
}
