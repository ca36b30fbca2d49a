/*
 * Holds the permission name strings used by the app, with C2D_MESSAGE scoped to the application
 * id.
 */
package com.ralmerel.adhantunisie;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.ralmerel.adhanalgerie.permission.C2D_MESSAGE";
    public static final String MEDIA_CONTENT_CONTROL="android.permission.MEDIA_CONTENT_CONTROL";
  }
}
