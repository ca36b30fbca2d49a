/*
 * Callback told that the Quran archive was downloaded and unpacked.
 */
package com.ralmerel.adhantunisie.quran.utils;

public interface DownloadNotification{
  
  public void onComplete();
  
}
