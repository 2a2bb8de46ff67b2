/*
 * Draws each track widget and keeps the background sync scheduled while any widget exists.
 * onUpdate rebuilds every requested widget. Its list is backed by TrackWidgetService, either the
 * list or a no-data label is shown depending on whether Realm holds tracks, and a tap opens
 * ActivitySplash. onEnabled and onDisabled start and cancel a periodic DataSyncWorker.
 */
package com.talrivio.gts.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.talrivio.gts.R;
import com.talrivio.gts.local_db.RealmController;
import com.talrivio.gts.main.ActivitySplash;
import com.talrivio.gts.service.DataSyncWorker;

import java.util.concurrent.TimeUnit;

public class TrackWidgetProvider extends AppWidgetProvider {


    private static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        Intent adapter = new Intent(context, TrackWidgetService.class);

        views.setRemoteAdapter(R.id.widget_listView, adapter);

        // An empty table hides the list and the title and shows only the no-data text.
        if (new RealmController().with().getSize() > 0){
            views.setViewVisibility(R.id.widget_listView,View.VISIBLE);
            views.setViewVisibility(R.id.tv_title,View.VISIBLE);
            views.setViewVisibility(R.id.tv_no_data,View.GONE);
        }
        else{
            views.setViewVisibility(R.id.widget_listView,View.GONE);
            views.setViewVisibility(R.id.tv_title,View.GONE);
            views.setViewVisibility(R.id.tv_no_data,View.VISIBLE);
        }

        Intent appIntent = new Intent(context, ActivitySplash.class);
        PendingIntent appPendingIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.layer_main,appPendingIntent);

        // Makes the list factory run onDataSetChanged, so the rows are reloaded from Realm and not
        // kept from an earlier fetch.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId,R.id.widget_listView);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds)
            updateAppWidget(context, appWidgetManager, appWidgetId);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Called when the first instance is placed. KEEP leaves a job that is already scheduled, and
     * its timing, untouched. 15 minutes is the shortest period WorkManager allows.
     */
    @Override
    public void onEnabled(Context context) {
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(DataSyncWorker.class.getName(), ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(DataSyncWorker.class, 15, TimeUnit.MINUTES).build());
    }
    /**
     * Called when the last instance is removed.
     */
    @Override
    public void onDisabled(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork(DataSyncWorker.class.getName());
    }
}
