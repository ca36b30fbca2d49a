// Stand-in for the ActiveAndroid ORM (com.activeandroid, served by no registry), written for this
// project: initialize(Context) reads the database name from the manifest meta-data AA_DB_NAME; the
// database file is opened on first use and each model's table is created when first used.
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    private static final String META_DB_NAME = "AA_DB_NAME";
    private static final String DEFAULT_DB_NAME = "Application.db";

    private static Context sContext;
    private static String sDatabaseName;
    private static SQLiteDatabase sDatabase;
    private static final Set<String> sCreatedTables = new HashSet<String>();

    private ActiveAndroid() {
    }

    /**
     * Only AA_DB_NAME is read here; unlike ActiveAndroid, there is no AA_DB_VERSION, upgrade step
     * or scan of model classes, so each table is created only when getDatabase first sees it.
     */
    public static synchronized void initialize(Context context) {
        if (sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
        }
        sCreatedTables.clear();
        sContext = context.getApplicationContext();
        sDatabaseName = DEFAULT_DB_NAME;
        try {
            ApplicationInfo info = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString(META_DB_NAME) != null) {
                sDatabaseName = info.metaData.getString(META_DB_NAME);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // keeps the default name
        }
    }

    /**
     * The shared database with the table of {@code table} present. The file is opened as it is
     * (openOrCreateDatabase touches no version): other helpers open the same file.
     */
    public static synchronized SQLiteDatabase getDatabase(TableInfo table) {
        if (sContext == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        if (sDatabase == null || !sDatabase.isOpen()) {
            sDatabase = sContext.openOrCreateDatabase(sDatabaseName, Context.MODE_PRIVATE, null);
        }
        if (sCreatedTables.add(table.getTableName())) {
            sDatabase.execSQL(table.getCreateSql());
        }
        return sDatabase;
    }
}
