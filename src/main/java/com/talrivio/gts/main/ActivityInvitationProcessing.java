/*
 * Shows an invitation prompt and, on acceptance, redeems the invite code with the server and opens
 * the dashboard. The code, date and name come from intent extras when EXTRA_1 is present,
 * otherwise from the invite stored in Session; with neither, the user is sent to the landing
 * screen. The positive button leads to checkInvitation, which posts the code and a device id. On
 * success, the session is cleared and refilled with the server's invite details before the
 * dashboard starts over a cleared stack. The negative button clears the session and opens the
 * landing screen.
 */
package com.talrivio.gts.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivio.gts.R;
import com.talrivio.gts.base.BaseActivity;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.util.LoadingButton;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.support.common.Common;
import com.support.common.Print;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInvitationProcessing extends BaseActivity implements View.OnClickListener {

    /**
     * Shows request progress: startLoading before the call, then loadingSuccessful or
     * loadingFailed on every outcome, including exceptions.
     */
    private LoadingButton tv_positive;
    private Tracker mTracker;
    /**
     * These default to empty strings so the description can be formatted even when the landing
     * path sets no values.
     */
    private String invitation_code="";
    private String date="";
    private String name="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invitation_processing);

        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        tv_positive = findViewById(R.id.tv_positive);
        TextView tv_negative = findViewById(R.id.tv_negative);
        TextView tv_description = findViewById(R.id.tv_description);

        // The presence of EXTRA_1 alone picks the intent source; EXTRA_2 is used as given for the
        // date, with no reformatting.
        if(getIntent().hasExtra(Config.EXTRA_1)){
            invitation_code = getIntent().getStringExtra(Config.EXTRA_1);
            date = getIntent().getStringExtra(Config.EXTRA_2);
            name = Common.string2ProperCase(getIntent().getStringExtra(Config.EXTRA_3));
        } else if(Session.isInvitedUser(getContext())){
            invitation_code = Session.getInviteCode(getContext());
            try {
                name = Common.string2ProperCase(Session.getInviteName(getContext()));
                // The stored date is read as an eight-digit year-month-day string and reformatted
                // as an abbreviated English month, day and year.
                Date d = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).parse(Session.getInviteDate(getContext()));
                date = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(d);
            } catch (ParseException e) {
                // If the stored date does not parse, the raw stored string is shown instead.
                date = Session.getInviteDate(getContext());
            }
        } else {
            openLanding();
        }

        // The description string takes the date as its first format argument and the name as its
        // second.
        tv_description.setText(getString(R.string.instruction_share_sheet,date,name));

        tv_positive.setOnClickListener(this);
        tv_negative.setOnClickListener(this);

    }

    /**
     * Re-checks the same sources as onCreate. Both valid branches send the code already loaded in
     * onCreate rather than re-reading it.
     */
    private void acceptInvitation() {
        if(getIntent().hasExtra(Config.EXTRA_1)){
            checkInvitation(invitation_code);
        } else if (Session.isInvitedUser(getContext())) {
            checkInvitation(invitation_code);
        } else {
            openLanding();
        }
    }

    private void checkInvitation(final String invitation_code) {

        try{
            tv_positive.startLoading();
            final JSONObject json = new JSONObject();
            // The request carries the invite code and the device id from Common.getManualDeviceId.
            json.put("invite_code", invitation_code);
            json.put("device_id", Common.getManualDeviceId());

            VolleyJsonBodyRequest.execute(this, Config.API_TAG_CHECK_INVITATION, json, false, "Signing Out...", new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getBoolean("status")) {
                            tv_positive.loadingSuccessful();
                            // The session is cleared before storing the invite, so only the new
                            // invite's code and the server-returned date and name remain in it.
                            Session.clear(getContext());
                            Session.setInvitedUser(getApplicationContext(),invitation_code,response.getString("date"),response.getString("name"));

                            Intent intent = new Intent(getContext(), ActivityDashboard.class);
                            // The dashboard is started with CLEAR_TOP and NEW_TASK, and this
                            // screen finishes, so back does not return to the invitation prompt.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            // When status is false, the button shows failure and the server's
                            // "message" appears as a toast, leaving the user on this screen to
                            // retry.
                            tv_positive.loadingFailed();
                            Toast.makeText(ActivityInvitationProcessing.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        tv_positive.loadingFailed();
                        Toast.makeText(ActivityInvitationProcessing.this, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
                        Print.exception(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyResponseError details) {
                    tv_positive.loadingFailed();
                    Print.exception(details.getDetails());
                    Toast.makeText(ActivityInvitationProcessing.this, details.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        }catch (Exception e){
            tv_positive.loadingFailed();
            Print.exception(e);
            Toast.makeText(ActivityInvitationProcessing.this, getString(R.string.Something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the session first so the landing screen starts without any stored invite, then
     * finishes this activity.
     */
    private void openLanding() {
        Session.clear(getContext());
        Intent intent = new Intent(getContext(), ActivityLanding.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_negative:
                openLanding();
                break;
            case R.id.tv_positive:
                acceptInvitation();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Invitation Accepting" + Config.analytics_tag);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Returns the activity as a Context for calls made inside the anonymous listener.
     */
    private Context getContext() {
        return this;
    }
}
