/*
 * Listens for a fingerprint only while the screen is in the foreground. onResume starts a fresh
 * authentication with a new cancellation signal, and onPause cancels it, so each return to the
 * screen listens again. A static flag on BaseActivity is raised in onCreate and lowered in
 * onDestroy, so it marks that a lock screen exists.
 */
package com.talrivio.gts.main;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.appcompat.app.AppCompatActivity;

import com.talrivio.gts.R;
import com.talrivio.gts.base.BaseActivity;

/**
 * Asks for a fingerprint; a recognised one returns RESULT_OK with "status" true to the locked
 * screen. Back leaves the app instead of the lock.
 */
public class LockScreenActivity extends AppCompatActivity {

    private CancellationSignal cancellationSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        BaseActivity.isLockScreenAlreadyOpened = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A cancelled signal stays cancelled, so each resume needs a new one.
        cancellationSignal = new CancellationSignal();
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        // Null crypto object and handler. Only success is overridden, so failed attempts and
        // errors leave the screen waiting.
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                setResult(RESULT_OK, new Intent().putExtra("status", true));
                finish();
            }
        }, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancellationSignal.cancel();
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background with this screen still on top, so the lock is
        // still there when the app returns.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivity.isLockScreenAlreadyOpened = false;
    }
}
