package com.talrivio.gts.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.talrivio.gts.R;
import com.talrivio.gts.TestSupport;
import com.talrivio.gts.local_db.RealmController;
import com.talrivio.gts.main.ActivitySplash;
import com.talrivio.gts.main.Config;
import com.talrivio.gts.service.DataSyncWorker;
import com.talrivio.gts.service.RefreshWorker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    private static List<String> stored() {
        List<String> rows = new ArrayList<>();
        for (TrackWidgetModel track : new RealmController().getTracks()) {
            rows.add(track.getName() + "|" + track.isFavorite() + "|" + track.getAmount());
        }
        return rows;
    }

    private static List<String> expected() throws Exception {
        JSONArray data = TestSupport.post("widget", "{\"user_id\":\"1\"}").getJSONArray("data");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject t = data.getJSONObject(i);
            rows.add(t.getString("name") + "|" + t.getBoolean("favorite") + "|" + t.getDouble("amount"));
        }
        return rows;
    }

    private static void storeOneTrack(String name, boolean favorite, double amount) {
        Realm realm = Realm.getDefaultInstance();
        TrackWidgetModel track = new TrackWidgetModel();
        track.setId(1);
        track.setName(name);
        track.setFavorite(favorite);
        track.setAmount(amount);
        realm.beginTransaction();
        realm.copyToRealm(track);
        realm.commitTransaction();
    }

    @Test
    public void dataSyncServiceReplacesTracksAndAsksTheWidgetToUpdate() throws Exception {
        TestSupport.signInDemo();
        storeOneTrack("Old Track", false, 1);
        ServiceController<DataSyncService> service = Robolectric.buildService(DataSyncService.class).create().startCommand(0, 1);
        assertNotNull("runs in the foreground", shadowOf(service.get()).getLastForegroundNotification());
        List<String> expected = expected();
        assertFalse(expected.isEmpty());
        TestSupport.waitFor(() -> stored().equals(expected));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent update = sent.get(sent.size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(TrackWidgetProvider.class.getName(), update.getComponent().getClassName());
    }

    @Test
    public void widgetShowsNoDataThenItsTracksAndOpensTheApp() throws Exception {
        TestSupport.signInDemo();
        TestSupport.post("track_fav", "{\"user_id\":\"1\",\"track_id\":4,\"is_fav\":true}");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(TrackWidgetProvider.class, R.layout.widget_layout);
        View empty = widgets.getViewFor(widgetId);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.widget_listView).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.tv_title).getVisibility());

        // placing the widget starts its sync; the provider redraws once the tracks are stored
        List<String> expected = expected();
        TestSupport.waitFor(() -> stored().equals(expected));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View shown = widgets.getViewFor(widgetId);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.tv_no_data).getVisibility());

        WidgetDataProvider rows = (WidgetDataProvider) Robolectric.buildService(TrackWidgetService.class).create().get()
                .onGetViewFactory(new Intent(app, TrackWidgetService.class));
        rows.onDataSetChanged();
        assertEquals(expected.size(), rows.getCount());
        for (int i = 0; i < rows.getCount(); i++) {
            String[] track = expected.get(i).split("\\|");
            View row = rows.getViewAt(i).apply(app, new FrameLayout(app));
            assertEquals(track[0], ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            assertEquals(String.format(Locale.ENGLISH, "$%.2f/day", Double.parseDouble(track[2])),
                    ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
            int mark = Boolean.parseBoolean(track[1]) ? R.drawable.ic_widget_start_active : R.drawable.ic_widget_start_inactive;
            assertEquals(mark, shadowOf(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        }
        assertTrue("the favourite is marked", String.join(",", expected).contains("Cedar Ridge|true"));

        shown.findViewById(R.id.layer_main).performClick();
        assertEquals(ActivitySplash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dataSyncWorkerRunsFromTheWidgetAndReplacesTracks() throws Exception {
        TestSupport.signInDemo();
        storeOneTrack("Old Track", false, 1);
        new TrackWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        List<String> expected = expected();
        TestSupport.waitFor(() -> stored().equals(expected));

        WorkManager work = WorkManager.getInstance(app);
        assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork(DataSyncWorker.class.getName()).get().get(0).getState());
        new TrackWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(WorkInfo.State.CANCELLED, work.getWorkInfosForUniqueWork(DataSyncWorker.class.getName()).get().get(0).getState());
    }

    @Test
    public void refreshWorkerRunsFromAppStartAndBroadcastsRefresh() throws Exception {
        WorkInfo refresh = WorkManager.getInstance(app).getWorkInfosForUniqueWork(RefreshWorker.class.getName()).get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, refresh.getState());

        int[] received = {0};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0]++;
            }
        }, new IntentFilter(Config.BROADCAST_REFRESH), Context.RECEIVER_NOT_EXPORTED);
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(refresh.getId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received[0]);
    }
}
