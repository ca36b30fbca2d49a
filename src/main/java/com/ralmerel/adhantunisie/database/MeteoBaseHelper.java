/*
 * Gives ORMLite one shared helper on the same database file, making sure the shipped rows exist
 * before the helper opens it. The factory first runs AssetDatabaseOpenHelper once, then builds the
 * helper on the application context. On both create and upgrade, the prayertimes table is created
 * only if it is missing, so rows already loaded are kept.
 */
package com.ralmerel.adhantunisie.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite's helper on the app's database (the file AssetDatabaseOpenHelper fills), for the
 * prayertimes table of MeteoPrayTime.
 */
public class MeteoBaseHelper extends OrmLiteSqliteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    /**
     * Cached under the factory's lock and rebuilt only when the application context differs.
     */
    private static MeteoBaseHelper helper;

    private final Context context;

    private MeteoBaseHelper(Context context) {
        super(context, AssetDatabaseOpenHelper.DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * One helper per application. The shipped rows are loaded before ORMLite first reads them.
     */
    public static synchronized MeteoBaseHelper getHelper(Context context) {
        Context appContext = context.getApplicationContext();
        if (helper == null || helper.context != appContext) {
            // Opening and closing once loads the asset data if its version is older, before
            // ORMLite reads the file.
            new AssetDatabaseOpenHelper(appContext).openDatabase().close();
            helper = new MeteoBaseHelper(appContext);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // createTableIfNotExists leaves a table that is already filled untouched.
        createTables(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The upgrade does not drop anything; it only adds the table if it is missing.
        createTables(connectionSource);
    }

    private void createTables(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, MeteoPrayTime.class);
        } catch (SQLException e) {
            // Wrapped because these callbacks cannot throw SQLException.
            throw new RuntimeException(e);
        }
    }
}
