/*
 * Hosts the app's main screen: a bottom tab bar over a pager of five fragments, plus location
 * capture, an in-app update check and a double-press exit. onCreate builds the tab list and hands
 * it to addTab, which wires the pager adapter, tab colors and analytics screen hits; it then opens
 * the third page and starts the update check. Location arrives through onLocationReceived, is
 * stored in the static field and the Session, and can trigger an app-wide refresh broadcast. A
 * finish broadcast closes the screen, and onDestroy undoes the receiver and update listener
 * registered in onCreate.
 */
package com.talrivio.gts.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.talrivio.gts.R;
import com.talrivio.gts.base.LocationActivity;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.view.NoSwipeViewPager;
import com.support.common.Common;
import com.support.common.Print;

import java.util.ArrayList;
import java.util.Calendar;

public class ActivityDashboard extends LocationActivity {
    /**
     * Last known location, shared statically. It is seeded from the Session in onCreate and
     * overwritten by each fix in onLocationReceived.
     */
    public static Location location;
    private BroadcastReceiver finishReceiver;
    /**
     * Per-tab day selections, reset to the current moment on every onCreate and set to null in
     * onDestroy, so readers must handle null once the screen is gone.
     */
    public static Calendar mFreePicksDay, mTipSheetDay, mBestBetsDay;
    /**
     * Counts back presses toward exit: at 0 a press shows the hint, at 1 it exits. It is reset to
     * 0 when tab 0, 3 or 4 is selected.
     */
    private int backPressCount = 0;
    private Context context;
    private Tracker mTracker;
    private boolean refreshOnResume = false;

    /**
     * Pairs a ready-made fragment with the string and drawable resource ids used for its tab label
     * and icon.
     */
    private class TabModel {
        private Fragment fragment;
        private int name;
        private int icon;

        TabModel(Fragment fragment, int name, int icon) {
            this.fragment = fragment;
            this.name = name;
            this.icon = icon;
        }
    }

    /**
     * Takes a single fix, because updates stop after the first location. A refresh broadcast goes
     * out only when no location was stored before and location sorting is on, so distance-sorted
     * lists reload once the first position is known. Later fixes just replace the stored value.
     */
    @Override
    protected void onLocationReceived(Location location) {
        ActivityDashboard.location = location;
        stopLocationRequest();
        if (Session.getLastLocation(getApplicationContext()) == null) {
            Session.setLastLocation(getApplicationContext(), location);
            if (Session.isLocationSort(getApplicationContext()))
                sendBroadcast(new Intent(Config.BROADCAST_REFRESH));
        } else {
            Session.setLastLocation(getApplicationContext(), location);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Print.page();
        setContentView(R.layout.activity_dashboard);

        mFreePicksDay = Calendar.getInstance();
        mTipSheetDay = Calendar.getInstance();
        mBestBetsDay = Calendar.getInstance();

        context = this;

        NoSwipeViewPager mViewPager = findViewById(R.id.bashboard_pager_main);
        TabLayout tabLayout = findViewById(R.id.dashboard_tab_bottom);
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();

        // Restores the previous session's location so the static field is usable before a new fix
        // arrives.
        if (Session.getLastLocation(getApplicationContext()) != null)
            location = Session.getLastLocation(getApplicationContext());
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        1);
            }
        }

        // The order here fixes the tab positions: 0 free picks, 1 best bets, 2 tip sheet, 3 past
        // results, 4 radar. The tab listener's special handling of positions 1 and 2 depends on
        // this order.
        ArrayList<TabModel> list = new ArrayList<>();
        list.add(new TabModel(new FragmentFreePicks(), R.string.FREE_PICK, R.drawable.ic_dashboard_freepick));
        list.add(new TabModel(new FragmentBestBets(), R.string.BEST_BETS, R.drawable.ic_dashboard_best_bets));
        list.add(new TabModel(new FragmentTipSheet(), R.string.TIP_SHEET, R.drawable.ic_dashboard_tipsheet));
        list.add(new TabModel(new FragmentPastResult(), R.string.PAST_RESULTS, R.drawable.ic_dashboard_past_result));
        list.add(new TabModel(new fragmentRadarNew(), R.string.RADAR, R.drawable.ic_dashboard_radar));
        addTab(mViewPager, tabLayout, list);
        mViewPager.setOffscreenPageLimit(0);
        // Any broadcast from this app with the finish action closes this screen;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering it.
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };

        registerReceiver(finishReceiver, new IntentFilter(Config.BROADCAST_FINISH), RECEIVER_NOT_EXPORTED);

        // Runs after addTab has selected tab 0, so the screen opens on the tip sheet page.
        mViewPager.setCurrentItem(2);

        // The intent extra can turn locking off for this launch, and without the extra the flag
        // defaults to true. onResume sets it back to true afterwards.
        if (getIntent().hasExtra(Config.EXTRA_1))
            isLockableOnResume = getIntent().getBooleanExtra(Config.EXTRA_1, false);
        else
            isLockableOnResume = true;
        inAppUpdateStatus();
    }

    private static final int UPDATE_REQUEST_CODE = 123;
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener listener;

    /**
     * The install-state listener is registered before the check starts, so a download that
     * finishes later still reaches completeUpdate, which installs and restarts the app.
     */
    private void inAppUpdateStatus() {
        appUpdateManager = AppUpdateManagerFactory.create(this);

        listener = state -> {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                Toast.makeText(this, "Update downloaded, restarting app...", Toast.LENGTH_SHORT).show();
                appUpdateManager.completeUpdate();
            }
        };

        appUpdateManager.registerListener(listener);

        checkForUpdate();
    }

    /**
     * Handles the result of the update flow started with UPDATE_REQUEST_CODE. Any result other
     * than RESULT_OK, such as the user cancelling, gets a toast pointing to the store; other
     * request codes only go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == UPDATE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Update failed! Please install the latest version from the Play Store.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks Play for update info asynchronously. The immediate, full-screen flow starts only when
     * an update is available and that type is allowed, and its outcome returns through
     * onActivityResult.
     */
    private void checkForUpdate() {
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                    @Override
                    public void onSuccess(AppUpdateInfo appUpdateInfo) {
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            // Start immediate update flow
                            try {
                                appUpdateManager.startUpdateFlowForResult(
                                        appUpdateInfo,
                                        AppUpdateType.IMMEDIATE,
                                        ActivityDashboard.this,
                                        UPDATE_REQUEST_CODE);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
    }

    /**
     * Unregisters what onCreate registered. The null check covers the case where inAppUpdateStatus
     * has not set the manager and listener.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        if (appUpdateManager != null && listener != null) {
            appUpdateManager.unregisterListener(listener);
        }
        mFreePicksDay = null;
        mTipSheetDay = null;
        mBestBetsDay = null;
        super.onDestroy();
    }

    /**
     * setupWithViewPager creates one tab per adapter page, so tab i matches tabList entry i. The
     * loop then replaces each tab's view with an inflated icon-and-label layout.
     */
    private void addTab(NoSwipeViewPager viewPager, TabLayout tabLayout, final ArrayList<TabModel> tabList) {
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), tabList));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // The screen name is the tab's title, put through Common.string2ProperCase,
                // followed by the shared analytics suffix.
                mTracker.setScreenName(Common.string2ProperCase(getString(tabList.get(tab.getPosition()).name)) + Config.analytics_tag);
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                int color = ContextCompat.getColor(context, R.color.bashboard_tab_selected);
                TextView tabLabel = tab.getCustomView().findViewById(R.id.custom_tab_txtLabel);
                // Tabs 1 and 2 keep their icon colors
                if (tab.getPosition() != 1 && tab.getPosition() != 2) {
                    // Selecting tab 0, 3 or 4 also restarts the back-press count, so an earlier
                    // first press no longer counts toward exit.
                    backPressCount = 0;
                    ((ImageView) tab.getCustomView().findViewById(R.id.custom_tab_imgIcon)).setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
                tabLabel.setTextColor(color);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                TextView tabLabel = tab.getCustomView().findViewById(R.id.custom_tab_txtLabel);
                int color = ContextCompat.getColor(context, R.color.bashboard_tab_normal);
                // Same position rule as on selection: the icons of tabs 1 and 2 are never tinted,
                // and only their labels change color.
                if (tab.getPosition() != 1 && tab.getPosition() != 2) {
                    ((ImageView) tab.getCustomView().findViewById(R.id.custom_tab_imgIcon)).setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
                tabLabel.setTextColor(color);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
                int color = ContextCompat.getColor(context, R.color.bashboard_tab_selected);
                TextView tabLabel = tab.getCustomView().findViewById(R.id.custom_tab_txtLabel);
                if (tab.getPosition() != 1 && tab.getPosition() != 2) {
                    ((ImageView) tab.getCustomView().findViewById(R.id.custom_tab_imgIcon)).setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
                tabLabel.setTextColor(color);
            }
        });
        // position tracks the tab index alongside the list; getTabAt relies on the adapter having
        // produced exactly one tab per list entry.
        int position = 0;
        for (TabModel tabModel : tabList) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_tab_item, null);
            ImageView icon = view.findViewById(R.id.custom_tab_imgIcon);
            TextView label = view.findViewById(R.id.custom_tab_txtLabel);
            label.setText(getString(tabModel.name));
            icon.setImageResource(tabModel.icon);
            // Every tab starts in the normal color, and the listener applies the selected color
            // when a tab is selected.
            label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.bashboard_tab_normal));
            tabLayout.getTabAt(position).setCustomView(view);
            position++;
        }
        // The screen view for tab 0 is sent here directly. If the tab is already current, select()
        // reaches onTabReselected, which sends no hit.
        if (tabLayout.getTabCount() > 0) {
            tabLayout.getTabAt(0).select();
            mTracker.setScreenName(Common.string2ProperCase(getString(tabList.get(0).name)) + Config.analytics_tag);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Serves the fragment instances built in onCreate rather than creating new ones, so each page
     * keeps the same object. Titles come from the tab's string resource.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<TabModel> tabList;

        public ViewPagerAdapter(FragmentManager fm, ArrayList<TabModel> tabList) {
            super(fm);
            this.tabList = tabList;
        }

        public Fragment getItem(int position) {
            return tabList.get(position).fragment;
        }

        public int getCount() {
            return tabList.size();
        }

        public CharSequence getPageTitle(int position) {
            return getString(tabList.get(position).name);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dummy, menu);
        return true;
    }

    /**
     * Exit takes two presses: the first shows a hint and raises the count to 1, and the second
     * runs the default back handling and finishes. The count has no time limit; only selecting tab
     * 0, 3 or 4 resets it.
     */
    @Override
    public void onBackPressed() {
        if (backPressCount == 1) {
            super.onBackPressed();
            this.finish();
        } else {
            Toast.makeText(context, R.string.Press_again_to_exit, Toast.LENGTH_SHORT).show();
            backPressCount++;
        }
    }

    /**
     * super.onResume runs first with the value onCreate chose; the flag is then set to true for
     * every later resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!refreshOnResume) {
            refreshOnResume = true;
        }
        isLockableOnResume = true;
    }
}
