/*
 * Shows the splash layout, then after a fixed delay on the main thread picks the next screen from
 * the launch link or the session and finishes itself, so back does not return here.
 */
package com.talrivio.gts.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.talrivio.gts.operation.Session;

/**
 * The launcher: shows the logo for a moment, then opens the invitation screen for an invitation
 * link or a kept invitation, else the landing screen.
 */
public class ActivitySplash extends AppCompatActivity {

    private static final long SPLASH_TIME_MS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talrivio.gts.R.layout.activity_splash);
        // Posted on the main looper, so openNext runs on the UI thread 1.5 seconds after creation;
        // the posted call is not tied to the activity's lifecycle.
        new Handler(Looper.getMainLooper()).postDelayed(this::openNext, SPLASH_TIME_MS);
    }

    private void openNext() {
        Intent intent;
        Uri link = getIntent().getData();
        // A link counts only when it carries a code parameter; date and name are passed as they
        // come and may be null.
        if (link != null && link.getQueryParameter("code") != null) {
            intent = new Intent(this, ActivityInvitationProcessing.class);
            intent.putExtra(Config.EXTRA_1, link.getQueryParameter("code"));
            intent.putExtra(Config.EXTRA_2, link.getQueryParameter("date"));
            intent.putExtra(Config.EXTRA_3, link.getQueryParameter("name"));
        } else if (Session.isInvitedUser(this)) {
            intent = new Intent(this, ActivityInvitationProcessing.class);
        } else {
            intent = new Intent(this, ActivityLanding.class);
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack.
        finish();
    }
}
