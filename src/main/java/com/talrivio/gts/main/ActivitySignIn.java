/*
 * Implements the sign-in screen. On creation it clears the stored session, requests a messaging
 * token in the background if none is stored, wires the click handlers and starts DataSyncService.
 * Tapping sign in validates both fields, posts the credentials with that stored token, and on
 * success saves the returned profile and settings through Session, then opens the dashboard once
 * the button's success animation ends. Every failure path cancels the button's loading state and
 * shows a dialog. The token is written by the asynchronous callback in onCreate and read when the
 * request body is built, so the shared Session store links the two.
 */
package com.talrivio.gts.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talrivio.gts.R;
import com.talrivio.gts.base.BaseActivity;
import com.talrivio.gts.model.SessionModel;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.operation.Valid;
import com.talrivio.gts.util.LoadingButton;
import com.talrivio.gts.view.ShowDialoge;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.talrivio.gts.widget.DataSyncService;
import com.support.common.Print;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles all four clickable views through its single onClick, dispatching on the view id.
 */
public class ActivitySignIn extends BaseActivity implements View.OnClickListener {

    /**
     * Both refer to this activity; they are kept for use inside the anonymous callbacks below.
     */
    private Context context;
    private Activity activity;

    private EditText txtUsername;
    private EditText txtPassword;
    private CheckBox cbRememberMe;
    private LoadingButton btnSignIn;
    private TextView txtForgotPassword;
    private TextView txtSignUp;
    private ImageView iv_show_hide_password;
    /**
     * Analytics tracker taken from the application in onCreate and used in onResume to report this
     * screen.
     */
    private Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Print.page();
        setContentView(R.layout.activity_sign_in);

        activity = ActivitySignIn.this;
        context = ActivitySignIn.this;

        // The session is cleared before anything else, so reaching this screen always starts
        // signed out.
        Session.clear(this);
        // A token is requested only when none is stored. The request is asynchronous, so a user
        // who taps sign in before it completes sends whatever token is stored at that moment.
        if (Session.getFCM(context).equals("")) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // On failure nothing is stored, so a later sign-in sends the still-empty
                    // token, and the next visit to this screen asks again.
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // Get new FCM registration token
                    String token = task.getResult();

                    Session.setFCM(context,token);
                }
            });


        }

        txtUsername = findViewById(R.id.signIn_txtUsername);
        txtPassword = findViewById(R.id.signIn_txtPassword);
        cbRememberMe = findViewById(R.id.signIn_cbRememberMe);
        btnSignIn = findViewById(R.id.signIn_btnSignIn);
        txtForgotPassword = findViewById(R.id.signIn_txtForgotPassword);
        txtSignUp = findViewById(R.id.signIn_txtSignUp);
        iv_show_hide_password = findViewById(R.id.iv_show_hide_password);

        btnSignIn.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);
        txtSignUp.setOnClickListener(this);
        iv_show_hide_password.setOnClickListener(this);
        // Assumes the application object is MyApplication; the cast would fail otherwise.
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();

        //  START DATA SYNC SERVICE
        Intent intent = new Intent(context, DataSyncService.class);
        // Started on every creation of this screen, independent of whether sign-in succeeds.
        context.startService(intent);
    }

    @Override
    public void onBackPressed() {
        // Back does not simply pop this screen; it always routes to the landing screen through
        // backEvent.
        backEvent();
    }

    private void backEvent() {
        Intent backToIntroduction = new Intent(context, ActivityLanding.class);
        // CLEAR_TOP removes any activities above an existing landing instance, and finish() then
        // drops this screen, so back from the landing screen does not return here.
        backToIntroduction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        backToIntroduction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(backToIntroduction);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.signIn_btnSignIn) {
            // Nothing is sent unless both validators pass.
            if (Valid.username(txtUsername) && Valid.password(txtPassword)) {
                try {
                    // Loading starts before the body is built, so every path below, including the
                    // JSON failure at the end, must call cancelLoading to restore the button.
                    btnSignIn.startLoading();

                    String username = txtUsername.getText().toString();
                    String password = txtPassword.getText().toString();
                    // Read once at tap time and captured for the callback, so toggling the box
                    // while the request is in flight has no effect on how the session is saved.
                    final boolean isPermanent = cbRememberMe.isChecked();
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("username", username);
                    jsonBody.put("password", password);
                    jsonBody.put("version", Config.API_VERSION);
                    jsonBody.put("device", Config.api_device);
                    jsonBody.put("device_token", Session.getFCM(context));

                    // The request is asynchronous. Exactly one of onResponse or onErrorResponse
                    // decides whether the button ends in success or is cancelled.
                    VolleyJsonBodyRequest.execute(activity, Config.API_TAG_SIGN_IN, jsonBody, false, "Signing in...", new VolleyResponseListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A false status is a server-side refusal, handled in the else
                                // branch. Any missing or mistyped key in the data object throws
                                // and lands in the catch below.
                                if (response.getBoolean("status")) {
                                    JSONObject data = response.getJSONObject("data");

                                    SessionModel model = new SessionModel();
                                    model.setId(data.getInt("user_id"));
                                    model.setUsername(data.getString("username"));
                                    model.setPassword(data.getString("password"));
                                    model.setName(data.getString("name"));
                                    model.setStreet(data.getString("street"));
                                    model.setCity(data.getString("city"));
                                    model.setState(data.getString("state"));
                                    model.setZip(data.getString("zip"));
                                    model.setCountry(data.getString("country"));
                                    model.setEmail(data.getString("email"));
                                    model.setDate_registered(data.getString("date_registered"));
                                    model.setLast_login(data.getString("last_login"));
                                    model.setImage(data.getString("image"));

                                    // isPermanent is passed so Session can tell a remembered login
                                    // from a temporary one.
                                    Session.save(context, isPermanent, model);
                                    // Flags arrive in mixed encodings: "Y" for favourites only, 1
                                    // for subscribed and lock, and a real boolean for location
                                    // sort. For example, isLock 0 stores the fingerprint lock as
                                    // false.
                                    Session.setFavOnly(context, data.getString("only_favorites").equals("Y"));
                                    Session.setNewLetter(context, data.getInt("issubscribed") == 1);
                                    Session.setLocationSort(context, data.getBoolean("location_sort"));
                                    Session.setFingerprintLock(context, data.getInt("isLock") == 1);
                                    Session.setFingerprintLockTime(context, data.getInt("lock_time"));

                                    // Navigation waits for the button's success animation to
                                    // finish rather than happening immediately after saving.
                                    btnSignIn.loadingSuccessful(new LoadingButton.AnimationEndListener() {
                                        @Override
                                        public void onAnimationEnd() {
                                            Intent intent = new Intent(context, ActivityDashboard.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // EXTRA_1 is passed as false to the dashboard from
                                            // this sign-in path.
                                            intent.putExtra(Config.EXTRA_1, false);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });

                                } else {
                                    btnSignIn.cancelLoading();

                                    // An "update" action means the server refused this API
                                    // version. The user gets a dialog offering to open the store
                                    // listing instead of a plain message.
                                    if (response.has("action") && response.getString("action").equals("update")) {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setMessage(response.getString("message"));
                                        builder.setPositiveButton(context.getResources().getString(R.string.UPDATE), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                final String appPackageName = getPackageName();
                                                // Tries the store app's market URI first. If no
                                                // activity can handle it, the
                                                // ActivityNotFoundException triggers the same
                                                // listing as a web URL.
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                } catch (ActivityNotFoundException anfe) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                }
                                            }
                                        });
                                        builder.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });

                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                    } else {
                                        ShowDialoge.message(context, response.getString("message"));
                                    }
                                }

                            } catch (JSONException exception) {
                                // Reached when the response lacks an expected key, for example a
                                // status true reply with no "data" object. The button is reset and
                                // a generic error is shown.
                                btnSignIn.cancelLoading();
                                ShowDialoge.somethinWentWrong(context);
                                Print.exception(exception);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyResponseError responseError) {
                            btnSignIn.cancelLoading();
                            // Transport or server errors carry their own title and message, shown
                            // as given.
                            ShowDialoge.titledMessage(context, responseError.getTitle(), responseError.getMessage());
                        }
                    });

                } catch (JSONException exception) {
                    // Only the put calls building the request body can throw here.
                    btnSignIn.cancelLoading();
                    Print.exception(exception);
                    ShowDialoge.somethinWentWrong(context);
                }
            }

        } else if (v.getId() == R.id.signIn_txtForgotPassword) {
            Intent intent = new Intent(context, ActivityForgotPassword.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This screen is not finished, so returning from forgot password comes back to sign
            // in.
            startActivity(intent);

        } else if (v.getId() == R.id.signIn_txtSignUp) {
            Intent intent = new Intent(context, ActivitySignUp.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Unlike forgot password, sign up replaces this screen.
            finish();
        } else if (v.getId() == R.id.iv_show_hide_password) {
            // A null tag counts as hidden, so the first tap reveals the password. Tags then
            // alternate: null shows SHOW, the next tap shows HIDE, then SHOW again.
            if (iv_show_hide_password.getTag() == null || iv_show_hide_password.getTag().toString().equals("HIDE")) {
                iv_show_hide_password.setTag("SHOW");
                txtPassword.setTransformationMethod(null);
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end. With "secret12" typed, the selection is set to 8.
                txtPassword.setSelection(txtPassword.getText().toString().length());
                iv_show_hide_password.setImageResource(R.drawable.ic_password_visibile);
            } else {
                iv_show_hide_password.setTag("HIDE");
                txtPassword.setTransformationMethod(new PasswordTransformationMethod());
                txtPassword.setSelection(txtPassword.getText().toString().length());
                iv_show_hide_password.setImageResource(R.drawable.ic_password_invisibile);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, not just creation, so returning to this screen counts as
        // another view.
        mTracker.setScreenName("Sign In" + Config.analytics_tag);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
