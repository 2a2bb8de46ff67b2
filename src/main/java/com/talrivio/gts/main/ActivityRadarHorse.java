/*
 * Shows a paged list of radar horses fetched from the server. onCreate builds the adapter over the
 * shared list and loads page 1, and a scroll-down listener asks for each further page. load posts
 * page_no and appends the returned rows to that list. isLoadingData blocks a second request while
 * one is pending, and isCompleted stops paging once an empty page comes back.
 */
package com.talrivio.gts.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivio.gts.R;
import com.talrivio.gts.adapter.AdapterRadarHorse;
import com.talrivio.gts.base.BaseActivity;
import com.talrivio.gts.helper.RecycleViewScrollDownListener;
import com.talrivio.gts.model.RadarModel;
import com.talrivio.gts.view.ShowDialoge;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.support.common.Print;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRadarHorse extends BaseActivity {
    private Context context;
    private Activity activity;
    private TextView tv_description, txtNoData;
    private RecyclerView rv_list;
    private ArrayList<RadarModel> list;
    private Tracker mTracker;
    /**
     * One-based number sent as page_no; it is raised before each load-more and lowered again when
     * that page returns no rows or fails.
     */
    private int page = 1;
    private LinearLayoutManager mLayoutManager;
    private AdapterRadarHorse adapterRadarHorse;
    /**
     * Shared between the scroll listener and the request callbacks, which all run on the main
     * thread.
     */
    private boolean isLoadingData = false,isCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_horse);
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();
        this.context = this;
        this.activity = this;
        list = new ArrayList<>();
        tv_description = findViewById(R.id.tv_description);
        txtNoData = findViewById(R.id.txtNoData);

        rv_list = findViewById(R.id.rv_list);
        mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(mLayoutManager);
        adapterRadarHorse = new AdapterRadarHorse(list);
        rv_list.setAdapter(adapterRadarHorse);
        rv_list.addOnScrollListener(new RecycleViewScrollDownListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                // Skips while a request is pending or after the end; e.g. at page 2 with no
                // request running, page becomes 3 and load sends page_no 3.
                if (isLoadingData == false && isCompleted == false) {
                    page++;
                    load();
                }
            }
        });
        isCompleted = false;
        load();
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void load() {
        try {
            // Set before the request and cleared in both callbacks; if building the body throws,
            // it stays true and later scrolls load nothing.
            isLoadingData = true;
            txtNoData.setVisibility(View.GONE);
            JSONObject body = new JSONObject();
            body.put("page_no", page);
            VolleyJsonBodyRequest.execute(activity, Config.API_TAG_RADAR_HORSE_LIST, body, true, new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject result) {
                    try {
                        if (result.getBoolean("status")) {
                            // The description is replaced on every page with the server message,
                            // rendered as HTML.
                            tv_description.setText(Html.fromHtml(result.getString("message")));
                            JSONArray data = result.getJSONArray("data");
                            for (int i = 0; i <= data.length() - 1; i++) {
                                JSONObject rowData = data.getJSONObject(i);
                                // A row lacking any of the five keys is logged and skipped, and
                                // the rest of the page still loads.
                                try {
                                    RadarModel radarModel = new RadarModel();
                                    radarModel.setName(rowData.getString("horsename"));
                                    radarModel.setOwner(rowData.getString("owner"));
                                    radarModel.setTrainer(rowData.getString("trainer"));
                                    radarModel.setNextRaceDate(rowData.getString("nextracedate"));
                                    radarModel.setNextRaceLocation(rowData.getString("next_race_location"));
                                    list.add(radarModel);
                                } catch (JSONException e) {
                                    Print.exception(e);
                                }
                            }
                            // An empty page marks the end; lowering page makes it name the last
                            // page that had rows again.
                            if (data.length() == 0) {
                                isCompleted = true;
                                page--;
                            }
                            adapterRadarHorse.notifyDataSetChanged();
                            // The no-data label shows only when no page so far has yielded a row.
                            if (list.size() == 0)
                                txtNoData.setVisibility(View.VISIBLE);
                            else txtNoData.setVisibility(View.GONE);
                        } else {
                            page--;
                            ShowDialoge.message(context, result.getString("message"));
                        }
                    } catch (JSONException e) {
                        ShowDialoge.somethinWentWrong(context);
                        Print.exception(e);
                    }
                    // Cleared after both success and parse failure, so the next scroll can load
                    // again.
                    isLoadingData = false;
                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    // Lowered again, so the next load-more asks for the failed page once more.
                    page--;
                    ShowDialoge.titledMessage(context, error.getTitle(), error.getMessage());
                    isLoadingData = false;
                }
            });
        } catch (JSONException e) {
            Print.exception(e);
            ShowDialoge.somethinWentWrong(context);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Config.analytics_tag is appended to tag the screen name sent with each view hit.
        mTracker.setScreenName("Radar Horse List" + Config.analytics_tag);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
