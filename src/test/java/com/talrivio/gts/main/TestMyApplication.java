package com.talrivio.gts.main;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

/**
 * Robolectric runs the app as this class (Test + the manifest's application): WorkManager is the
 * test one, fresh for each test and running work on the calling thread, before the app enqueues.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        WorkManagerTestInitHelper.initializeTestWorkManager(this,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        super.onCreate();
    }
}
