/*
 * One static helper that loads an asset into a String, returning null instead of throwing.
 */
package com.ralmerel.adhantunisie.tools;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files shipped in the app's assets.
 */
public class AssetsTools {

    private static final String TAG = "AssetsTools";

    /**
     * @return the whole asset as UTF-8 text, or null when it cannot be read.
     */
    public static String getTextFromFile(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // All bytes are gathered first and decoded once, so a multibyte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.d(TAG, "cannot read asset " + fileName + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // A failed close is only printed; the text already read is still returned.
                    e.printStackTrace();
                }
            }
        }
    }
}
