package com.ralmerel.adhantunisie.adhanwidget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * A broadcast receiver that triggers a service that updates the widget.
 */

public class WidgetUpdater extends BroadcastReceiver {
    /**
     * Gathers every BigWidgetProvider id, so one service run refreshes all placed instances at
     * once.
     */
    public void onReceive(Context context, Intent mIntent) {
        // Get an instance of the widget manager and get all the ids of your widgets
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance
                (context.getApplicationContext());
        ComponentName thisWidget = new ComponentName(context,
                BigWidgetProvider.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        // Build the intent to call the service
        Intent intent = new Intent(context.getApplicationContext(),
                BigWidgetService.class);
        // BigWidgetService reads the ids only from this extra.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);

        // Start update service
        context.startService(intent);
    }
}
