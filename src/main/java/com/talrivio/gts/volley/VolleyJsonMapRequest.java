/*
 * Turns a parameter map into a queued POST request with an optional non-cancelable progress dialog
 * and hands the result to a VolleyResponseListener. Two short overloads fill in defaults and
 * delegate to the worker, which hands the map to VolleyJsonMapRequestHelper, sets the retry policy
 * and queues the request through the application object. Unlike the JSON body variant there is no
 * check step and no format-error path, so a failure while building the request reaches the caller,
 * not the listener.
 */
package com.talrivio.gts.volley;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrivio.gts.R;
import com.talrivio.gts.main.MyApplication;
import com.talrivio.gts.view.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static helpers that POST a multipart form built from a key-to-value map. As in the JSON body
 * variant, only the latest request and dialog are kept statically; each request's callbacks
 * dismiss its own dialog.
 */
public class VolleyJsonMapRequest {

    private static VolleyJsonMapRequestHelper jsonObjectRequest;
    private static MyProgressDialog pDialog;

    /**
     * With isShowProgressbar true the dialog shows the default Loading___ text.
     */
    public static void execute(final Activity activity,
                               final String url,
                               final boolean isShowProgressbar,
                               final HashMap<String, Object> params,
                               final VolleyResponseListener listener) {
        execute(activity, url, isShowProgressbar, "", params, listener);
    }

    /**
     * Sends with no dialog; params follows url directly here, unlike in the overload with the
     * flag.
     */
    public static void execute(final Activity activity,
                               final String url,
                               final HashMap<String, Object> params,
                               final VolleyResponseListener listener) {
        execute(activity, url, false, "", params, listener);
    }


    /**
     * Worker: with isShowProgressbar true it builds the dialog, stores it in pDialog, posts its
     * show and then queues the request; with false it queues the same request without touching
     * pDialog. A null or empty text becomes the Loading___ string, e.g. null shows that resource
     * while "Uploading" shows "Uploading".
     */
    public static void execute(final Activity activity,
                               final String url,
                               final boolean isShowProgressbar,
                               final String mProgressbarText_temp,
                               final Map<String, Object> params,
                               final VolleyResponseListener listener) {

        String mProgressbarText = mProgressbarText_temp;
        // This request's own dialog: its answer dismisses it, not a later request's dialog.
        final MyProgressDialog dialog = isShowProgressbar ? new MyProgressDialog(activity) : null;
        if(isShowProgressbar) {

            // The request is built in the finally block, so it is queued even if the resource
            // lookup or dialog setup throws; that exception still reaches the caller afterwards.
            try{

                String Loading = activity.getResources().getString(R.string.Loading___);

                if(mProgressbarText == null || mProgressbarText.equals("")){
                    mProgressbarText = Loading;
                }

                pDialog = dialog;
                dialog.setMessage(mProgressbarText);
                dialog.setCancelable(false);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.show();
                    }
                });

            } finally {

                // The helper builds the multipart body from params in its constructor, so later
                // additions or removals in the map do not change this request.
                jsonObjectRequest = new VolleyJsonMapRequestHelper(Request.Method.POST, url, params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (isShowProgressbar) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isShowProgressbar) {
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                    }
                                } finally {
                                    listener.onResponse(response);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError er) {
                        try {
                            if (isShowProgressbar) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } finally {
                            listener.onErrorResponse(VolleyStandards.volleyErrorHandler(activity, er));
                        }
                    }
                });

                // Same retry policy as the JSON body requests: the VolleyStandards timeout and
                // retry count with Volley's default backoff multiplier.
                jsonObjectRequest.setRetryPolicy(
                        new DefaultRetryPolicy(
                                VolleyStandards.DEFAULT_TIMEOUT_MS,
                                VolleyStandards.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                        )
                );

                // cancelRequest must be given this same url to cancel the request.
                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, url);

            }

        } else {

            // No dialog: the same request is built and queued.
            jsonObjectRequest = new VolleyJsonMapRequestHelper(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (isShowProgressbar) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isShowProgressbar) {
                                                pDialog.dismiss();
                                            }
                                        }
                                    });
                                }
                            } finally {
                                listener.onResponse(response);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError er) {
                    try {
                        if (isShowProgressbar) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog.dismiss();
                                }
                            });
                        }
                    } finally {
                        listener.onErrorResponse(VolleyStandards.volleyErrorHandler(activity, er));
                    }
                }
            });

            jsonObjectRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            VolleyStandards.DEFAULT_TIMEOUT_MS,
                            VolleyStandards.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    )
            );

            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, url);

        }
    }

    /**
     * Does nothing until some request has been built here; it dismisses pDialog directly, without
     * the isShowing check or UI-thread posting of the JSON body class, then cancels pending
     * requests for the url. As pDialog is replaced only when a dialog is shown, it may belong to
     * an earlier request.
     */
    public static void cancelRequest(final String url) {
        if(jsonObjectRequest != null){
            if (pDialog != null) {
                pDialog.dismiss();
            }
            MyApplication.getInstance().cancelPendingRequests(url);
        }
    }
}
