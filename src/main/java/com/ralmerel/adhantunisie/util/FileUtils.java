/*
 * A single static helper, distinct from the commons-io FileUtils that LhachFilesManger uses. It
 * handles only the file and content schemes and fails with URISyntaxException for everything else.
 */
package com.ralmerel.adhantunisie.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

/**
 * Turns a picked file's Uri into a path on the file system.
 */
public class FileUtils {

    /**
     * A file:// Uri gives its path; a content:// Uri gives the provider's _data column.
     *
     * @throws URISyntaxException when the Uri leads to no file path.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        String path = null;
        // The scheme test ignores case. Any other scheme, such as http, skips both branches and
        // ends in the exception below.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                // Only the first row is read. A provider without a _data column gives -1 from
                // getColumnIndex, and the path stays null.
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (column >= 0) {
                        path = cursor.getString(column);
                    }
                }
            } catch (RuntimeException e) {
                // Provider errors such as a refused permission are printed and end as the
                // URISyntaxException below instead of propagating.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (path == null) {
            throw new URISyntaxException(uri.toString(), "no file path for this Uri");
        }
        return path;
    }
}
