/*
 * Builds the zero-padded names used for ayah files and sura archives, and finds downloaded files
 * stored as recitation folder, then three-digit sura folder, then file name. getFileFullName
 * produces names such as 002255.mp3. getSuraNumFromFileName reads back the first three characters
 * of such a name to choose the sura folder, so the two formats must stay in step. getSura lists
 * one sura folder in sorted order for the player and reports a missing folder through
 * fileManagerListener.
 */
package com.ralmerel.adhantunisie.quran.utils;

import android.content.Context;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Helper for audio file names and paths
 */
public class AudioFilesManger {
  
  /**
   * Must be set before getSura meets a missing sura folder, because it is called there without a
   * null check.
   */
  private FileManagerListener fileManagerListener;
  
  
  public static final String FOLDER_AL_AFFASY = "affasy";
  public static final String FOLDER_AL_ASSUDAIS = "AsSudais";
  
  public static final String EXTENSION = "mp3";
  public static final String ZIP_EXTENSION = ".zip";
  
  
  public static final String URL_AUDIO = "http://quran-audio.example/coran/audio/android/";
  public static final String URL_SEPARATOR = "/";
  
  
  /**
   * Address of the whole Affasy archive: the base address, then the folder name, then .zip.
   */
  public static final String URL_AUDIO_FULL_AFFASY = URL_AUDIO + FOLDER_AL_AFFASY + ZIP_EXTENSION;
  
  
  /**
   * @param surahInt  int value for the surah
   * @param ayahIndex int value for the ayah
   * @return filename of mp3 file as it is on server
   */
  public static String getFileFullName(long surahInt, long ayahIndex) {
    
    final String EXCENSION = "." + EXTENSION;
    String surah = "";
    String ayahstr = "";
    
    // Pads to three digits: 2 gives 002, 18 gives 018 and 114 stays 114; values above 999 keep all
    // their digits, which makes the name longer.
    if (surahInt > 99) {
      surah = surah + surahInt;
    } else if (surahInt > 9) {
      surah = surah + "0" + surahInt;
    } else {
      surah = surah + "00" + surahInt;
    }
    
    if (ayahIndex > 99) {
      ayahstr = ayahstr + ayahIndex;
    } else {
      if (ayahIndex > 9) {
        ayahstr = ayahstr + "0" + ayahIndex;
      } else {
        ayahstr = ayahstr + "00" + ayahIndex;
      }
    }
    // For example, surah 2 and ayah 255 give 002255.mp3.
    return surah + ayahstr + EXCENSION;
  }
  
  
  /**
   * Get zip filename of the sourah/
   *
   * @param surahNumber number of the sourah.
   * @return
   */
  public static String getSuraZipName(long surahNumber) {
    String surah = "";
    if (surahNumber > 99) {
      surah = surah + surahNumber;
    } else if (surahNumber > 9) {
      surah = surah + "0" + surahNumber;
    } else {
      surah = surah + "00" + surahNumber;
    }
    
    // For example, 18 gives 018.zip.
    return surah + ZIP_EXTENSION;
  }
  
  
  /**
   * Get file path
   *
   * @param context
   * @param recitationFolder
   * @param fileFullName
   * @return
   */
  public static File getFilePath(Context context, String recitationFolder, String fileFullName) {
    
    File ayahFile;
    LhachFilesManger fileManger = LhachFilesManger.getInstance(context);
    File folder = fileManger.isFolderExist(recitationFolder);
    // Returns null when the recitation folder, the sura folder or the file itself is missing.
    if (folder != null) {
      // The sura folder is named by the first three characters of the file name, so 002255.mp3 is
      // looked up in folder 002.
      File sura = new File(folder.getAbsoluteFile() + File.separator + getSuraNumFromFileName(fileFullName));
      if (sura.exists()) {
        
        ayahFile = new File(sura.getPath() + File.separator + fileFullName);
        if (ayahFile.exists()) {
          return ayahFile;
        } else {
          return null;
        }
        
      } else {
        return null;
      }
    } else {
      return null;
    }
    
  }
  
  /**
   * Get full sura list of ayat
   *
   * @param context
   * @param folder
   * @param fileName
   * @return SortedList of all available files
   */
  
  public ArrayList<String> getSura(Context context, String folder, String fileName) {
    
    File[] files;
    ArrayList<String> filePathList = null;
    
    // fileName only supplies the sura number, so any ayah file of a sura selects the whole folder.
    String suraNumber = getSuraNumFromFileName(fileName);
    
    LhachFilesManger fileManger = LhachFilesManger.getInstance(context);
    
    File folderPath = fileManger.isFolderExist(folder);
    
    if (folderPath != null) {
      File suraFolder = new File(folderPath.getAbsoluteFile() + File.separator + suraNumber);
      
      if (!suraFolder.exists()) {
        fileManagerListener.suraNotExist();
        return null;
      }
      
      files = suraFolder.listFiles();
      if (files != null) {
        filePathList = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
          filePathList.add(files[i].getPath());
        }
      }
      
      // Plain string order matches ayah order because the names are zero-padded and share one
      // folder prefix; for example, 002010.mp3 sorts after 002009.mp3.
      if (filePathList != null) {
        Collections.sort(filePathList, new Comparator<String>() {
          @Override
          public int compare(final String object1, final String object2) {
            return object1.compareTo(object2);
          }
        });
      }
    }
    
    
    // Null when the recitation or sura folder is missing or the folder cannot be listed; an empty
    // folder gives an empty list.
    return filePathList;
  }
  
  /**
   * Get Filename from a full path or from an URL
   *
   * @param filePath string of the full path
   * @return get fileName
   */
  public static String getFileNameFromUrl(String filePath) {
    String name = FilenameUtils.getBaseName(filePath);
    String extension = FilenameUtils.getExtension(filePath);
    
    // A path without an extension yields the name followed by a bare dot.
    return name + "." + extension;
    
  }
  
  /**
   * Get surah number from the full url path
   *
   * @param url
   * @return
   */
  public static String getSuraNumFromUrl(String url) {
    String name = FilenameUtils.getBaseName(url);
    
    // A base name shorter than three characters makes substring throw
    // StringIndexOutOfBoundsException.
    return name.substring(0, 3);
  }
  
  public static String getSuraNumFromFileName(String fileName) {
    return fileName.substring(0, 3);
  }
  
  
  public FileManagerListener getFileManagerListener() {
    return fileManagerListener;
  }
  
  public void setFileManagerListener(FileManagerListener fileManagerListener) {
    this.fileManagerListener = fileManagerListener;
  }
}
