// Stand-in for com.support.common.Print, a logging helper no registry serves: writes to android.util.Log.
package com.support.common;

import android.util.Log;

import org.json.JSONObject;

public class Print {

    private static final String TAG = "GTS";

    public static void page() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        Log.d(TAG, "page: " + (trace.length > 1 ? trace[1].getClassName() : "?"));
    }

    public static void exception(Throwable throwable) {
        Log.w(TAG, "exception", throwable);
    }

    public static void exception(String details) {
        Log.w(TAG, "exception: " + details);
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void response(JSONObject response) {
        Log.d(TAG, "response: " + response);
    }
}
