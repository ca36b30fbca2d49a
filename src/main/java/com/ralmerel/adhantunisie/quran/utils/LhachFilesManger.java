/*
 * Resolves the app folder afresh on every call from the stored application context, so its
 * location follows the current storage state. The other methods build on it to test, create and
 * copy files. getInstance must be called before anything else, since it supplies the context. Each
 * call replaces the stored context with the application context, which outlives any activity that
 * passed it.
 */
package com.ralmerel.adhantunisie.quran.utils;

import android.content.Context;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * The app's own folder, on external storage when it is mounted, else in the app's files dir.
 * Recitation folders (e.g. affasy/NNN/) and the custom adhan file live under it.
 */
public class LhachFilesManger {

  public static final String APP_FOLDER = "AdhanQuran";
  private static final String TAG = "LhachFilesManger";
  private static LhachFilesManger instance;
  private Context context;

  private LhachFilesManger() {
  }

  /**
   * The one manager, bound to the application of the given context.
   */
  public static synchronized LhachFilesManger getInstance(Context context) {
    if (instance == null) {
      instance = new LhachFilesManger();
    }
    instance.context = context.getApplicationContext();
    return instance;
  }

  private File getAppFolder() {
    // getExternalFilesDir returns null when external storage is unavailable, and the internal
    // files dir is then used. A folder may therefore appear in a different place between calls.
    File base = context.getExternalFilesDir(null);
    if (base == null) {
      base = context.getFilesDir();
    }
    return new File(base, APP_FOLDER);
  }

  /**
   * @param folderName name of a folder inside the app folder
   * @return the folder, or null when it does not exist
   */
  public File isFolderExist(String folderName) {
    File folder = new File(getAppFolder(), folderName);
    // Gives null both when the folder is missing and when a plain file has that name.
    if (folder.isDirectory()) {
      return folder;
    }
    return null;
  }

  /**
   * @return the app folder, created if absent
   */
  public File createAppFolder() {
    File folder = getAppFolder();
    if (!folder.isDirectory()) {
      // The mkdirs result is not checked, so the returned folder can be absent if creation failed.
      folder.mkdirs();
    }
    return folder;
  }

  /**
   * Creates the folder if needed and an empty file named fileName in it.
   *
   * @return the file
   */
  public File createFileIntoCustomFolder(File folder, String fileName) throws IOException {
    if (!folder.isDirectory()) {
      folder.mkdirs();
    }
    File file = new File(folder, fileName);
    // An existing file is left as it is, content included. createNewFile throws IOException if the
    // folder still does not exist.
    file.createNewFile();
    return file;
  }

  /**
   * @return the copy of file, named fileName inside the app folder, or null when the copy failed
   */
  public File copyFileInsideAppFolder(File file, String fileName) {
    File copy = new File(createAppFolder(), fileName);
    try {
      // Replaces any existing file of that name.
      FileUtils.copyFile(file, copy);
      return copy;
    } catch (IOException e) {
      Log.e(TAG, "Copy of " + file + " failed", e);
      return null;
    }
  }
}
