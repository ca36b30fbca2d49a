/*
 * A single no-argument callback, implemented by whoever needs to react to a missing audio folder.
 */
package com.ralmerel.adhantunisie.quran.utils;

/**
 * Told by AudioFilesManger when the folder of a sura's audio files is absent.
 */
public interface FileManagerListener {

  public void suraNotExist();

}
