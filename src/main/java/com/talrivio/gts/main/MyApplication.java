/*
 * Set up once per process in onCreate, which also stores the static instance that getInstance and
 * Files read; those return null or fail if used before that. The request queue and the analytics
 * tracker are built lazily on first use under the object's lock. Requests go through
 * addToRequestQueue, which tags them so cancelPendingRequests can remove them by the same tag.
 */
package com.talrivio.gts.main;

import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.talrivio.gts.R;
import com.talrivio.gts.service.RefreshWorker;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

/**
 * The application: one request queue, the analytics tracker, the app's image files, the image
 * pipeline and local store set up before any screen starts, and the periodic refresh of the lists.
 */
public class MyApplication extends Application implements Configuration.Provider {

    /**
     * Static, so getInstance and Files reach the application context from anywhere; null until
     * onCreate runs.
     */
    private static MyApplication instance;
    private RequestQueue requestQueue;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Fresco is set to avoid its native code paths, using buffer memory chunks and the Java
        // transcoder.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config, null, false);
        Realm.init(this);
        // KEEP leaves an already scheduled refresh under the same unique name untouched, so
        // running this on every launch does not restart its period. 15 minutes is the shortest
        // period WorkManager accepts.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(RefreshWorker.class.getName(), ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(RefreshWorker.class, 15, TimeUnit.MINUTES).build());
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public synchronized Tracker getDefaultTracker() {
        // Built on first call; synchronized stops two threads from creating two trackers.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    private synchronized RequestQueue getRequestQueue() {
        // Created on first use under the same lock, so every caller shares one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag is set before queuing, so an equal tag passed to cancelPendingRequests removes
        // the request.
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(Object tag) {
        getRequestQueue().cancelAll(tag);
    }

    public static Files FileUtil() {
        return new Files();
    }

    /** The app's own image files, shared with other apps (the camera) through the FileProvider. */
    public static class Files {

        public File getAppImageFileDir() {
            // Creates the images folder in internal storage on first use; later calls find it
            // already there.
            File dir = new File(instance.getFilesDir(), "images");
            dir.mkdirs();
            return dir;
        }

        public Uri getUriForFile(File file) {
            // The authority is the package name plus ".fileprovider" and must match the provider
            // declared for the app; the file must lie in a path that provider shares.
            return FileProvider.getUriForFile(instance, instance.getPackageName() + ".fileprovider", file);
        }
    }
}
