/*
 * Shows the per-race results for one track on one race date. It reads the track, date and display
 * values from the launching Intent, asks the server for that day's races, and turns each JSON
 * entry into a PastResultPage3Model. The finished list goes to AdapterPastRace in a vertical
 * RecyclerView. onCreate binds the views and layout manager before calling loadHistory, because
 * the response callback writes straight into rv_list. A false status shows the server's message
 * instead of a list, and a missing required key in any entry drops the whole list in favour of a
 * generic error dialog.
 */
package com.talrivio.gts.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivio.gts.R;
import com.talrivio.gts.adapter.AdapterPastRace;
import com.talrivio.gts.base.BaseActivity;
import com.talrivio.gts.model.PastResultPage3Model;
import com.talrivio.gts.view.ShowDialoge;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.support.common.Print;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPastResultPage3 extends BaseActivity {
    private Tracker mTracker;
    private String amount;
    private String amountPro;
    private String percent;
    private Context context;
    private Activity activity;
    private int track_id;
    private String track_name;
    /**
     * Used twice: as the screen title and as the request parameter, so both always show the same
     * string.
     */
    private String race_date;
    private RecyclerView rv_list;
    /**
     * Rebuilt from scratch on every successful response; it is null until the first one arrives.
     */
    private ArrayList<PastResultPage3Model> pastRaceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_result_page_3);
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();
        activity = this;
        context = this;
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, and that 0 is still sent to the server as the
        // string "0".
        track_id = intent.getIntExtra("track_id", 0);
        track_name = intent.getStringExtra("track_name");
        race_date = intent.getStringExtra("race_date");
        amount = intent.getStringExtra("amount");
        amountPro = intent.getStringExtra("amountPro");
        percent = intent.getStringExtra("percent");
        TextView tv_title = findViewById(R.id.tv_title);
        // The title is the raw race_date string from the Intent, shown without any reformatting.
        tv_title.setText(race_date);
        TextView tv_total_payouts = findViewById(R.id.tv_total_payouts);
        // amountPro comes straight from the Intent; if that extra is absent, %s formats the null
        // reference as the text "null".
        tv_total_payouts.setText(String.format("TOTAL PAYOUTS : %s", amountPro));
        rv_list = findViewById(R.id.rv_list);
        // The layout manager has to be in place before the adapter is attached in the response
        // callback, or RecyclerView has nothing to lay the rows out with.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rv_list.setLayoutManager(layoutManager);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Runs last, so every field it relies on has already been read from the Intent; the list
        // stays blank until the reply arrives.
        loadHistory(track_id, race_date);
    }

    /**
     * Posts track_id and race_date to the history endpoint; on success it builds a new list and
     * sets a new adapter, and on failure it shows a dialog and leaves the list as it was.
     */
    private void loadHistory(int track_id, String race_date) {
        try {
            JSONObject param = new JSONObject();
            // Sent as a string rather than a number, e.g. track_id 7 is posted as "7".
            param.put("track_id", Integer.toString(track_id));
            param.put("race_date", race_date);
            VolleyJsonBodyRequest.execute(activity, Config.API_TAG_HISTORY_2, param, true, new VolleyResponseListener() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // getBoolean throws JSONException if status is missing or not a boolean,
                        // which lands in the catch below and shows the generic error.
                        if (response.getBoolean("status")) {
                            // A fresh list for each response, so rows from an earlier reply are
                            // never mixed with new ones.
                            pastRaceList = new ArrayList<>();
                            JSONArray data = response.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                PastResultPage3Model pastRaceModel = new PastResultPage3Model();
                                // Every key read here with getString or getInt is required: one
                                // missing key in any entry throws, and no list is shown at all.
                                // Each string is trimmed, so surrounding whitespace from the
                                // server never reaches the adapter.
                                pastRaceModel.setRace_date(jsonObject.getString("race_date").trim());
                                pastRaceModel.setTrack_id(jsonObject.getInt("track_id"));
                                pastRaceModel.setRace_number(jsonObject.getInt("race_number"));
                                pastRaceModel.setDescription(jsonObject.getString("description").trim());
                                pastRaceModel.setWin_number(jsonObject.getString("win_number").trim());
                                pastRaceModel.setWin_name(jsonObject.getString("win_name").trim());
                                pastRaceModel.setPlace_number(jsonObject.getString("place_number").trim());
                                pastRaceModel.setPlace_name(jsonObject.getString("place_name").trim());
                                pastRaceModel.setShow_number(jsonObject.getString("show_number").trim());
                                pastRaceModel.setShow_name(jsonObject.getString("show_name").trim());
                                pastRaceModel.setWild_number(jsonObject.getString("wild_number").trim());
                                pastRaceModel.setWild_name(jsonObject.getString("wild_name").trim());
                                pastRaceModel.setExacta(jsonObject.getString("exacta").trim());
                                pastRaceModel.setTrifecta(jsonObject.getString("trifecta").trim());
                                pastRaceModel.setPick_id(jsonObject.getString("pick_id").trim());
                                pastRaceModel.setComments(jsonObject.getString("comments").trim());
                                pastRaceModel.setMl_win(jsonObject.getString("ml_win").trim());
                                pastRaceModel.setMl_place(jsonObject.getString("ml_place").trim());
                                pastRaceModel.setMl_show(jsonObject.getString("ml_show").trim());
                                pastRaceModel.setMl_wild(jsonObject.getString("ml_wild").trim());
                                pastRaceModel.setAlternate1(jsonObject.getString("alternate1").trim());
                                pastRaceModel.setAlternate2(jsonObject.getString("alternate2").trim());
                                pastRaceModel.setAlternate1_ml(jsonObject.getString("alternate1_ml").trim());
                                pastRaceModel.setAlternate1_name(jsonObject.getString("alternate1_name").trim());
                                pastRaceModel.setAlternate2_ml(jsonObject.getString("alternate2_ml").trim());
                                pastRaceModel.setAlternate2_name(jsonObject.getString("alternate2_name").trim());
                                pastRaceModel.setRaceSurface(jsonObject.getString("race_surface").trim());
                                pastRaceModel.setRaceDistance(jsonObject.getString("race_distance").trim());

                                // Unlike the fields above, these three keys are optional and fall
                                // back to an empty string, so the model never holds null for them.
                                if (jsonObject.has("p")) {
                                    pastRaceModel.setP(jsonObject.getString("p").trim());
                                } else {
                                    pastRaceModel.setP("");
                                }
                                if (jsonObject.has("s")) {
                                    pastRaceModel.setS(jsonObject.getString("s").trim());
                                } else {
                                    pastRaceModel.setS("");
                                }
                                if (jsonObject.has("w")) {
                                    pastRaceModel.setW(jsonObject.getString("w").trim());
                                } else {
                                    pastRaceModel.setW("");
                                }
                                // results itself is optional, and when it is absent the model's
                                // results are left unset, so readers of the model must allow for
                                // that. When it is present, every key inside it is required.
                                if (jsonObject.has("results")) {
                                    JSONObject resultObject = jsonObject.getJSONObject("results");
                                    PastResultPage3Model.Results results = new PastResultPage3Model.Results();

                                    results.setExacta(resultObject.getString("exacta").trim());
                                    results.setTrifecta(resultObject.getString("trifecta").trim());
                                    results.setSuperFecta(resultObject.getString("superfecta").trim());
                                    results.setExtra1_name(resultObject.getString("extra1_name").trim());
                                    results.setExtra1_amount(resultObject.getString("extra1_amount").trim());
                                    results.setExtra2_name(resultObject.getString("extra2_name").trim());
                                    results.setExtra2_amount(resultObject.getString("extra2_amount").trim());
                                    results.setExtra3_name(resultObject.getString("extra3_name").trim());
                                    results.setExtra3_amount(resultObject.getString("extra3_amount").trim());
                                    results.setExtra4_name(resultObject.getString("extra4_name").trim());
                                    results.setExtra4_amount(resultObject.getString("extra4_amount").trim());
                                    results.setExtra5_name(resultObject.getString("extra5_name").trim());
                                    results.setExtra5_amount(resultObject.getString("extra5_amount").trim());
                                    results.setExtra5_amount(resultObject.getString("extra5_amount").trim());

                                    pastRaceModel.setResults(results);
                                }

                                // scratch is required but may be an empty array; each element is
                                // stored in its string form, e.g. [3, 7] becomes "3" and "7".
                                ArrayList<String> scratchList = new ArrayList<>();
                                JSONArray jsonScratch = jsonObject.getJSONArray("scratch");
                                for (int j = 0; j < jsonScratch.length(); j++) {
                                    scratchList.add(jsonScratch.getString(j));
                                }
                                pastRaceModel.setScratch(scratchList);

                                pastRaceList.add(pastRaceModel);
                            }

                            // track_name goes only to the adapter; it is not part of the request.
                            AdapterPastRace adapter = new AdapterPastRace(pastRaceList, track_name);
                            rv_list.setAdapter(adapter);
                        } else {
                            // With status false, the server's message is shown and no adapter is
                            // set, so the list stays blank.
                            ShowDialoge.message(context, response.getString("message"));
                        }
                    } catch (JSONException e) {
                        // Reached when any required key is missing or has the wrong type, in the
                        // envelope or in any single entry.
                        ShowDialoge.somethinWentWrong(context);
                        Print.exception(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    // Network and HTTP failures show the title and message carried by
                    // VolleyResponseError.
                    ShowDialoge.titledMessage(context, error.getTitle(), error.getMessage());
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
        // The screen name is set before send, because the hit built on the next line takes the
        // tracker's current screen name.
        mTracker.setScreenName("Past Result Race List" + Config.analytics_tag);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
