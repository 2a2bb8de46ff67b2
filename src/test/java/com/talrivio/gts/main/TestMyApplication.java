package com.talrivio.gts.main;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.volley.Request;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric runs the app as this class (Test + the manifest's application): WorkManager is the
 * test one, fresh for each test and running work on the calling thread, before the app enqueues;
 * requests still under way when a test ends are cancelled, so their answers can't reach the next.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {

    private final List<Request<?>> requests = new ArrayList<>();

    @Override
    public void onCreate() {
        WorkManagerTestInitHelper.initializeTestWorkManager(this,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        super.onCreate();
    }

    @Override
    public synchronized <T> void addToRequestQueue(Request<T> request, String tag) {
        requests.add(request);
        super.addToRequestQueue(request, tag);
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public synchronized void afterTest(Method method) {
        for (Request<?> request : requests) {
            request.cancel();
        }
    }
}
