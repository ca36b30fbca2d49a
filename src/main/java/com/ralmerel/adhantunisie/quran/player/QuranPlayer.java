/*
 * Plays a list of ayah audio files one after another through one MediaPlayer, while a second
 * MediaPlayer holds the bundled basmalah clip that may play first. The constructor builds both
 * players. createPlayList or createPlayListFrom installs the completion listener that walks the
 * list. startPlayer then begins either at trackIndex or with the basmalah, whose completion
 * listener hands over to the ayah player. trackIndex is the shared state: it names the next file
 * the completion listener will load, and stopAndReset, stopAndKill and setAudioFiles rewind it.
 * Events go to onPlayListner only when one is set.
 */
package com.ralmerel.adhantunisie.quran.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.quran.utils.OnPlayListner;

import java.io.IOException;
import java.util.ArrayList;

/**
 * <p/>
 * Controller of the mediaplayer
 */
public class QuranPlayer {
  
  /**
   * The mediaplayer object playing the ayat files
   */
  private MediaPlayer quranPlayer;
  /**
   * Kept so stopAndReset can recreate the basmalah player.
   */
  private Context context;
  private ArrayList<String> audioFiles;
  private boolean playFromIndex = false;
  private OnPlayListner onPlayListner;
  /**
   * Milliseconds where the ayah player was last paused; zero makes resumePlayer resume the
   * basmalah player instead.
   */
  private int pausedPosition = 0;
  private MediaPlayer besmellahMP;
  /**
   * Index of the next file the completion listener loads; it is incremented right after each file
   * is prepared.
   */
  private int trackIndex = 0;
  
  
  /**
   * this constructor is used to initialize the player with all the files list
   *
   * @param audioFiles Array list of file paths
   * @param mContext   Context used to create mediaplayer
   */
  public QuranPlayer(ArrayList<String> audioFiles, Context mContext) {
    this.audioFiles = audioFiles;
    quranPlayer = new MediaPlayer();
    quranPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    // MediaPlayer.create returns an already prepared player, so besmellahMP can be started without
    // calling prepare.
    besmellahMP = MediaPlayer.create(mContext, R.raw.basmalah);
    besmellahMP.setAudioStreamType(AudioManager.STREAM_MUSIC);
    besmellahMP.setOnCompletionListener(new BimellahListener());
    this.context = mContext;
  }
  
  
  /**
   * Start the player in given mode
   *
   * @param fromIndex if true play from the current track index, if false start from the first
   *                  file, preceded by the basmalah unless the sura is Al-Fatiha or At-Tawba
   */
  public void startPlayer(boolean fromIndex) {
    if (fromIndex) {
      playFromIndex = true;
      // Loads the file at trackIndex and advances the index, so the completion listener continues
      // with the following file; for example, trackIndex 3 plays file 3 and leaves 4.
      setData(audioFiles.get(trackIndex));
      trackIndex = trackIndex + 1;
      quranPlayer.start();
    } else {
      if (!(audioFiles.get(0).contains("001001.mp3"))
          && !(audioFiles.get(0).contains("009001.mp3"))) {
        besmellahMP.start();
      } else {
        // The ayah player is started directly here, so it must already hold prepared data, for
        // example from stopAndReset.
        quranPlayer.start();
      }
    }
  }
  
  /**
   * all this to play list automatically
   */
  public void createPlayList() {
    quranPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer tmpMp) {
        
        // Once trackIndex passes the last file, for example 7 on a seven-file list, the index
        // rewinds to 0. Only when a listener is set is the player then reset to the first file and
        // the listener told that playback stopped.
        if (trackIndex <= audioFiles.size() - 1) {
          quranPlayer.reset();
          setData(audioFiles.get(trackIndex));
          if (onPlayListner != null) {
            // The listener receives the index of the file now starting, before the increment.
            onPlayListner.onNextTrack(trackIndex);
          }
          trackIndex = trackIndex + 1;
          quranPlayer.start();
        } else {
          trackIndex = 0;
          if (onPlayListner != null) {
            stopAndReset();
            onPlayListner.onTrackStop();
          }
        }
      }
      
    });
    
    if (onPlayListner != null) {
      onPlayListner.onNextTrack(0);
    }
  }
  
  /**
   * player set list of file based on given index
   *
   * @param index index of the selected file
   */
  public void createPlayListFrom(int index) {
    // Unless the list begins with 001001.mp3, the selected index is shifted down by one, so index
    // 5 becomes trackIndex 4; a list starting with that file keeps the index unchanged.
    if (!(audioFiles.get(0).contains("001001.mp3"))) {
      this.trackIndex = (index - 1);
    } else {
      trackIndex = index;
    }
    
    quranPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer tmpMp) {
        
        if (trackIndex <= audioFiles.size() - 1) {
          quranPlayer.reset();
          setData(audioFiles.get(trackIndex));
          if (onPlayListner != null) {
            onPlayListner.onNextTrack(trackIndex);
          }
          quranPlayer.start();
          trackIndex = trackIndex + 1;
        } else {
          trackIndex = 0;
          if (onPlayListner != null) {
            stopAndReset();
            onPlayListner.onTrackStop();
          }
        }
      }
      
    });
    
    if (onPlayListner != null) {
      // Reports the file at which the completion listener will continue.
      onPlayListner.onNextTrack(trackIndex);
    }
  }
  
  
  /**
   * set audio data and prepare player for play
   *
   * @param filePath file path
   */
  private void setData(String filePath) {
    try {
      // Resetting first makes setDataSource legal whatever state the player was left in.
      quranPlayer.reset();
      quranPlayer.setDataSource(filePath);
      // Prepares synchronously; on IOException only the stack trace is printed, and the player
      // stays unprepared.
      quranPlayer.prepare();
      
      
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  
  /**
   * Stop playing and reset all values  and go to the first audio file, commonly called when end of
   * files
   */
  public void stopAndReset() {
    // File 0 is prepared below, so the next completion continues with file 1.
    trackIndex = 1;
    pausedPosition = 0;
    try {
      quranPlayer.stop();
      besmellahMP.stop();
      quranPlayer.reset();
      // The stopped basmalah player is released and rebuilt with create, which yields a prepared
      // player that startPlayer and resumePlayer can start again.
      besmellahMP.release();
      besmellahMP = MediaPlayer.create(context, R.raw.basmalah);
      besmellahMP.setOnCompletionListener(new BimellahListener());
      quranPlayer.setDataSource(audioFiles.get(0));
      quranPlayer.prepare();
      quranPlayer.seekTo(0);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  
  /**
   * Stop playing and release both players completely
   */
  public void stopAndKill() {
    try {
      trackIndex = 0;
      quranPlayer.stop();
      besmellahMP.stop();
      quranPlayer.reset();
      besmellahMP.reset();
      quranPlayer.release();
      besmellahMP.release();
      // After this the object cannot play again, because every method that uses quranPlayer now
      // needs a new QuranPlayer.
      quranPlayer = null;
      besmellahMP = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * @return true if player is playing, false if it's paused
   */
  public boolean isPlaying() {
    // Checked first because the ayah player sits idle while the basmalah plays.
    if (besmellahMP != null && besmellahMP.isPlaying()) {
      return true;
    } else {
      return quranPlayer.isPlaying();
    }
  }
  
  
  /**
   * Pause the player
   */
  public void pausePlayer() {
    if (quranPlayer.isPlaying()) {
      quranPlayer.pause();
      // The position is stored so resumePlayer can seek back to it.
      pausedPosition = quranPlayer.getCurrentPosition();
      if (onPlayListner != null) {
        onPlayListner.onTrackPause();
      }
    } else if (besmellahMP != null && besmellahMP.isPlaying()) {
      besmellahMP.pause();
      if (onPlayListner != null) {
        onPlayListner.onTrackPause();
      }
    }
  }
  
  /**
   * Resume the player
   */
  public void resumePlayer() {
    // A positive pausedPosition means the ayah player was the one paused; otherwise the basmalah
    // player is restarted from its own pause point.
    if (pausedPosition > 0) {
      if (!quranPlayer.isPlaying()) {
        quranPlayer.seekTo(pausedPosition);
        quranPlayer.start();
        
        if (onPlayListner != null) {
          onPlayListner.onTrackPlay();
        }
        
      }
    } else if (besmellahMP != null && !besmellahMP.isPlaying()) {
      besmellahMP.start();
      if (onPlayListner != null) {
        onPlayListner.onTrackPlay();
      }
    }
  }
  
  
  public void setOnPlayListner(OnPlayListner onPlayListner) {
    this.onPlayListner = onPlayListner;
  }
  
  public void setAudioFiles(ArrayList<String> audioFiles) {
    this.audioFiles = audioFiles;
    trackIndex = 0;
  }
  
  
  /**
   * Chains the basmalah into the list: when the clip ends, the already prepared ayah player starts
   * and the clip player is stopped.
   */
  public class BimellahListener implements MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer mp) {
      quranPlayer.start();
      besmellahMP.stop();
    }
  }
}
