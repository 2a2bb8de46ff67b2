/*
 * Locks the app behind LockScreenActivity and wraps runtime permission requests for every activity
 * that extends it. A Handler posts a runnable that opens the lock screen once the number of
 * seconds stored in Session passes with no user interaction; each touch restarts that countdown,
 * and onPause stops it. The static isLockableOnResume flag, shared by all subclasses, decides
 * whether onResume locks: onCreate sets it from whether this is the task's only activity, finish,
 * back press and a successful unlock clear it, and each onResume sets it back to true. Locking
 * happens only when Session enables the fingerprint lock and the device has a sensor with an
 * enrolled fingerprint.
 */
package com.talrivio.gts.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talrivio.gts.main.LockScreenActivity;
import com.talrivio.gts.operation.Session;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    private static final int PERMISSION_REQUEST = 1325;
    private static final int REQUEST_CODE_LOCK_SCREEN = 1110;
    /**
     * Shared by every activity: when true, the next onResume of any subclass opens the lock
     * screen. For example, A opens B: B's onCreate sets it false, so B resumes unlocked; B
     * finishes and clears it, so A resumes unlocked; then pressing Home and coming back into A
     * finds it true and locks.
     */
    public static boolean isLockableOnResume = true;

    /**
     * While true, neither onResume nor the idle runnable opens another lock screen.
     */
    public static boolean isLockScreenAlreadyOpened = false;
    private Handler handler;
    private Runnable runnable;
    private PermissionListener permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!isLockScreenAlreadyOpened) {
                    if (hasFingerPrint()) {
                        Intent intent = new Intent(getApplicationContext(), LockScreenActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP reuses a LockScreenActivity already in the task
                        // and drops what is above it, instead of stacking a second copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        BaseActivity.this.startActivityForResult(intent, REQUEST_CODE_LOCK_SCREEN);
                    }
                }
            }
        };
        // True only for the task's single activity, so a cold start locks on its first resume
        // while an activity opened from another one does not.
        isLockableOnResume = isBottomInStack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLockableOnResume && !isLockScreenAlreadyOpened && hasFingerPrint())
            startActivityForResult(new Intent(getApplicationContext(), LockScreenActivity.class), REQUEST_CODE_LOCK_SCREEN);
        // Re-armed after every resume, so leaving the app and coming back to this activity locks
        // again.
        isLockableOnResume = true;
        startHandler();

        // Read on each resume, so a changed keep-screen-on setting applies as soon as the user
        // returns.
        if (Session.isKeepScreenOn(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopHandler();
    }

    @Override
    public void finish() {
        super.finish();
        stopHandler();
        isLockableOnResume = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopHandler();
        isLockableOnResume = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCK_SCREEN && resultCode == RESULT_OK) {
            // onActivityResult runs before the onResume that follows the lock screen closing;
            // clearing the flag here keeps that onResume from opening the lock screen again.
            boolean status = data.getBooleanExtra("status", false);
            if (status) {
                isLockableOnResume = false;
            }
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Removing before posting leaves at most one pending runnable, so the countdown restarts
        // from zero on every touch or key press.
        stopHandler();
        startHandler();
    }

    public void startHandler() {
        // Session stores seconds, so a value of 30 becomes a 30000 ms delay. When the lock is off,
        // no runnable is posted.
        if (hasFingerPrint()) {
            if (handler != null)
                handler.postDelayed(runnable, Session.getFingerprintLockTime(getApplicationContext()) * 1000);
        }
    }

    public void stopHandler() {
        if (hasFingerPrint())
            if (handler != null)
                handler.removeCallbacks(runnable);
    }

    private boolean isBottomInStack() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(10);
        // Only the most recent task is inspected: it must hold exactly one activity, and its top
        // activity must be this subclass.
        return runningTasks.get(0).numActivities == 1 &&
                runningTasks.get(0).topActivity.getClassName().equals(getClass().getName());
    }

    private boolean hasFingerPrint() {
        if (Session.isFingerprintLock(getApplicationContext())) {
            FingerprintManager fingerPrintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

            if (!fingerPrintManager.isHardwareDetected()) {
                return false;
            } else if (!fingerPrintManager.hasEnrolledFingerprints()) {
                return false;
            } else
                return true;
        }
        return false;
    }


    /**
     * Check permission status.
     */
    public void checkPermissionStatus(String[] reqPermissions, PermissionListener permissionListener) {
        // Kept for onRequestPermissionsResult; a later call replaces an earlier listener.
        this.permissionListener = permissionListener;
        ArrayList<String> deniedPermissions = new ArrayList<>();
        boolean isAllPermissionGranted = true;
        for (String permission : reqPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
                isAllPermissionGranted = false;
            }
        }
        // With nothing missing, including an empty request array, the listener is called at once
        // without any system prompt.
        if (isAllPermissionGranted) {
            permissionListener.onPermissionGranted();
            return;
        }
        // Only the missing permissions are requested, so the result arrays hold just those.
        ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST:
                ArrayList<String> deniedPermissions = new ArrayList<>();
                int i = 0;
                // An empty result array (the request was interrupted) grants nothing.
                boolean isAllPermissionGranted = grantResults.length > 0;
                // The permissions and grantResults arrays are parallel. The listener receives only
                // the denied names.
                for (int result : grantResults) {
                    // Example: permissions [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED]
                    // gives a denied list of [RECORD_AUDIO].
                    String permission = permissions[i];
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                        isAllPermissionGranted = false;
                    }
                    i++;
                }
                if (isAllPermissionGranted) {
                    permissionListener.onPermissionGranted();
                    return;
                } else {
                    permissionListener.onPermissionDenied(deniedPermissions);
                    return;
                }
        }
    }

    public interface PermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(ArrayList<String> deniedPermissions);
    }
}
