/*
 * Reacts to widget update broadcasts by handing every placed instance of the big widget to
 * BigWidgetService in a single start.
 */
package com.ralmerel.adhantunisie.adhanwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The big home-screen widget. Its views are filled by BigWidgetService, which also schedules the
 * refresh every five minutes through WidgetUpdater.
 */
public class BigWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every placed instance is refreshed in one service run, as WidgetUpdater does.
        ComponentName thisWidget = new ComponentName(context, BigWidgetProvider.class);
        // The ids passed in are ignored; all instances are queried, so one update refreshes every
        // instance.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        // The application context is used for the service intent.
        Intent intent = new Intent(context.getApplicationContext(), BigWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
        context.startService(intent);
    }

}
