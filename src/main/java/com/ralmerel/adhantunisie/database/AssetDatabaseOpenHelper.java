/*
 * Hands each caller an open handle on the shared database after checking that the shipped data is
 * current. The version is kept in a one-row db_version table inside the same file, and both the
 * loading and that record happen in one transaction.
 */
package com.ralmerel.adhantunisie.database;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralmerel.adhantunisie.BuildConfig;
import com.ralmerel.adhantunisie.tools.AssetsTools;

/**
 * Opens the app's database, one file shared with the ORM models, ORMLite (MeteoBaseHelper) and
 * Cities. Its data ships as SQL text in assets/database/adhan.sql. The models may have created
 * the file and their empty tables already, so the file's existence decides nothing: the data is
 * loaded when the version recorded in the db_version table is older than
 * BuildConfig.dataBaseVersionCode.
 */
public class AssetDatabaseOpenHelper {

    public static final String DATABASE_NAME = "adhan.db";
    private static final String DATA_FILE = "database/adhan.sql";
    private static final String TAG = "AssetDatabaseOpenHelper";

    private Context context;

    public AssetDatabaseOpenHelper(Context context) {
        this.context = context;
    }

    /**
     * The caller closes the returned database. Callers on several threads load the data once.
     */
    public SQLiteDatabase openDatabase() {
        // The lock is on the class, not on the instance, because each caller builds its own
        // helper.
        synchronized (AssetDatabaseOpenHelper.class) {
            SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            // Needed on a first open, or when the file was created by the other helpers; with no
            // row, ifnull turns max into 0, so any positive build version triggers a load. For
            // example, an empty table with a build version of 3 loads, while a stored 3 skips the
            // load.
            db.execSQL("CREATE TABLE IF NOT EXISTS db_version (version_code INTEGER)");
            long loadedVersion = DatabaseUtils.longForQuery(db,
                    "SELECT ifnull(max(version_code), 0) FROM db_version", null);
            if (loadedVersion < BuildConfig.dataBaseVersionCode) {
                loadData(db);
            }
            return db;
        }
    }

    /**
     * Runs the file's statements (each ends with ";" at the end of a line) in one transaction, so
     * a failure leaves the old data and version in place.
     */
    private void loadData(SQLiteDatabase db) {
        // When the file is missing the method returns without recording a version, so the next
        // open tries again.
        String sql = AssetsTools.getTextFromFile(context, DATA_FILE);
        if (sql == null) {
            Log.e(TAG, "no data file " + DATA_FILE);
            return;
        }
        db.beginTransaction();
        try {
            // A ";" followed by a newline ends a statement; blank pieces, such as the text after
            // the last one, are skipped.
            for (String statement : sql.split(";\n")) {
                if (statement.trim().length() > 0) {
                    db.execSQL(statement);
                }
            }
            // Delete then insert keeps exactly one row, so max(version_code) is the version loaded
            // last.
            db.execSQL("DELETE FROM db_version");
            db.execSQL("INSERT INTO db_version (version_code) VALUES (?)",
                    new Object[]{BuildConfig.dataBaseVersionCode});
            // Without this call, endTransaction rolls back every statement when any of them
            // throws.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
