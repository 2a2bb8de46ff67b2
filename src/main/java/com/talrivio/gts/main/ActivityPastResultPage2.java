/*
 * Lists the past race dates for one track, whose id and name arrive as intent extras, and opens
 * the per-date detail screen when a row is tapped. onCreate reads the extras, sets the title and
 * prepares a vertical RecyclerView with dividers, then calls loadHistory. loadHistory posts the
 * track id to the history API and builds the adapter from the response. Every outcome of that
 * request, success or failure, hides the progress bar again, and each resume records an analytics
 * screen view.
 */
package com.talrivio.gts.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivio.gts.R;
import com.talrivio.gts.adapter.PastResultPage2RAdapter;
import com.talrivio.gts.base.BaseActivity;
import com.talrivio.gts.model.PastResultPage2Model;
import com.talrivio.gts.view.ShowDialoge;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.support.common.Print;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPastResultPage2 extends BaseActivity
{
    private Context context;
    private Activity activity;
    private Tracker mTracker;

    private ProgressBar pb_loader;
    private TextView txtNoRaces;
    /**
     * Defaults to 0 when the track_id extra is absent; in that case track_name is null, since
     * getStringExtra returns null for a missing key.
     */
    private int track_id=0;
    private String track_name="";
    private LinearLayout header;

    private RecyclerView rvHistory;
    /**
     * Rebuilt from scratch on each successful response and handed to a new adapter.
     */
    private ArrayList<PastResultPage2Model> resultLArray;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_result_page_2);
        Print.page();

        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        activity=this;
        context=this;
        track_id=getIntent().getIntExtra("track_id",0);
        track_name=getIntent().getStringExtra("track_name");
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((TextView)findViewById(R.id.tv_title)).setText(track_name);

        rvHistory=findViewById(R.id.rvHistory);
        pb_loader=findViewById(R.id.pb_loader);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvHistory.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvHistory.getContext(), ((LinearLayoutManager)layoutManager).getOrientation());
        rvHistory.addItemDecoration(dividerItemDecoration);
        txtNoRaces = findViewById(R.id.past_result_page2_txtNoRaces);
        header=findViewById(R.id.header);

        loadHistory(track_id);
    }

    private void loadHistory(final int track_id)
    {
        // The empty-state text and header start hidden and the loader visible, so only the
        // response decides which of them shows.
        txtNoRaces.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        pb_loader.setVisibility(View.VISIBLE);
        try
        {
            JSONObject pram=new JSONObject();
            // The id is sent as a string, so 7 is posted as "7".
            pram.put("track_id",Integer.toString(track_id));
            VolleyJsonBodyRequest.execute(activity, Config.API_TAG_HISTORY_HISTORY, pram, false, new VolleyResponseListener()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    try
                    {
                        if(response.getBoolean("status")) {

                            // Each entry of data becomes one model in array order; any missing or
                            // mistyped field aborts the whole list through the JSONException
                            // handler below.
                            resultLArray = new ArrayList<PastResultPage2Model>();
                            JSONArray data= response.getJSONArray("data");
                            for (int i=0;i<data.length(); i++) {
                                JSONObject o = data.getJSONObject(i);
                                PastResultPage2Model model = new PastResultPage2Model();
                                model.setTrack_id(o.getInt("track_id"));
                                model.setRace_date(o.getString("race_date"));
                                model.setAmount(o.getString("amount"));
                                model.setAmount_pro( o.getString("amount_pro"));
                                model.setPercent( o.getString("percent"));

                                resultLArray.add(model);
                            }

                            // Tapping a row opens the detail screen with that row's track id,
                            // date, amounts and percent, plus this screen's track name, which the
                            // row itself does not carry.
                            PastResultPage2RAdapter adapter = new PastResultPage2RAdapter(resultLArray, new PastResultPage2RAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position, PastResultPage2Model item) {
                                    Intent intent = new Intent(context, ActivityPastResultPage3.class);
                                    intent.putExtra("track_id",item.getTrack_id());
                                    intent.putExtra("track_name",track_name);
                                    intent.putExtra("race_date",item.getRace_date());
                                    intent.putExtra("amount",item.getAmount());
                                    intent.putExtra("amountPro",item.getAmount_pro());
                                    intent.putExtra("percent",item.getPercent());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });
                            rvHistory.setAdapter(adapter);

                            // An empty data array shows the no-races text and keeps the header
                            // hidden; otherwise the header is shown above the rows.
                            if(resultLArray.size()==0)
                            {
                                txtNoRaces.setVisibility(View.VISIBLE);
                                header.setVisibility(View.GONE);
                            }else {
                                header.setVisibility(View.VISIBLE);
                            }
                            pb_loader.setVisibility(View.GONE);
                        }
                        else
                        {
                            // A false status shows the server's message and leaves the list empty,
                            // with neither the header nor the no-races text visible.
                            pb_loader.setVisibility(View.GONE);
                            ShowDialoge.message(context, response.getString("message"));
                        }
                    }
                    catch (JSONException e)
                    {
                        pb_loader.setVisibility(View.GONE);
                        ShowDialoge.somethinWentWrong(context);
                        Print.exception(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyResponseError error){
                    // Network errors likewise only hide the loader and show the error's title and
                    // message; the request is not retried.
                    pb_loader.setVisibility(View.GONE);
                    ShowDialoge.titledMessage(context,error.getTitle(),error.getMessage());
                }
            });
        }
        catch (JSONException e)
        {
            Print.exception(e);
            pb_loader.setVisibility(View.GONE);
            ShowDialoge.somethinWentWrong(context);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up/Home action closes this screen, and the call still goes on to the base class,
        // whose return value is passed back.
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sent on every resume, so coming back from the detail screen counts as a new view of this
        // screen.
        mTracker.setScreenName("Past Result Date List" + Config.analytics_tag);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
