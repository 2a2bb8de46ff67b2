/*
 * Fetches average-payout history from the history-graph endpoint and draws it as one of two
 * horizontal bar charts, a two-week view and a total view, which share one layout with only one
 * visible at a time. onCreate wires the views and a toggle icon, then getGraphData posts an empty
 * JSON body. On success, the response's "two_week" and "total" arrays are parsed into parallel
 * lists of bar entries and label models held in fields, and the two-week chart is shown first. The
 * toggle switches to the other chart only once that chart's list holds at least one element, so
 * neither chart is drawn before a successful response. Each resume reports a screen view to the
 * analytics tracker.
 */
package com.talrivio.gts.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivio.gts.R;
import com.talrivio.gts.base.BaseActivity;
import com.talrivio.gts.model.GraphHorizontalModel;
import com.talrivio.gts.view.ShowDialoge;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.support.common.Common;
import com.support.common.Print;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGraphAvgPayout extends BaseActivity {
    private HorizontalBarChart weeklyChart;
    private HorizontalBarChart totalChart;
    private TextView tv_graph;
    private ImageView iv_type;
    private Tracker mTracker;
    /**
     * Which chart is on screen. It starts at TWO_WEEK because a successful response always shows
     * the weekly chart first, and the toggle reads it to decide which chart to switch to.
     */
    private TYPE type=TYPE.TWO_WEEK;
    /**
     * The entry and model lists are filled in pairs, so for every index k, entry k has x = k and
     * model k holds its label, which the x-axis formatter reads by casting x to int. They stay
     * null until the first successful response.
     */
    ArrayList<BarEntry> twoWeekEntries;
    ArrayList<BarEntry> totalEntries;
    ArrayList<GraphHorizontalModel> twoWeekInArray;
    ArrayList<GraphHorizontalModel> totalInArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph_avg_payout);
        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        tv_graph = findViewById(R.id.tv_graph);
        iv_type = findViewById(R.id.iv_type);
        weeklyChart = findViewById(R.id.hbc_weekly);
        totalChart = findViewById(R.id.hbc_total);

        findViewById(R.id.ivBack).setOnClickListener(v-> finish());

        // A tap switches only if the other list has data. For example, if "total" came back empty,
        // tapping in two-week mode leaves type and the visible chart unchanged.
        findViewById(R.id.iv_type).setOnClickListener(v -> {
            if (type == TYPE.TWO_WEEK) {
                if (totalInArray != null && totalInArray.size()>0) {
                    type = TYPE.TOTAL;
                    showTotalGraph();
                }
            }else if (type == TYPE.TOTAL) {
                if (twoWeekInArray != null && twoWeekInArray.size()>0) {
                    type = TYPE.TWO_WEEK;
                    showWeeklyGraph();
                }
            }
        });

        getGraphData();
    }

    private void getGraphData() {

        try {
            final JSONObject json = new JSONObject();

            // The request body is an empty object. Inside the listener, a missing or mistyped
            // "status", "data" or array field falls to the outer JSONException catch and shows the
            // generic dialog, while a bad single element is caught inside its loop.
            VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_HISTORY_GRAPH, json, true, "Updating...", new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // When status is false, only the server's "message" is shown and the list
                        // fields are left as they were, which is null on first load, so the toggle
                        // does nothing.
                        if (response.getBoolean("status")) {
                            final JSONObject data = response.getJSONObject("data");
                            final JSONArray twoWeekArray = data.getJSONArray("two_week");
                            final JSONArray total_array = data.getJSONArray("total");

                            // New lists are built on each response so that entries and labels stay
                            // index-aligned with no leftovers from earlier data.
                            twoWeekInArray = new ArrayList<GraphHorizontalModel>();
                            twoWeekEntries = new ArrayList<BarEntry>();
                            totalInArray = new ArrayList<GraphHorizontalModel>();
                            totalEntries = new ArrayList<BarEntry>();
                            // Bar x is the bar's index in the label list, which the x-axis
                            // formatter looks labels up by; a skipped element leaves no gap.
                            for (int i = 0; i < twoWeekArray.length(); i++) {
                                try {
                                    final JSONObject obj = twoWeekArray.getJSONObject(i);
                                    String track = obj.getString("track");
                                    String avgPayout = obj.getString("avgPayout");
                                    // A non-numeric avgPayout skips the element, as a missing key does.
                                    twoWeekEntries.add(new BarEntry(twoWeekInArray.size(), Float.parseFloat(avgPayout)));
                                    twoWeekInArray.add(new GraphHorizontalModel(track, avgPayout));

                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The total array is read with different keys, "trackname" and
                            // "average_amount", and follows the same skip-and-reindex rule as the
                            // two-week loop.
                            for (int i = 0; i < total_array.length(); i++) {
                                try {
                                    final JSONObject obj = total_array.getJSONObject(i);
                                    String track = obj.getString("trackname");
                                    String avgPayout = obj.getString("average_amount");
                                    totalEntries.add(new BarEntry(totalInArray.size(), Float.parseFloat(avgPayout)));
                                    totalInArray.add(new GraphHorizontalModel(track, avgPayout));
                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The weekly chart is shown even if "two_week" yielded no bars, while
                            // type is still TWO_WEEK.
                            showWeeklyGraph();
                        } else {
                            ShowDialoge.message(getContext(), response.getString("message"));
                        }
                    } catch (JSONException e) {
                        ShowDialoge.somethinWentWrong(getContext());
                        Print.exception(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyResponseError details) {
                    Print.exception(details.getDetails());
                    ShowDialoge.titledMessage(getContext(),
                            details.getTitle(),
                            details.getMessage());
                }
            });

        } catch (Exception e) {
            Print.exception(e);
            ShowDialoge.somethinWentWrong(getContext());
        }

    }

    /**
     * Hides the total chart, sets the caption and icon, and re-applies all chart styling on every
     * call, so each toggle back replays the 1500 ms value animation.
     */
    private void showWeeklyGraph() {
        weeklyChart.setVisibility(View.VISIBLE);
        totalChart.setVisibility(View.GONE);
        tv_graph.setText(R.string.two_week_duration);
        iv_type.setImageResource(R.drawable.ic_two_week);

        weeklyChart.animateY(1500);
        weeklyChart.resetZoom();
        weeklyChart.getDescription().setEnabled(false);
        weeklyChart.getXAxis().setDrawGridLines(false);
        weeklyChart.getAxisLeft().setDrawGridLines(false);
        weeklyChart.setScaleEnabled(false);
        weeklyChart.getLegend().setEnabled(false);

        XAxis xAxis = weeklyChart.getXAxis();
        xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
        xAxis.setTextColor(Color.BLACK);
        // The label count matches the bar count, and granularity 1 keeps labels at whole x values
        // so the int cast maps straight to a model index. For example, three bars at x 0, 1 and 2
        // take their labels from models 0, 1 and 2.
        xAxis.setLabelCount(twoWeekInArray.size(), false);
        xAxis.setValueFormatter((value, axis) ->
                 twoWeekInArray.get((int)value).getTrack()
        );
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        weeklyChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The left axis is the value axis here, so payout ticks are shown with a leading
                // dollar sign around Common.double2String's rendering of the value.
                return String.format("$%s", Common.double2String(value));
            }
        });

        weeklyChart.getAxisRight().setDrawLabels(false);

        weeklyChart.invalidate();


        // Entries are wrapped in a data set and attached after the axes are configured, with
        // highlighting off so taps do not mark bars.
        BarDataSet set = new BarDataSet(twoWeekEntries, "Two Weeks");
        set.setColor(Color.parseColor("#FD950E"));
        BarData data = new BarData(set);
        data.setHighlightEnabled(false);
        weeklyChart.setData(data);
        // At most 18 bars are visible at once, and with more the chart scrolls. The viewport move
        // comes after setData and the cap so that it applies to the loaded data.
        weeklyChart.setVisibleXRangeMaximum(18);
        weeklyChart.moveViewTo(0, twoWeekInArray.size(), YAxis.AxisDependency.RIGHT);
    }

    /**
     * Mirrors showWeeklyGraph for the total lists: it hides the weekly chart, sets the total
     * caption and icon, and applies the same styling, dollar labels and 18-bar cap to totalChart.
     */
    private void showTotalGraph() {
        weeklyChart.setVisibility(View.GONE);
        totalChart.setVisibility(View.VISIBLE);
            tv_graph.setText(R.string.total_duration);
            iv_type.setImageResource(R.drawable.ic_total);

        totalChart.animateY(1500);
        totalChart.resetZoom();
        totalChart.getDescription().setEnabled(false);
        totalChart.getXAxis().setDrawGridLines(false);
        totalChart.getAxisLeft().setDrawGridLines(false);
        totalChart.setScaleEnabled(false);
        totalChart.getLegend().setEnabled(false);

        XAxis xAxis = totalChart.getXAxis();
        xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
        xAxis.setTextColor(Color.BLACK);
        xAxis.setLabelCount(totalInArray.size(), false);
        xAxis.setValueFormatter((value, axis) ->
                totalInArray.get((int)value).getTrack()
        );
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        totalChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.format("$%s", Common.double2String(value));
            }
        });

        totalChart.getAxisRight().setDrawLabels(false);

        totalChart.invalidate();


            BarDataSet set = new BarDataSet(totalEntries, "Two Weeks");
            set.setColor(Color.parseColor("#FD950E"));
            BarData data = new BarData(set);
            data.setHighlightEnabled(false);
            totalChart.setData(data);
            totalChart.setVisibleXRangeMaximum(18);
            totalChart.moveViewTo(0, totalInArray.size(), YAxis.AxisDependency.RIGHT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is the fixed text plus Config.analytics_tag, and it is sent on every
        // resume, including returns from other screens.
        mTracker.setScreenName("Avg Payout Graph" + Config.analytics_tag);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Returns the activity itself for use inside anonymous listeners, where this would refer to
     * the listener.
     */
    private Activity getActivity() {
        return this;
    }

    private Context getContext() {
        return this;
    }

    /**
     * The two chart modes the iv_type toggle alternates between.
     */
    private enum TYPE {
        TWO_WEEK, TOTAL
    }
}
