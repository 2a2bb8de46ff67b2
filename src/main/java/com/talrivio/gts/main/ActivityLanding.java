/*
 * Runs the app's entry screen. It starts an in-app update check, and if a saved session exists it
 * signs in again with the stored credentials and goes straight to the dashboard on success.
 * Otherwise the guest, sign-in and sign-up buttons lead onward, each only after location
 * permission is granted. Meanwhile a three-page about carousel with a radio-button position
 * indicator fills the screen. The update manager and its install listener are created together in
 * onCreate and the listener is removed in onDestroy, while the analytics tracker set in onCreate
 * is used on every resume.
 */
package com.talrivio.gts.main;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.talrivio.gts.R;
import com.talrivio.gts.base.BaseActivity;
import com.talrivio.gts.model.SessionModel;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.view.ShowDialoge;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.support.common.Print;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLanding extends BaseActivity implements View.OnClickListener {

    private Context context;
    private Tracker mTracker;
    /**
     * Request code that ties the immediate update flow started in checkForUpdate to its result in
     * onActivityResult.
     */
    private static final int UPDATE_REQUEST_CODE = 123;

    /**
     * Created once in onCreate and shared by checkForUpdate, the install listener and onDestroy.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Kept in a field so that onDestroy can unregister the same instance that onCreate registered.
     */
    private InstallStateUpdatedListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Print.page();
        setContentView(R.layout.activity_landing);
        context=this;

        // Initialize update manager and listener
        appUpdateManager = AppUpdateManagerFactory.create(this);
        // Reacts only to the DOWNLOADED install state by telling the user and calling
        // completeUpdate, which installs the downloaded update and restarts the app; every other
        // state is ignored.
        listener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(@NonNull InstallState state) {
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    Toast.makeText(ActivityLanding.this, "Update downloaded, restarting app...", Toast.LENGTH_SHORT).show();
                    appUpdateManager.completeUpdate();
                }
            }
        };

        // Registered before checkForUpdate runs, so the listener is already in place for any
        // download that flow starts.
        appUpdateManager.registerListener(listener);
        checkForUpdate();

        Session.clearTemporary();
        final Button bt_guest=findViewById(R.id.bt_guest);
        final Button btn_SignIn=findViewById(R.id.btn_SignIn);
        final Button btn_SignUp=findViewById(R.id.btn_SignUp);

        // With a stored session, the stored username and password are sent again with the API
        // version, device type and push token. The request is asynchronous, so the button and
        // carousel setup below goes ahead while it is pending.
        if(Session.check(context)) {
            try {
                SessionModel model = Session.getDetails(context);
                JSONObject pram=new JSONObject();
                pram.put("username", model.getUsername());
                pram.put("password",model.getPassword());
                pram.put("version", Config.API_VERSION);
                pram.put("device", Config.api_device);
                pram.put("device_token", Session.getFCM(context));
                VolleyJsonBodyRequest.execute(ActivityLanding.this, Config.API_TAG_SIGN_IN, pram, true, "Checking...", new VolleyResponseListener()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            // A true status means the credentials were accepted. The dashboard
                            // opens only once both location permissions are granted; a denial
                            // leaves the user on this screen with a toast.
                            if(response.getBoolean("status"))
                            {
                                checkPermissionStatus(new String []{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        try{
                                            JSONObject data=response.getJSONObject("data");
                                            // A fresh model built from the server's data is saved
                                            // in place of the stored one. It shadows the outer
                                            // model, which was only used for the credentials that
                                            // were sent.
                                            SessionModel model=new SessionModel();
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

                                            Session.save(context, true, model);
                                            // Server flags arrive in mixed forms: only_favorites
                                            // is the string "Y" for true, issubscribed and isLock
                                            // are 1 for true, location_sort is a JSON boolean and
                                            // lock_time is an int.
                                            Session.setFavOnly(context, data.getString("only_favorites").equals("Y"));
                                            Session.setNewLetter(context, data.getInt("issubscribed")==1);
                                            Session.setLocationSort(context, data.getBoolean("location_sort"));
                                            Session.setFingerprintLock(context, data.getInt("isLock")==1);
                                            Session.setFingerprintLockTime(context, data.getInt("lock_time"));

                                            // CLEAR_TOP with NEW_TASK, plus the finish() call,
                                            // removes this screen so Back from the dashboard does
                                            // not return here. Only this path sets EXTRA_1 to
                                            // true; the guest path opens the dashboard without it.
                                            Intent intent=new Intent(context, ActivityDashboard.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra(Config.EXTRA_1, true);
                                            startActivity(intent);
                                            finish();
                                        }
                                        catch (JSONException e)
                                        {
                                            // A missing or mistyped field stops the sequence at
                                            // that field and shows the generic error, so the
                                            // dashboard is not opened; any Session calls made
                                            // before that field have already run.
                                            ShowDialoge.somethinWentWrong(context);
                                            Print.exception(e);
                                        }
                                    }

                                    @Override
                                    public void onPermissionDenied(ArrayList<String> permissions)
                                    {
                                        Toast.makeText(context, "Permission not granted for location access", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            else
                            {
                                // A false status carrying action "update" gets a dialog whose
                                // positive button opens this app's store listing. Any other false
                                // status just shows the server's message.
                                if (response.has("action") && response.getString("action").equals("update")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setMessage(response.getString("message"));
                                    builder.setPositiveButton(context.getResources().getString(R.string.UPDATE), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            final String appPackageName = getPackageName();
                                            // The market: scheme is tried first. If no installed
                                            // app handles it, the ActivityNotFoundException falls
                                            // back to the web listing for the same package name.
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        }
                                    });

                                    builder.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    builder.create();
                                    builder.show();
                                }
                                else {
                                    ShowDialoge.message(context, response.getString("message"));
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            ShowDialoge.somethinWentWrong(context);
                            Print.exception(e);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyResponseError error){
                        // Network or server errors show the title and message from
                        // VolleyResponseError and leave the user on this screen with the buttons
                        // still usable.
                        ShowDialoge.titledMessage(context,error.getTitle(),error.getMessage());
                    }
                });
            } catch (JSONException e) {
                Print.exception(e);
                ShowDialoge.somethinWentWrong(context);
            }
        }

        bt_guest.setOnClickListener(this);
        btn_SignIn.setOnClickListener(this);
        btn_SignUp.setOnClickListener(this);

        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        final ViewPager pager = findViewById(R.id.vp_about);
        final RadioGroup rgPosition = findViewById(R.id.rg_position);
        WizardPagerAdapter adapter = new WizardPagerAdapter();
        pager.setAdapter(adapter);

        rgPosition.removeAllViews();
        // Adds one indicator per page. Their ids are set to the page index 0 to 2 so
        // onPageSelected can check a button by position, and they are not clickable, so they only
        // mirror the pager.
        for (int i = 0; i < adapter.getCount(); i++) {
            RadioButton rb = new RadioButton(getApplicationContext());
            rb.setId(i);
            rb.setClickable(false);
            rb.setPadding(3, 5, 3, 5);
            rb.setButtonDrawable(R.drawable.rb_pagination_gray);
            rgPosition.addView(rb);
        }

        // Selects the first indicator to match the pager's starting page, because onPageSelected
        // is reported only when the page changes.
        rgPosition.check(0);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                rgPosition.check(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        isLockableOnResume=false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == UPDATE_REQUEST_CODE && resultCode != RESULT_OK) {
            Toast.makeText(this, "Update failed! Please install the latest version from the Play Store.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the update manager asynchronously for update info. The full-screen flow starts only
     * when an update is available and the immediate type is allowed, and its result returns to
     * onActivityResult under UPDATE_REQUEST_CODE. A failed check shows a short toast and the
     * screen carries on.
     */
    private void checkForUpdate() {
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                    @Override
                    public void onSuccess(AppUpdateInfo appUpdateInfo) {
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

                            try {
                                appUpdateManager.startUpdateFlowForResult(
                                        appUpdateInfo,
                                        AppUpdateType.IMMEDIATE,
                                        ActivityLanding.this,
                                        UPDATE_REQUEST_CODE
                                );
                            } catch (IntentSender.SendIntentException e) {
                                // If the flow cannot be launched, the exception is only printed
                                // and no message reaches the user.
                                e.printStackTrace();
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("YYY", "update "+e.getMessage());
                        Toast.makeText(ActivityLanding.this, "Update check failed", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate so the update manager stops calling back into
        // this activity once it is destroyed. The null checks cover the case where the fields were
        // never assigned.
        if (appUpdateManager != null && listener != null) {
            appUpdateManager.unregisterListener(listener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(final View v)
    {
        // Every button first requires fine and coarse location. The view id captured in v then
        // picks the destination, and each branch finishes this screen after launching with
        // CLEAR_TOP and NEW_TASK.
        checkPermissionStatus(new String []{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                if(v.getId()==R.id.bt_guest)
                {
                    // Guest entry first discards any stored session, then marks the session as a
                    // guest and opens the dashboard without EXTRA_1.
                    Session.clear(context);
                    Session.setGuest(true);
                    Intent intent=new Intent(context, ActivityDashboard.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
                else if(v.getId()==R.id.btn_SignIn)
                {
                    Intent intent=new Intent(context, ActivitySignIn.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
                else if(v.getId()==R.id.btn_SignUp)
                {
                    Intent intent=new Intent(context, ActivitySignUp.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onPermissionDenied(ArrayList<String> permissions) {
                Toast.makeText(context, "Permission not granted for location access", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports a screen view on every resume, not only the first. The screen name is "Landing"
        // with Config.analytics_tag appended. mTracker is set in onCreate, which always runs
        // before onResume.
        mTracker.setScreenName("Landing" + Config.analytics_tag);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Serves three fixed about pages. Because getCount returns 3, instantiateItem only receives
     * positions 0 to 2, and each maps to its own layout.
     */
    private class WizardPagerAdapter extends PagerAdapter {
        public Object instantiateItem(ViewGroup collection, int position) {

            int resId = -1;
            switch (position) {
                case 0:
                    resId = R.layout.about_page_1;
                    break;
                case 1:
                    resId = R.layout.about_page_2;
                    break;
                case 2:
                    resId = R.layout.about_page_3;
                    break;
            }
            LayoutInflater inflater = (LayoutInflater) collection.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The page is inflated with attachToRoot false and then added explicitly. The view
            // itself is returned as the key object, which isViewFromObject compares by identity
            // and destroyItem removes.
            View layout = inflater.inflate(resId, collection, false);
            collection.addView(layout, 0);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
