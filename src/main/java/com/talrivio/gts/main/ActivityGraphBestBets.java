/*
 * Fetches best-bet percentages from the best-bet graph endpoint and draws them as a single
 * horizontal bar chart. onCreate sets the title, wires the back button and chart, then
 * getGraphData posts an empty JSON body. A successful response hands its "data" array to
 * showGraph, which builds entries and labels and configures the chart in one pass. A false status,
 * a malformed response and a network error each end in a dialog instead of a chart. Each resume
 * reports a screen view to the analytics tracker.
 */
package com.talrivio.gts.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.support.common.Print;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGraphBestBets extends BaseActivity {

    private HorizontalBarChart chart;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph_bestbet);
        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        ((TextView)findViewById(R.id.tv_title)).setText("Best Bet Average %");

        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        // The chart reuses the hbc_weekly view id inside activity_graph_bestbet.
        chart = findViewById(R.id.hbc_weekly);
        getGraphData();
    }

    private void getGraphData() {

        try {
            final JSONObject json = new JSONObject();

            VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_BESTBET_GRAPH, json, true, "Updating...", new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getBoolean("status")) {
                            // If "data" is missing or not an array, getJSONArray throws, and the
                            // catch below shows the generic dialog without drawing anything.
                            showGraph(response.getJSONArray("data"));
                        } else {
                            ShowDialoge.message(getContext(), response.getString("message"));
                        }
                    } catch (JSONException e) {
                        ShowDialoge.somethinWentWrong(getContext());
                        Print.exception(e);
                    }
                }

                // On a network or server error, the details are logged and a titled dialog is
                // shown, leaving the chart empty.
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
     * Builds bars from the "exactawin" value of each element. Bar x is the bar's index in the
     * label list, which the axis formatter looks labels up by, so a skipped element leaves no gap.
     */
    private void showGraph(JSONArray trackArray) {

        // These lists are local to each call and captured by the x-axis formatter, so a later call
        // never mixes with an earlier chart's labels.
        ArrayList<GraphHorizontalModel> inArray = new ArrayList<>();
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        for (int i = 0; i < trackArray.length(); i++) {
            try {
                final JSONObject obj = trackArray.getJSONObject(i);
                String track = obj.getString("track");
                String exactaWin = obj.getString("exactawin");
                // A non-numeric "exactawin" skips the element, as a missing key does.
                entries.add(new BarEntry(inArray.size(), Float.parseFloat(exactaWin)));
                inArray.add(new GraphHorizontalModel(track, exactaWin));

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Zoom is reset before new data is applied, so a previous pinch or scroll does not carry
        // over.
        chart.resetZoom();
        chart.animateY(1500);
        chart.getDescription().setEnabled(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.setScaleEnabled(false);
        chart.getLegend().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
        xAxis.setTextColor(Color.BLACK);
        // One label per bar, and granularity 1 keeps label positions on whole x values that index
        // inArray.
        xAxis.setLabelCount(inArray.size(), false);
        xAxis.setValueFormatter((value, axis) ->
                inArray.get((int)value).getTrack()
        );
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        chart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Values are printed as the raw float followed by a literal percent sign, since %%
                // escapes it. For example, 12.5 becomes "12.5%".
                return String.format("%s%%", value);
            }
        });

        chart.getAxisRight().setDrawLabels(false);

        BarDataSet set = new BarDataSet(entries, "Best Bet %");
        set.setColor(Color.parseColor("#FD950E"));
        BarData data = new BarData(set);
        data.setHighlightEnabled(false);
        chart.setData(data);
        // Up to 20 bars are visible before the chart scrolls.
        chart.setVisibleXRangeMaximum(20);
        // Only the right axis is inverted, and its labels are hidden above; it is also the axis
        // named in the moveViewTo call below.
        chart.getAxisRight().setInverted(true);
        chart.moveViewTo(0, inArray.size(), YAxis.AxisDependency.RIGHT);
        // The redraw comes last so that the data, the visible-range cap and the viewport move all
        // appear together.
        chart.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Best Bets Graph" + Config.analytics_tag);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Return the activity itself for use inside the anonymous listener, where this would mean the
     * listener.
     */
    private Activity getActivity() {
        return this;
    }

    private Context getContext() {
        return this;
    }

}
