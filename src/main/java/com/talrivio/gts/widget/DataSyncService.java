/*
 * Runs as a foreground service that downloads widget track data, replaces the local Realm copy
 * with it and then asks the track widgets to redraw. onCreate posts the foreground notification
 * first, and each start command then sends one request. A successful response clears the stored
 * tracks and inserts each received item. After a two-second delay the service broadcasts a widget
 * update and stops. Any failure logs the error and stops the service.
 */
package com.talrivio.gts.widget;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.talrivio.gts.R;
import com.talrivio.gts.local_db.RealmController;
import com.talrivio.gts.main.ActivitySplash;
import com.talrivio.gts.main.Config;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.support.common.Print;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncService extends Service {

    private NotificationManager manager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start request starts a new fetch, even a repeated start while the service is
        // already running.
        getWidgetData();
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        goForeground();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void getWidgetData(){

        try{
            JSONObject postData = new JSONObject();
            // Without a session the body is an empty JSON object with no user_id.
            if (Session.check(getApplicationContext()))
                postData.put("user_id",String.valueOf(Session.getDetails(getApplicationContext()).getId()));

            VolleyJsonBodyRequest.execute(getApplicationContext(), Config.API_TAG_WIDGET, postData, new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject response) {

                    try {

                        // A false status, or a missing status key, stops the service without
                        // touching stored data or the widgets.
                        if (response.getBoolean("status")) {

                            // The old tracks are cleared before parsing. If item i lacks a key or
                            // has the wrong type, the JSONException stops the service with only
                            // items 0 to i-1 stored and no widget update.
                            new RealmController().with().clearAll();
                            Realm realm = new RealmController().with().getRealm();

                            JSONArray array = response.getJSONArray("data");
                            for (int i= 0;i < array.length();i++){
                                JSONObject trackJson = array.getJSONObject(i);
                                TrackWidgetModel track = new TrackWidgetModel();

                                track.setId(trackJson.getInt("track_id"));
                                track.setName(trackJson.getString("name"));
                                track.setFavorite(trackJson.getBoolean("favorite"));
                                track.setAmount(trackJson.getDouble("amount"));


                                // Each item gets its own transaction, so a later failure does not
                                // roll back items already committed.
                                realm.beginTransaction();
                                realm.copyToRealm(track);
                                realm.commitTransaction();
                            }

                            // The Handler has no explicit looper, so it posts to the looper of the
                            // thread running this callback. The update runs 2000 ms after the last
                            // commit.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateWidgets();
                                }
                            },2000);
                        }else
                            stopSelf();

                    } catch (JSONException e) {
                        stopSelf();
                        Print.exception(e);
                    }

                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    stopSelf();
                    Print.exception(error.getDetails());
                }
            });

        }catch (Exception e){
            stopSelf();
            Print.exception(e);
        }


    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE with the ids of every placed TrackWidgetProvider widget, which
     * makes the provider redraw each one from Realm. The service then stops, because its work is
     * done.
     */
    private void updateWidgets(){
        Intent intent = new Intent(this, TrackWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        int[] ids = AppWidgetManager.getInstance(DataSyncService.this).getAppWidgetIds(new ComponentName(DataSyncService.this, TrackWidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,ids);

        sendBroadcast(intent);

        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private NotificationManager getManager() {
        if (manager == null)
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        return manager;
    }

    /**
     * Builds a low-importance notification that opens ActivitySplash when tapped and uses it to
     * put the service in the foreground. It runs from onCreate, so this happens before any fetch
     * starts.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void goForeground(){

        Intent active = new Intent(this, ActivitySplash.class);
        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must declare its mutability, so both branches set a
        // flag. The older branch also cancels any pending intent that has the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this,
                    15642, active, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this,
                    15642, active, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }


        // Creating a channel whose id already exists does not fail, so this can repeat each time
        // the service is created.
        NotificationChannel channel = new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_LOW);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getManager().createNotificationChannel(channel);

        Notification notification = new Notification.Builder(this, channel.getId())
                .setContentTitle("Background Checking")
                .setContentText("Checking for Top Tipsheet")
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentIntent(pendingIntent)
                .build();
        int notifyID = 156446;
        startForeground(notifyID,notification);

    }
}
