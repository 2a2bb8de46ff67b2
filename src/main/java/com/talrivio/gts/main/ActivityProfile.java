/*
 * Profile and settings screen for the current account. When the session is signed in, it loads the
 * account, payment history and favourite tracks from the server, and reloads them whenever a
 * BROADCAST_REFRESH broadcast arrives while the screen is resumed. Newsletter, fingerprint-lock
 * and location-sort switches each send a request and are flipped back when the request fails. The
 * stay-awake switch only changes the window flag and a stored value. A new profile picture goes
 * through a source dialog, a permission check, the camera or gallery, a square crop and a
 * confirmation before a multipart upload, with its URIs held in fields between those steps.
 */
package com.talrivio.gts.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivio.gts.R;
import com.talrivio.gts.adapter.PastPurchaseRecyclerAdapter;
import com.talrivio.gts.base.BaseActivity;
import com.talrivio.gts.model.FavoriteModel;
import com.talrivio.gts.model.PastPurchaseModel;
import com.talrivio.gts.model.SessionModel;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.operation.Valid;
import com.talrivio.gts.view.ShowDialoge;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyJsonMapRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.support.common.Print;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener and switch listener; the server-backed switch handlers
 * get `this` back so they can detach and reattach it while reverting a switch.
 */
public class ActivityProfile extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Tracker mTracker;
    /**
     * The three request codes tell the results apart in onActivityResult. They must differ from
     * each other and from CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, because the branches there
     * are tested in order and the first match wins.
     */
    private final static int REQUEST_CODE_CAMERA = 1384;
    private final static int REQUEST_CODE_GALLERY = 1385;
    private final static int REQUEST_CODE_FAVOURITES = 1386;
    private Context context;
    private Activity activity;
    /**
     * Starts as the stored session from Session.getDetails. A successful getSettings replaces it
     * with a new object, and every request here reads its user_id from whichever object is
     * current.
     */
    private SessionModel session;
    private TextView txtUsernameMain;
    private ImageView btnSignOut;
    private Button btn_Favourite_Tracks;
    /**
     * Built in onCreate, registered in onResume and unregistered in onPause, so refresh broadcasts
     * are only handled while the screen is in the foreground.
     */
    private BroadcastReceiver refreshReceiver;
    private IntentFilter refreshFilter;
    private SwitchCompat swh_fingerprint_lock, swh_newsLetter, swh_location_sort, swh_stay_awake;
    private RecyclerView lvPaymentHistory;
    private SimpleDraweeView sdvProfile;
    /**
     * cameraImageUri is set just before the camera is launched and read again when the camera
     * returns, because the capture result carries no image data. imageUri holds the cropped image
     * that updateProfile uploads.
     */
    private Uri cameraImageUri, imageUri;
    /**
     * Favourite tracks. The list is filled by getSettings, sent to FavoriteTracksActivity and
     * replaced by whatever that screen returns with RESULT_OK.
     */
    private ArrayList<FavoriteModel> favouritesList;
    String storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
    String galleryPermissions_android13 = Manifest.permission.READ_MEDIA_IMAGES;
    /**
     * Static and reassigned on every onCreate from the SDK level. Both the gallery and the camera
     * flows ask for this permission.
     */
    public static String galleryPermissions;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getApplication();
        // The tracker is used in onResume to send one screen-view hit each time the screen comes
        // to the front.
        mTracker = application.getDefaultTracker();

        // getActivity and getContext both return this activity, so activity and context are the
        // activity itself.
        activity = getActivity();
        context = getContext();
        session = Session.getDetails(context);

        // Starts empty, so tapping the favourites button before getSettings has answered sends an
        // empty list.
        favouritesList = new ArrayList<>();

        txtUsernameMain = findViewById(R.id.settings_txtUsername_Main);
        btn_Favourite_Tracks = findViewById(R.id.btn_Favourite_Tracks);
        btnSignOut = findViewById(R.id.settings_btnSignOut);
        swh_newsLetter = findViewById(R.id.swh_newsLetter);
        swh_fingerprint_lock = findViewById(R.id.swh_fingerprint_lock);
        swh_location_sort = findViewById(R.id.swh_location_sort);
        swh_stay_awake = findViewById(R.id.swh_stay_awake);
        lvPaymentHistory = findViewById(R.id.settings_lvPaymentHistory);
        sdvProfile = findViewById(R.id.sdvProfile);

        // Set from the stored value before any switch listener is attached at 169, so this initial
        // state sends no request.
        swh_newsLetter.setChecked(Session.isNewLetter(getContext()));


        // The signed-in check decides which controls are enabled and which account-only views
        // (edit icon, data and password links) are visible.
        if (Session.check(context)) {
            // Upper-cased with the device's default locale, so the result can differ between
            // locales for the same name.
            txtUsernameMain.setText(session.getUsername().toUpperCase(Locale.getDefault()));
            btn_Favourite_Tracks.setEnabled(true);
            swh_newsLetter.setEnabled(true);
            swh_fingerprint_lock.setEnabled(true);
            swh_location_sort.setEnabled(true);

            sdvProfile.setImageURI(session.getImage());
            findViewById(R.id.iv_edit).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_remove_account_and_personal_data).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_send_personal_data).setVisibility(View.VISIBLE);
            findViewById(R.id.settings_txtPassword).setVisibility(View.VISIBLE);
        } else {
            // Signed-out users are labelled as invitee or guest and keep the placeholder image.
            // Stay-awake is the only switch left enabled, since it needs no account.
            if (Session.isInvitedUser(context)) {
                txtUsernameMain.setText(getResources().getString(R.string.invitee));
            } else {
                txtUsernameMain.setText(getResources().getString(R.string.Guest));
            }
            btn_Favourite_Tracks.setEnabled(false);
            swh_newsLetter.setEnabled(false);
            swh_fingerprint_lock.setEnabled(false);
            swh_location_sort.setEnabled(false);

            sdvProfile.setImageResource(R.drawable.ic_user_no_image);
            findViewById(R.id.iv_edit).setVisibility(View.GONE);
            findViewById(R.id.tv_remove_account_and_personal_data).setVisibility(View.GONE);
            findViewById(R.id.tv_send_personal_data).setVisibility(View.GONE);
            findViewById(R.id.settings_txtPassword).setVisibility(View.GONE);
        }

        // From API 33 (TIRAMISU), image access is requested through READ_MEDIA_IMAGES. Older
        // versions ask for READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            galleryPermissions = galleryPermissions_android13;
        } else {
            galleryPermissions = storagePermission;
        }


        btnSignOut.setOnClickListener(this);
        btn_Favourite_Tracks.setOnClickListener(this);
        findViewById(R.id.settings_txtPassword).setOnClickListener(this);

        // Only a signed-in session has a user_id to send, so guests never trigger the settings
        // request.
        if (Session.check(context))
            getSettings();

        refreshFilter = new IntentFilter(Config.BROADCAST_REFRESH);
        // The signed-in state is checked again when the broadcast arrives, because the session may
        // have changed since onCreate.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Session.check(context))
                    getSettings();
            }
        };

        // Restored before its listener is attached, so this call does not run onCheckedChanged and
        // does not touch the window flag.
        swh_stay_awake.setChecked(Session.isKeepScreenOn(context));
        // Listeners are attached only after every initial setChecked call, so filling in the
        // stored state does not send requests back to the server.
        swh_newsLetter.setOnCheckedChangeListener(this);
        swh_fingerprint_lock.setOnCheckedChangeListener(this);
        swh_location_sort.setOnCheckedChangeListener(this);
        swh_stay_awake.setOnCheckedChangeListener(this);

        findViewById(R.id.iv_edit).setOnClickListener(this);
        findViewById(R.id.tv_send_personal_data).setOnClickListener(this);
        findViewById(R.id.tv_remove_account_and_personal_data).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home/up item acts like the back button. Any other item goes to the
        // superclass.
        if (id == android.R.id.home) {

            onBackPressed();

            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause, so there is one registration per foreground
        // period. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        context.registerReceiver(refreshReceiver, refreshFilter, Context.RECEIVER_NOT_EXPORTED);

        // The screen name is "Profile" plus Config.analytics_tag.
        mTracker.setScreenName("Profile" + Config.analytics_tag);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void onPause() {
        super.onPause();
        context.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id. Every branch except favourites asks for confirmation or
        // input in a dialog before doing anything.
        if (v.getId() == R.id.settings_txtPassword) {

            openChangePasswordWindow(session);

        } else if (v.getId() == R.id.settings_btnSignOut) {
            // The sign-out confirmation cannot be dismissed by tapping outside it. Only YES calls
            // signOut, and NO just closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.Are_you_Sure);
            builder.setCancelable(false);
            builder.setPositiveButton(context.getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    signOut();
                }
            });
            builder.setNegativeButton(context.getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });


            builder.create();
            builder.show();
        } else if (v.getId() == R.id.btn_Favourite_Tracks) {
            // The ArrayList goes in as a Serializable extra. The edited list comes back in
            // onActivityResult under REQUEST_CODE_FAVOURITES.
            Intent intent = new Intent(getContext(), FavoriteTracksActivity.class);
            intent.putExtra("data", favouritesList);
            startActivityForResult(intent, REQUEST_CODE_FAVOURITES);
        } else if (v.getId() == R.id.iv_edit) {
            // In this dialog, the positive button starts the camera flow, the negative button the
            // gallery flow, and the neutral button only closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(false);
            builder.setTitle("Choose Image");
            builder.setMessage("Please provide a way for choosing your profile picture").setPositiveButton("Camera", (dialog, which) -> {
                dialog.dismiss();
                chooseImageByCamera();
            }).setNegativeButton("Gallery", (dialog, which) -> {
                dialog.dismiss();
                chooseImageByGallery();
            }).setNeutralButton("Cancel", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();
        } else if (v.getId() == R.id.tv_send_personal_data) {
            // Confirms before asking the server to send this account's personal data.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(false);
            builder.setTitle("Send Personal Data");
            builder.setMessage("Are you sure you want to send the personal data?").setPositiveButton("Yes", (dialog, which) -> {
                dialog.dismiss();
                sendPersonalInfo();
            }).setNegativeButton("No", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();
        } else if (v.getId() == R.id.tv_remove_account_and_personal_data) {
            // Confirms before asking the server to remove the account and personal data.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(false);
            builder.setTitle("Remove Account and Personal Data");
            builder.setMessage("Are you sure you want to remove account and personal data?").setPositiveButton("Yes", (dialog, which) -> {
                dialog.dismiss();
                removeAccount();
            }).setNegativeButton("No", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();
        }
    }

    /**
     * Posts user_id to the settings API. On success it rebuilds and saves the session, stores
     * location_sort, fills the payment history and favourites, and syncs the switches. A false
     * status shows the server's message, and a missing or mistyped field gives the generic error.
     */
    private void getSettings() {
        try {
            JSONObject data = new JSONObject();
            data.put("user_id", session.getId());
            VolleyJsonBodyRequest.execute(activity, Config.API_TAG_SETTINGS, data, true, new VolleyResponseListener() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Any field missing from the response throws JSONException. The session is
                        // saved before the lists are parsed, so a failure later in the response
                        // still leaves the new session stored.
                        if (response.getBoolean("status")) {
                            JSONObject jsonObject = response.getJSONObject("data");

                            // A fresh SessionModel replaces the field, so anything it holds that
                            // is not set below takes the model's default value.
                            session = new SessionModel();
                            session.setId(jsonObject.getInt("user_id"));
                            session.setUsername(jsonObject.getString("username"));
                            session.setPassword(jsonObject.getString("password"));
                            session.setName(jsonObject.getString("name"));
                            session.setStreet(jsonObject.getString("street"));
                            session.setCity(jsonObject.getString("city"));
                            session.setState(jsonObject.getString("state"));
                            session.setZip(jsonObject.getString("zip"));
                            session.setCountry(jsonObject.getString("country"));
                            session.setEmail(jsonObject.getString("email"));
                            session.setDate_registered(jsonObject.getString("date_registered"));
                            session.setLast_login(jsonObject.getString("last_login"));
                            session.setImage(jsonObject.getString("image"));
                            // Session.isPermanent() keeps the session's current persistence mode
                            // when saving.
                            Session.save(context, Session.isPermanent(), session);
                            // Stored first and read back into the location switch at 349, so the
                            // switch shows the server's value.
                            Session.setLocationSort(context, jsonObject.getBoolean("location_sort"));

                            JSONArray pastpurchaseList = response.getJSONArray("pastpurchase");

                            ArrayList<PastPurchaseModel> pastpurchases = new ArrayList<>();
                            for (int i = 0; i < pastpurchaseList.length(); i++) {

                                JSONObject pastpurchase = pastpurchaseList.getJSONObject(i);

                                PastPurchaseModel item = new PastPurchaseModel();
                                item.setUser_id(pastpurchase.getString("user_id"));
                                item.setRace_date(pastpurchase.getString("race_date"));
                                item.setAmount(pastpurchase.getString("amount"));
                                item.setPayment_id(pastpurchase.getString("payment_id"));
                                // The match is exact and case-sensitive: "YES" gives true, while
                                // "yes" or "Y" give false.
                                item.setRefund(pastpurchase.getString("refund").equals("YES"));
                                item.setTransaction_id(pastpurchase.getString("transaction_id"));
                                item.setDate_paid(pastpurchase.getString("date_paid"));
                                item.setBulk_expire_date(pastpurchase.getString("bulk_expire_date"));
                                // The pro flag uses the same exact "YES" test as refund.
                                item.setPro(pastpurchase.getString("pro").equals("YES"));
                                item.setBest_bet(pastpurchase.getString("best_bet"));
                                item.setIap(pastpurchase.getString("iap"));

                                pastpurchases.add(item);
                            }


                            // favourites must be present even when empty, or getJSONArray throws
                            // and the rest of the update is skipped.
                            JSONArray favouritesJSON = response.getJSONArray("favourites");

                            // A new list replaces the old one, so the favourites always reflect
                            // only the latest response.
                            favouritesList = new ArrayList<>();

                            for (int i = 0; i < favouritesJSON.length(); i++) {
                                JSONObject favoriteModelJson = favouritesJSON.getJSONObject(i);
                                FavoriteModel item = new FavoriteModel();

                                item.setTrackId(favoriteModelJson.getInt("track_id"));
                                item.setTrackName(favoriteModelJson.getString("trackname"));
                                // Here only "Y" marks a favourite, unlike the "YES" test used for
                                // purchases.
                                item.setFavourite(favoriteModelJson.getString("favourite").equals("Y"));

                                favouritesList.add(item);
                            }


                            // Listeners are detached so the setChecked calls below do not run
                            // onCheckedChanged, which would send each value back to the server.
                            // They are reattached at 351 to 353.
                            swh_newsLetter.setOnCheckedChangeListener(null);
                            swh_fingerprint_lock.setOnCheckedChangeListener(null);
                            swh_location_sort.setOnCheckedChangeListener(null);

                            // Newsletter and fingerprint states come from local storage, not from
                            // this response. Only location sort was just refreshed from the server
                            // at 300.
                            swh_newsLetter.setChecked(Session.isNewLetter(getContext()));

                            swh_fingerprint_lock.setChecked(Session.isFingerprintLock(getContext()));
                            swh_location_sort.setChecked(Session.isLocationSort(getContext()));

                            swh_newsLetter.setOnCheckedChangeListener(ActivityProfile.this);
                            swh_fingerprint_lock.setOnCheckedChangeListener(ActivityProfile.this);
                            swh_location_sort.setOnCheckedChangeListener(ActivityProfile.this);

                            txtUsernameMain.setText(session.getUsername().toUpperCase(Locale.getDefault()));

                            // A new layout manager and adapter are set on every successful
                            // response, replacing the previous payment history list.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                            lvPaymentHistory.setLayoutManager(layoutManager);
                            PastPurchaseRecyclerAdapter adapter = new PastPurchaseRecyclerAdapter(activity, pastpurchases);
                            lvPaymentHistory.setAdapter(adapter);

                            // Shows the image URL from the refreshed session.
                            sdvProfile.setImageURI(session.getImage());

                        } else
                            ShowDialoge.message(context, response.getString("message"));
                    } catch (JSONException e) {

                        ShowDialoge.somethinWentWrong(context);
                        Print.exception(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    // Network or server errors are logged and shown with the error's title and
                    // message. The session and the lists stay as they were.
                    Print.exception(error.getDetails());
                    ShowDialoge.titledMessage(context, error.getTitle(), error.getMessage());

                }
            });

        } catch (Exception e) {
            Print.exception(e);
            ShowDialoge.somethinWentWrong(context);
        }


    }

    /**
     * A signed-in user is logged out on the server first, and the local session is cleared only
     * after a true status. A signed-out user is cleared locally without a request.
     */
    private void signOut() {
        if (Session.check(context)) {

            try {
                JSONObject jsonRequest = new JSONObject();
                jsonRequest.put("user_id", session.getId());
                VolleyJsonBodyRequest.execute(activity, Config.API_TAG_LOG_OUT, jsonRequest, true, "Signing Out...", new VolleyResponseListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getBoolean("status")) {
                                // If the logout fails or returns false status, nothing is cleared
                                // and the user stays on this screen.
                                Session.clear(context);
                                Intent intent = new Intent(getActivity(), ActivityLanding.class);
                                // With CLEAR_TOP, if ActivityLanding is already in the task, the
                                // activities above it are finished instead of stacking a new copy
                                // on top.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                                //notify other activities
                                Intent loginIntent = new Intent(Config.BROADCAST_FINISH);
                                // The BROADCAST_FINISH broadcast tells other open activities to
                                // close after a sign-out.
                                sendBroadcast(loginIntent);

                                finish();
                            } else
                                ShowDialoge.message(context, response.getString("message"));


                        } catch (JSONException e) {

                            ShowDialoge.somethinWentWrong(context);
                            Print.exception(e);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyResponseError error) {
                        Print.exception(error.getDetails());
                        ShowDialoge.titledMessage(context, error.getTitle(), error.getMessage());
                    }
                });

            } catch (Exception e) {
                Print.exception(e);
                ShowDialoge.somethinWentWrong(context);
            }


        } else {
            // Same exit path as a successful logout, but with no server call because there is no
            // signed-in account.
            Session.clear(context);
            Intent intent = new Intent(context, ActivityLanding.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            //notify other activities
            Intent loginIntent = new Intent(Config.BROADCAST_FINISH);
            sendBroadcast(loginIntent);

            activity.finish();
        }
    }


    /**
     * The session parameter hides the field. The dialog updates and saves the object it was opened
     * with, even if getSettings replaces the field while the dialog is open.
     */
    private void openChangePasswordWindow(final SessionModel session) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_change_password);
        final EditText txtPasswordOld = dialog.findViewById(R.id.changePassword_txtOldPassword);
        final EditText txtPasswordNew1 = dialog.findViewById(R.id.changePassword_txtNewPassword1);
        final EditText txtPasswordNew2 = dialog.findViewById(R.id.changePassword_txtNewPassword2);

        ImageView imgClose = dialog.findViewById(R.id.changePassword_imgClose);

        Button btnSubmit = dialog.findViewById(R.id.changePassword_btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The old password is checked with Valid.password and both new entries with
                // Valid.isGDPRPassword. If any check fails, the submit tap does nothing here.
                if (Valid.password(txtPasswordOld) && Valid.isGDPRPassword(txtPasswordNew1) && Valid.isGDPRPassword(txtPasswordNew2)) {
                    String oldPassword = txtPasswordOld.getText().toString();
                    final String newPassword = txtPasswordNew1.getText().toString();
                    String newPassword2 = txtPasswordNew2.getText().toString();

                    // Both entries must match exactly, case included. For example, "Secret1!" and
                    // "secret1!" differ and give the mismatch toast.
                    if (newPassword.equals(newPassword2)) {

                        try {
                            JSONObject jsonRequest = new JSONObject();
                            // This request is keyed by the session's email, not by user_id like
                            // the others.
                            jsonRequest.put("email", session.getEmail());
                            jsonRequest.put("oldpassword", oldPassword);
                            jsonRequest.put("newpassword", newPassword);

                            VolleyJsonBodyRequest.execute(activity, Config.API_TAG_CHANGE_PASSWORD, jsonRequest, true, "Changing Password...", new VolleyResponseListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        if (response.getBoolean("status")) {


                                            // The new password is stored and the dialog closed
                                            // only on a true status. On failure the dialog stays
                                            // open so the user can retry.
                                            session.setPassword(newPassword);
                                            Session.save(context, Session.isPermanent(), session);
                                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
                                            dialog.dismiss();
                                        } else
                                            ShowDialoge.message(context, response.getString("message"));
                                    } catch (JSONException e) {

                                        ShowDialoge.somethinWentWrong(context);
                                        Print.exception(e);
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyResponseError error) {
                                    // Error responses leave the dialog open and do not change the
                                    // stored session.
                                    ShowDialoge.titledMessage(context, error.getTitle(), error.getMessage());
                                }
                            });

                        } catch (JSONException e) {
                            Print.exception(e);
                            ShowDialoge.somethinWentWrong(context);
                        }
                    } else {
                        Toast.makeText(context, R.string.Password_does_not_match, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends issubscribed as 1 or 0 and stores the value locally only on success. A false status, a
     * JSON error or a network error sets the switch back to !isChecked with its listener detached,
     * so the revert does not send another request.
     */
    private void changeNewLetterSubscription(final CompoundButton buttonView, final boolean isChecked, final CompoundButton.OnCheckedChangeListener listener) {
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("user_id", session.getId());
            jsonRequest.put("issubscribed", isChecked ? 1 : 0);
            VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_ENABLE_NEWS_LETTER, jsonRequest, true, "Updating...", new VolleyResponseListener() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getBoolean("status")) {
                            Session.setNewLetter(getContext(), isChecked);
                        } else {
                            // The listener is removed during the revert, so setChecked(!isChecked)
                            // does not call onCheckedChanged again and loop into another request.
                            buttonView.setOnCheckedChangeListener(null);
                            buttonView.setChecked(!isChecked);
                            buttonView.setOnCheckedChangeListener(listener);

                            ShowDialoge.message(getContext(), response.getString("message"));
                        }
                    } catch (JSONException e) {
                        ShowDialoge.somethinWentWrong(getContext());
                        Print.exception(e);
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        buttonView.setOnCheckedChangeListener(listener);
                    }
                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    Print.exception(error.getDetails());
                    ShowDialoge.titledMessage(getContext(), error.getTitle(), error.getMessage());
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!isChecked);
                    buttonView.setOnCheckedChangeListener(listener);
                }
            });
        } catch (Exception e) {
            Print.exception(e);
            ShowDialoge.somethinWentWrong(getContext());
        }
    }

    /**
     * Turning the switch on sends action "add" and turning it off sends "delete". Success and
     * revert handling follow the newsletter method.
     */
    private void changeFingerprintLock(final CompoundButton buttonView, final boolean isChecked, final CompoundButton.OnCheckedChangeListener listener) {
        try {
            String action = isChecked ? "add" : "delete";
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("user_id", session.getId());
            jsonRequest.put("action", action);
            VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_ENABLE_FINGERPRINT_LOCK, jsonRequest, true, "Updating...", new VolleyResponseListener() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getBoolean("status")) {
                            Session.setFingerprintLock(getContext(), isChecked);
                        } else {
                            buttonView.setOnCheckedChangeListener(null);
                            buttonView.setChecked(!isChecked);
                            buttonView.setOnCheckedChangeListener(listener);

                            ShowDialoge.message(getContext(), response.getString("message"));
                        }
                    } catch (JSONException e) {
                        ShowDialoge.somethinWentWrong(getContext());
                        Print.exception(e);
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        buttonView.setOnCheckedChangeListener(listener);
                    }
                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    Print.exception(error.getDetails());
                    ShowDialoge.titledMessage(getContext(), error.getTitle(), error.getMessage());
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!isChecked);
                    buttonView.setOnCheckedChangeListener(listener);
                }
            });
        } catch (Exception e) {
            Print.exception(e);
            ShowDialoge.somethinWentWrong(getContext());
        }
    }

    /**
     * Sends location_sort as a JSON boolean and, on success, stores the same value that
     * getSettings reads back at 300.
     */
    private void changeLocationSorting(final CompoundButton buttonView, final boolean isChecked, final CompoundButton.OnCheckedChangeListener listener) {

        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("user_id", session.getId());
            jsonRequest.put("location_sort", isChecked);
            VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_ENABLE_LOCATION_SORT, jsonRequest, true, "Updating...", new VolleyResponseListener() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getBoolean("status")) {
                            Session.setLocationSort(getContext(), isChecked);
                        } else {
                            buttonView.setOnCheckedChangeListener(null);
                            buttonView.setChecked(!isChecked);
                            buttonView.setOnCheckedChangeListener(listener);

                            ShowDialoge.message(getContext(), response.getString("message"));
                        }
                    } catch (JSONException e) {
                        ShowDialoge.somethinWentWrong(getContext());
                        Print.exception(e);
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        buttonView.setOnCheckedChangeListener(listener);
                    }
                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    Print.exception(error.getDetails());
                    ShowDialoge.titledMessage(getContext(), error.getTitle(), error.getMessage());
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!isChecked);
                    buttonView.setOnCheckedChangeListener(listener);
                }
            });
        } catch (Exception e) {
            Print.exception(e);
            ShowDialoge.somethinWentWrong(getContext());
        }

    }

    /**
     * After the permission check, opens a picker for any image type. The chosen URI arrives in
     * onActivityResult under REQUEST_CODE_GALLERY.
     */
    private void chooseImageByGallery() {
        checkPermissionStatus(new String[]{galleryPermissions}, new BaseActivity.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                startActivityForResult(i, REQUEST_CODE_GALLERY);
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(getContext(), "Permission not granted for accessing Gallery", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates a uniquely named .jpg in the app image directory and passes its URI as EXTRA_OUTPUT,
     * so the camera writes the full image there. The URI is kept in cameraImageUri for
     * onActivityResult.
     */
    private void chooseImageByCamera() {
        checkPermissionStatus(new String[]{galleryPermissions}, new BaseActivity.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    File temporaryImage = new File(MyApplication.FileUtil().getAppImageFileDir(), UUID.randomUUID() + ".jpg");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraImageUri = MyApplication.FileUtil().getUriForFile(temporaryImage);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    intent.putExtra("return-data", false);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                } catch (Exception e) {
                    // If the file or URI cannot be created, the failure is only logged and no
                    // camera is opened.
                    Print.exception(e);
                }
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(getContext(), "Permission not granted for accessing Gallery", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        // The superclass sees every result first, before this method handles its own request
        // codes.
        super.onActivityResult(requestCode, responseCode, data);

        if (requestCode == REQUEST_CODE_GALLERY) {
            if (responseCode == Activity.RESULT_OK) {
                // The picked image goes to a square (1:1) crop with guidelines. Starting it with
                // this sends its result back here under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(data.getData()).setGuidelines(CropImageView.Guidelines.ON).setFixAspectRatio(true).setAspectRatio(1, 1).start(this);
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            if (responseCode == Activity.RESULT_OK) {
                try {
                    // Uses the saved output URI because the capture intent returns no image data
                    // of its own.
                    CropImage.activity(cameraImageUri).setGuidelines(CropImageView.Guidelines.ON).setFixAspectRatio(true).setAspectRatio(1, 1).start(this);
                } catch (Exception e) {
                    Print.exception(e);
                }
            }
        } else if (requestCode == REQUEST_CODE_FAVOURITES) {
            if (responseCode == Activity.RESULT_OK) {
                // Replaced only on RESULT_OK. If the user backs out of the favourites screen, the
                // list sent there is kept.
                favouritesList = (ArrayList<FavoriteModel>) data.getSerializableExtra("data");
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                // The crop result is read before the result code is checked, so a crash inside
                // getActivityResult is caught and logged below.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                // RESULT_OK goes on to upload confirmation, an error code only logs the crop
                // error, and any other code, such as a cancel, is ignored.
                if (responseCode == RESULT_OK) {
                    imageUri = result.getUri();
                    updateProfile();

                } else if (responseCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Print.exception(result.getError());
                }
            } catch (Exception e) {
                Print.exception(e);
            }
        }
    }

    /**
     * Does nothing when no cropped URI is set. Otherwise it asks for confirmation, then uploads
     * user_id and the image file as a multipart request, and on success saves and shows the
     * returned image_path.
     */
    private void updateProfile() {
        if (imageUri != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Are you sure to update your profile picture?");
            builder.setPositiveButton(context.getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {

                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("user_id", String.valueOf(session.getId()));

                        // The file is built from the URI's path, so the cropped output URI must
                        // point to a readable local file.
                        File imageFile = new File(imageUri.getPath());

                        // The part is sent as image/jpeg under the file's own name.
                        params.put("file", new FileBody(imageFile, ContentType.create("image/jpeg"), imageFile.getName()));

                        VolleyJsonMapRequest.execute(activity, Config.API_TAG_EDIT_PROFILE_PICTURE, true, params, new VolleyResponseListener() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Print.response(response);
                                try {
                                    if (response.getBoolean("status")) {
                                        String imageUrl = response.getString("image_path");
                                        // The server's image_path becomes the session image and is
                                        // saved with the current persistence mode before the view
                                        // is updated.
                                        session.setImage(imageUrl);

                                        Session.save(getContext(), Session.isPermanent(), session);

                                        sdvProfile.setImageURI(imageUrl);

                                    } else
                                        ShowDialoge.message(context, response.getString("message"));


                                } catch (JSONException e) {

                                    ShowDialoge.somethinWentWrong(context);
                                    Print.exception(e);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyResponseError error) {
                                // A failed upload leaves the session image and the displayed
                                // picture unchanged.
                                ShowDialoge.titledMessage(context, error.getTitle(), error.getMessage());
                            }
                        });

                    } catch (Exception e) {
                        ShowDialoge.somethinWentWrong(context);
                        Print.exception(e);
                    }
                }
            });
            builder.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create();
            builder.show();
        }
    }

    /**
     * Posts user_id as a string. The response's message is shown whatever its status; only a
     * missing message field gives the generic error.
     */
    private void sendPersonalInfo() {
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("user_id", String.valueOf(session.getId()));
            VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_SEND_PERSONAL_INFO, jsonRequest, true, "Updating...", new VolleyResponseListener() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        ShowDialoge.message(getContext(), response.getString("message"));
                    } catch (JSONException e) {
                        ShowDialoge.somethinWentWrong(getContext());
                        Print.exception(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    Print.exception(error.getDetails());
                    ShowDialoge.titledMessage(getContext(), error.getTitle(), error.getMessage());
                }
            });
        } catch (Exception e) {
            Print.exception(e);
            ShowDialoge.somethinWentWrong(getContext());
        }
    }

    /**
     * Posts user_id as a string and only shows the server's message. The local session and this
     * screen are left as they are.
     */
    private void removeAccount() {
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("user_id", String.valueOf(session.getId()));
            VolleyJsonBodyRequest.execute(getActivity(), Config.API_TAG_DELETE_ACCOUNT, jsonRequest, true, "Updating...", new VolleyResponseListener() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        ShowDialoge.message(getContext(), response.getString("message"));
                    } catch (JSONException e) {
                        ShowDialoge.somethinWentWrong(getContext());
                        Print.exception(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyResponseError error) {
                    Print.exception(error.getDetails());
                    ShowDialoge.titledMessage(getContext(), error.getTitle(), error.getMessage());
                }
            });
        } catch (Exception e) {
            Print.exception(e);
            ShowDialoge.somethinWentWrong(getContext());
        }
    }

    /**
     * Routes switch changes by view id. Three switches go to server-backed handlers, which get
     * this listener so they can detach and reattach it during a revert.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        int id = buttonView.getId();
        if (id == R.id.swh_fingerprint_lock) {
            changeFingerprintLock(buttonView, isChecked, this);
        } else if (id == R.id.swh_newsLetter) {
            changeNewLetterSubscription(buttonView, isChecked, this);
        } else if (id == R.id.swh_location_sort) {
            changeLocationSorting(buttonView, isChecked, this);
        } else if (id == R.id.swh_stay_awake) {
            // Stay-awake is applied to the window at once and stored locally, with no server
            // request and no revert path.
            if (isChecked)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            Session.setKeepScreenOn(context, isChecked);
        }
    }

    /**
     * Returns this activity. It is used wherever an Activity is needed, such as the request
     * helpers.
     */
    private Activity getActivity() {
        return this;
    }

    /**
     * Returns this activity as a Context. It is used for dialogs, toasts and Session storage.
     */
    private Context getContext() {
        return this;
    }

}
