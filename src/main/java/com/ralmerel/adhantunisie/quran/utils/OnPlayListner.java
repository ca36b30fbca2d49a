/*
 * Callbacks a player fires so that listeners can follow playback; none returns a value.
 */
package com.ralmerel.adhantunisie.quran.utils;

/**
 * Events of QuranPlayer: the index of the ayah file now playing, play, pause, and the end of the
 * sura's files.
 */
public interface OnPlayListner {

  public void onNextTrack(int aya_id);

  public void onTrackPlay();

  public void onTrackPause();

  public void onTrackStop();

}
