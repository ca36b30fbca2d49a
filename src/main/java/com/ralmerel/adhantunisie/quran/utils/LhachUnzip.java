/*
 * Reads the archive entry by entry with ZipInputStream and writes each one below dir, rejecting
 * any entry whose resolved path leaves dir.
 */
package com.ralmerel.adhantunisie.quran.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip archive, keeping its folders.
 */
public class LhachUnzip {

  /**
   * @param zip path of the archive
   * @param dir folder the entries are written under; created with the entries' folders as needed
   */
  public static void unzip(String zip, String dir) throws IOException {
    File target = new File(dir);
    target.mkdirs();
    // The trailing separator stops a sibling such as affasy2 from passing the prefix test for
    // affasy.
    String targetPath = target.getCanonicalPath() + File.separator;
    ZipInputStream input = new ZipInputStream(new FileInputStream(zip));
    try {
      byte[] buffer = new byte[4096];
      ZipEntry entry;
      while ((entry = input.getNextEntry()) != null) {
        File file = new File(target, entry.getName());
        // An entry may not climb out of the target folder.
        if (!file.getCanonicalPath().startsWith(targetPath)) {
          throw new IOException("Entry outside of the target folder: " + entry.getName());
        }
        if (entry.isDirectory()) {
          file.mkdirs();
          continue;
        }
        // Needed for entries that come before their folder entry, or that have none.
        file.getParentFile().mkdirs();
        OutputStream output = new BufferedOutputStream(new FileOutputStream(file));
        try {
          int count;
          // read returns -1 at the end of the current entry, not of the archive. An existing file
          // is overwritten, and an exception stops extraction while leaving earlier entries in
          // place.
          while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
          }
        } finally {
          output.close();
        }
        input.closeEntry();
      }
    } finally {
      input.close();
    }
  }
}
