/*
 * Hosts a betting calculator for one race and swaps between a normal and a Dutch calculator
 * fragment as a switch is toggled. onCreate reads the race index, date, horse list, race number
 * and track name from the launching intent, and passes the first three to whichever fragment is
 * built. Fragments register through setNormalInterface and setDutchInterface so the Clear button
 * can reach them. Leaving, by the home icon or system back, always goes through a Yes/No
 * confirmation.
 */
package com.talrivio.gts.main;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivio.gts.R;
import com.talrivio.gts.base.BaseActivity;
import com.talrivio.gts.helper.CalculatorInterface;
import com.talrivio.gts.model.CalculatorHorseModel;

import java.util.ArrayList;

public class ActivityCalculator extends BaseActivity {

    private CalculatorInterface dutchListener;
    private CalculatorInterface normalListener;
    private Tracker mTracker;
    private Handler mHandler;
    /**
     * Static, so all instances share it; it holds the simple class name of the last requested
     * fragment and is used as that fragment's tag.
     */
    private static String CURRENT_TAG = "NO_TAG";
    private int race_position;
    private String date;
    private ArrayList<CalculatorHorseModel> raceFullList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();
        mHandler = new Handler();
        race_position = getIntent().getIntExtra("INDEX", 0);
        date = getIntent().getStringExtra("DATE");
        // Unchecked cast of the Serializable 'DATA' extra; it is null when the intent lacks that
        // extra.
        raceFullList = (ArrayList<CalculatorHorseModel>) getIntent().getSerializableExtra("DATA");
        String raceNumber = getIntent().getStringExtra("RACE_NUMBER");
        String trackName = getIntent().getStringExtra("TRACK_NAME");
        ((TextView) findViewById(R.id.txtRaceNumber)).setText(String.format("RACE #%s", raceNumber));
        ((TextView) findViewById(R.id.txtTrackName)).setText(trackName);
        SwitchCompat switchCompat = findViewById(R.id.swh_type);
        // Checked means Dutch and unchecked means normal; every change builds a fresh fragment
        // from the same race data.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                switchCalculator(isChecked ? TYPE.DUTCH : TYPE.NORMAL);
            }
        });
        // The listener is attached first so that this call, when it changes the state, loads the
        // matching calculator; the listener fires only on an actual change.
        switchCompat.setChecked(false);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Clear goes to whichever listeners have registered; the null checks cover a
                // calculator that has not registered yet.
                if (id == R.id.tv_clear) {
                    if (dutchListener != null) dutchListener.onClear();
                    if (normalListener != null) normalListener.onClear();
                } else if (id == R.id.imgActionHome) {
                    onBackPressed();
                }
            }
        };
        findViewById(R.id.tv_clear).setOnClickListener(onClickListener);
        findViewById(R.id.imgActionHome).setOnClickListener(onClickListener);
    }

    /**
     * Back only closes the activity after the user confirms, and the home icon routes here too.
     * Yes calls the superclass handler for normal back behaviour; No just dismisses the
     * non-cancelable dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.Are_you_Sure_to_close)
                .setCancelable(false)
                .setPositiveButton(getContext().getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // call super BackPressed
                        ActivityCalculator.super.onBackPressed();
                    }
                })
                .setNegativeButton(getContext().getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog

                    }
                });
        //Creating dialog box
        builder.create();
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Config.analytics_tag is appended, so this screen is reported as 'Calculator' plus that
        // suffix.
        mTracker.setScreenName("Calculator" + Config.analytics_tag);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void switchCalculator(TYPE type) {
        switch (type) {
            case NORMAL:
                setFragment(FragmentCalculatorNormal.newInstance(race_position, date, raceFullList));
                break;
            case DUTCH:
                setFragment(FragmentCalculatorDutch.newInstance(race_position, date, raceFullList));
                break;
        }
    }

    private void setFragment(final Fragment fragment) {
        // The transaction is posted to the handler rather than run inline, so it runs after the
        // current callback, such as onCheckedChanged, returns.
        final Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                // update the main content by replacing fragments
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                // Empties the back stack before the replace so only one calculator fragment
                // remains.
                while (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStackImmediate();
                }
                // CURRENT_TAG is read when this runs, after setFragment has already updated it:
                // switching to Dutch posts the runnable, sets the tag to
                // 'FragmentCalculatorDutch', then replaces with that tag.
                fragmentTransaction.replace(R.id.container, fragment, CURRENT_TAG);
                // Lets the commit go through even after the activity state was saved, where a
                // plain commit would throw.
                fragmentTransaction.commitAllowingStateLoss();
            }
        };
        mHandler.post(mPendingRunnable);
        CURRENT_TAG = fragment.getClass().getSimpleName();
    }

    public void setNormalInterface(CalculatorInterface listener) {
        normalListener = listener;
    }

    public void setDutchInterface(CalculatorInterface listener) {
        dutchListener = listener;
    }

    /**
     * Returns the activity itself, used as the dialog's context.
     */
    private Context getContext() {
        return this;
    }

    private enum TYPE {
        NORMAL,
        DUTCH
    }
}
