/*
 * Fetches the track list for the signed-in user from the widget endpoint, replaces the locally
 * stored track-widget rows with it, and then refreshes every placed track widget. doWork issues
 * the request, and its response callback stores the rows. After a delay on the main thread, the
 * callback calls updateWidgets, which broadcasts an update to the widget provider.
 */
package com.talrivio.gts.service;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.talrivio.gts.local_db.RealmController;
import com.talrivio.gts.main.Config;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.talrivio.gts.widget.TrackWidgetModel;
import com.talrivio.gts.widget.TrackWidgetProvider;
import com.support.common.Print;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncWorker extends Worker {

    public DataSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        try {
            JSONObject inputParam = new JSONObject();
            // Without a session no user_id key is added, and the request body is an empty JSON
            // object.
            if(Session.check(context)){
                inputParam.put("user_id", String.valueOf(Session.getDetails(context).getId()));
            }

            // The job's result depends only on whether building and issuing this request threw, so
            // a failed or negative response still leads to success.
            VolleyJsonBodyRequest.execute(context, Config.API_TAG_WIDGET, inputParam, new VolleyResponseListener() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if(response.getBoolean("status")){
                            // Existing rows are cleared before any new row is written, so if a
                            // later item fails to parse, only the items before it remain.
                            new RealmController().with().clearAll();
                            Realm realm =  new RealmController().with().getRealm();
                            JSONArray data = response.getJSONArray("data");
                            for (int i=0; i<data.length(); i++){
                                JSONObject trackJson = data.getJSONObject(i);
                                TrackWidgetModel model = new TrackWidgetModel();
                                // All fields are read before the transaction opens, so a missing
                                // key throws outside it and leaves no transaction open.
                                model.setId(trackJson.getInt("track_id"));
                                model.setName(trackJson.getString("name"));
                                model.setFavorite(trackJson.getBoolean("favorite"));
                                model.setAmount(trackJson.getDouble("amount"));
                                realm.beginTransaction();
                                realm.copyToRealm(model);
                                realm.commitTransaction();
                            }

                            // Widgets are refreshed only after a true status, 2000 ms later on the
                            // main thread.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> updateWidgets(context), 2000);
                        }
                    } catch (JSONException e) {
                        Print.exception(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    Print.exception(error.getDetails());
                }
            });
        } catch (Exception e) {
            Print.exception(e);
            return Result.failure();
        }

        return Result.success();
    }
    private void updateWidgets(Context context){
        Intent intent = new Intent(context, TrackWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // With no widget placed the id array is empty; the explicit intent targets the provider so
        // it handles the update for each listed id.
        int[] allWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, TrackWidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
        context.sendBroadcast(intent);
    }
}
