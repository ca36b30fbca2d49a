/*
 * Static helpers that hand an aya's text to the system clipboard or to a share chooser; nothing is
 * kept between calls.
 */
package com.ralmerel.adhantunisie.quran.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.ralmerel.adhantunisie.R;

/**
 * Copy and share of an aya's text.
 */
public class QuranUtils {

  public static void copyToClipBoard(Context context, String aya) {
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    // The clip's label is the app name, and the new clip replaces whatever was on the clipboard.
    clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), aya));
  }

  /**
   * Offers the aya as plain text to the apps that can send it.
   */
  public static void shareAya(Context context, String aya) {
    Intent sendIntent = new Intent(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    sendIntent.putExtra(Intent.EXTRA_TEXT, aya);
    // createChooser shows the app list every time, even if the user set a default for sending
    // text.
    context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share)));
  }
}
