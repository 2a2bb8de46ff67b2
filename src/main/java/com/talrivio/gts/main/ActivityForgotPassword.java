/*
 * Sends a password reset request for an entered email address. onCreate wires the submit button to
 * onClick, which validates the address, posts it as JSON to the forgot-password endpoint and
 * drives the button's loading state. The server's status flag picks between a dialog that closes
 * the screen on OK and a plain message dialog. Network errors and malformed replies also end in
 * dialogs, and each resume records an analytics screen view.
 */
package com.talrivio.gts.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivio.gts.R;
import com.talrivio.gts.base.BaseActivity;
import com.talrivio.gts.operation.Valid;
import com.talrivio.gts.util.LoadingButton;
import com.talrivio.gts.view.ShowDialoge;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.support.common.Print;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityForgotPassword extends BaseActivity implements View.OnClickListener {
    private Context context;
    private Activity activity;
    private Tracker mTracker;
    private LoadingButton btnSubmit;
    private EditText txtEmailAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Print.page();
        setContentView(R.layout.activity_forgot_password);
        activity = this;
        context = this;
        txtEmailAddress = findViewById(R.id.etEmail);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();
    }

    /**
     * Nothing is sent when Valid.email rejects the field. The request body holds a single email
     * property.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                if (Valid.email(txtEmailAddress)) {
                    try {
                        String email = txtEmailAddress.getText().toString();
                        JSONObject params = new JSONObject();
                        params.put("email", email);
                        btnSubmit.startLoading();
                        // The button enters its loading state before the request and leaves it
                        // through success or failure in each callback path.
                        VolleyJsonBodyRequest.execute(activity, Config.API_TAG_FORGOT_PASSWORD, params, false, "Sending Password...", new VolleyResponseListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A true status shows the server message with an OK button
                                    // that finishes the activity. A false status shows the message
                                    // in a plain dialog, and the user stays on the screen to
                                    // retry.
                                    if (response.getBoolean("status")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setMessage(response.getString("message"));
                                        builder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                                        builder.create();
                                        builder.show();
                                        btnSubmit.loadingSuccessful();
                                    } else {
                                        ShowDialoge.message(context, response.getString("message"));
                                        btnSubmit.loadingFailed();
                                    }
                                } catch (JSONException e) {
                                    ShowDialoge.somethinWentWrong(context);
                                    btnSubmit.loadingFailed();
                                    Print.exception(e);
                                }
                            }

                            // Request failures show the title and message carried by the error
                            // object.
                            @Override
                            public void onErrorResponse(VolleyResponseError error) {
                                btnSubmit.loadingFailed();
                                ShowDialoge.titledMessage(context, error.getTitle(), error.getMessage());
                            }
                        });
                    } catch (JSONException e) {
                        btnSubmit.loadingFailed();
                        Print.exception(e);
                        ShowDialoge.somethinWentWrong(context);
                    }
                }
                break;
        }
    }

    /**
     * Sent on every resume, so returning to this screen records another view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Forgot Password" + Config.analytics_tag);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
