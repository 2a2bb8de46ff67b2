/*
 * Sends a POST request with a JSON body through the application's request queue, optionally behind
 * a progress dialog, and reports the outcome to a VolleyResponseListener. Three short overloads
 * feed the worker that takes a show-dialog flag, one feeds the worker that takes a caller-supplied
 * dialog, and a Context-based overload sends without any dialog. Both workers parse the body text
 * into a JSONObject first, so text that is not a JSON object never reaches the network and is
 * reported through onErrorResponse as a format error. On success or failure the dialog is
 * dismissed first and the listener is called after. cancelRequest dismisses a dialog and cancels
 * pending requests for a URL through the application object.
 */
package com.talrivio.gts.volley;

import android.app.Activity;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrivio.gts.R;
import com.talrivio.gts.main.MyApplication;
import com.talrivio.gts.view.MyProgressDialog;

import org.json.JSONObject;

public class VolleyJsonBodyRequest {

    /**
     * Last request built by any execute overload; each call overwrites it, and outside execute it
     * is read only by the null checks in cancelRequest, so it shows only that some request has
     * been built, not which one is pending.
     */
    private static VolleyJsonBodyRequestHelper jsonObjectRequest;
    /**
     * The dialog of the latest isShowProgressbar call, which cancelRequest dismisses; each
     * request's callbacks dismiss that request's own dialog.
     */
    private static MyProgressDialog pDialog;


    /**
     * Serialises the JSONObject and delegates; a null jObj throws NullPointerException here, in
     * the caller, before any dialog appears or the listener is reached.
     */
    public static void execute(
            final Activity activity,
            final String url,
            final JSONObject jObj,
            final boolean isShowProgressbar,
            final String mProgressbarText,
            final VolleyResponseListener listener
    ) {
        execute(activity, url, jObj.toString(), isShowProgressbar, mProgressbarText, listener);
    }


    /**
     * Passes an empty progress text, which the worker replaces with the Loading___ string
     * resource.
     */
    public static void execute(
            final Activity activity,
            final String url,
            final JSONObject jObj,
            final boolean isShowProgressbar,
            final VolleyResponseListener listener
    ) {
        execute(activity, url, jObj.toString(), isShowProgressbar, "", listener);
    }


    /**
     * Takes the body as raw JSON text, which the worker checks by parsing it, and uses the default
     * progress text.
     */
    public static void execute(
            final Activity activity,
            final String url,
            final String jsonFormat,
            final boolean isShowProgressbar,
            final VolleyResponseListener listener
    ) {
        execute(activity, url, jsonFormat, isShowProgressbar, "", listener);
    }


    /**
     * Worker for a self-made dialog: with isShowProgressbar true it builds a non-cancelable
     * dialog, stores it in pDialog, posts its show and then sends the request; with false it sends
     * the same request with no dialog. A null or empty mProgressbarText_temp becomes the
     * Loading___ string, e.g. passing "" shows that resource text while "Saving" shows "Saving".
     */
    public static void execute(
            final Activity activity,
            final String url,
            final String jsonFormat,
            final boolean isShowProgressbar,
            final String mProgressbarText_temp,
            final VolleyResponseListener listener
    ) {

        // A local copy is needed because the final parameter cannot be reassigned when the default
        // text is substituted.
        String mProgressbarText = mProgressbarText_temp;
        // This request's own dialog: its answer dismisses it, not a later request's dialog.
        final MyProgressDialog dialog = isShowProgressbar ? new MyProgressDialog(activity) : null;
        if(isShowProgressbar) {

            // The request is built in the finally block, so it is still queued if the resource
            // lookup or dialog setup throws; that exception then continues to the caller after the
            // request is queued.
            try{

                String Loading = activity.getResources().getString(R.string.Loading___);

                if(mProgressbarText == null || mProgressbarText.equals("")){
                    mProgressbarText = Loading;
                }

                // Only this branch writes pDialog, so a call that shows no dialog leaves the
                // previous one in place for cancelRequest.
                pDialog = dialog;
                dialog.setMessage(mProgressbarText);
                // The user cannot back out of the dialog; it is closed by the callbacks, the
                // format-error path or cancelRequest below.
                dialog.setCancelable(false);

                // runOnUiThread runs the show at once on the UI thread and otherwise queues it
                // there, so execute may be called from a background thread.
                activity.runOnUiThread(() -> dialog.show());

            } finally {
                try {

                    // Parsing checks the text: anything that is not a JSON object, e.g. "[1,2]" or
                    // "abc", throws and falls to the catch below, so no request is queued; a null
                    // jsonFormat ends there too, as the catch takes every Exception.
                    JSONObject jObj = new JSONObject(jsonFormat);

                    // The body is serialised again from the parsed object, so the server gets
                    // compact JSON rather than the caller's exact text, e.g. extra whitespace is
                    // dropped.
                    jsonObjectRequest = new VolleyJsonBodyRequestHelper(Request.Method.POST, url, jObj.toString(),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // try/finally makes sure the listener is still called if
                                    // posting the dismiss throws.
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
                                        // volleyErrorHandler turns the raw VolleyError into the
                                        // VolleyResponseError type the listener accepts, using the
                                        // activity passed in.
                                        listener.onErrorResponse(VolleyStandards.volleyErrorHandler(activity, er));
                                    }
                                }
                    }) {
                        @Override
                        public String getBodyContentType() {
                            // Sets the Content-Type header Volley sends with the body to UTF-8
                            // JSON.
                            return "application/json; charset=utf-8";

                        }
                    };

                    // Timeout and retry count come from VolleyStandards; with DefaultRetryPolicy
                    // each retry adds the current timeout times the backoff multiplier, e.g. a
                    // 10000 ms timeout with the default multiplier of 1 becomes 20000 ms on the
                    // first retry.
                    jsonObjectRequest.setRetryPolicy(
                            new DefaultRetryPolicy(
                                    VolleyStandards.DEFAULT_TIMEOUT_MS,
                                    VolleyStandards.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                            )
                    );

                    // The url is passed a second time here; cancelRequest hands the same url to
                    // cancelPendingRequests, so cancelling needs the exact string used here.
                    MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, url);

                } catch (Exception e) {
                    // Reached when parsing, building or queueing the request throws; the finally
                    // still reports to the listener if the dismiss cannot be posted.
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
                        VolleyResponseError error = new VolleyResponseError();
                        error.setTitle(activity.getResources().getString(R.string.Request_Format_Error));
                        error.setMessage(activity.getResources().getString(R.string.The_Request_format_is_incorrect));
                        // Details carry the exception's own message, which may be null, e.g. for a
                        // NullPointerException without text.
                        error.setDetails(e.getMessage());

                        listener.onErrorResponse(error);
                    }
                }

            }

        } else {

            // No dialog: the same parse, build and queue steps as above, with the same
            // format-error report.
            try {

                JSONObject jObj = new JSONObject(jsonFormat);

                jsonObjectRequest = new VolleyJsonBodyRequestHelper(Request.Method.POST, url, jObj.toString(),
                        new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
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
                }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };

                jsonObjectRequest.setRetryPolicy(
                        new DefaultRetryPolicy(
                                VolleyStandards.DEFAULT_TIMEOUT_MS,
                                VolleyStandards.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                        )
                );

                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, url);

            } catch (Exception e) {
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
                    VolleyResponseError error = new VolleyResponseError();
                    error.setTitle(activity.getResources().getString(R.string.Request_Format_Error));
                    error.setMessage(activity.getResources().getString(R.string.The_Request_format_is_incorrect));
                    error.setDetails(e.getMessage());

                    listener.onErrorResponse(error);
                }
            }
        }
    }



    /**
     * Variant with a dialog the caller owns; as with the other JSONObject overloads, a null jObj
     * throws before the worker runs.
     */
    public static void execute(
            final Activity activity,
            final String url,
            final JSONObject jObj,
            final MyProgressDialog progressDialog,
            final VolleyResponseListener listener
    ) {
        execute(activity, url, jObj.toString(), progressDialog, "", listener);
    }


    /**
     * Worker for a caller-supplied dialog: it is shown with the given or default text and
     * dismissed on any outcome if it is showing then, but it is never stored in pDialog, so
     * cancelling must use cancelRequest(activity, url, progressDialog). Cancelability stays as the
     * caller set it, and a null progressDialog sends the request with no dialog.
     */
    public static void execute(
            final Activity activity,
            final String url,
            final String jsonFormat,
            final MyProgressDialog progressDialog,
            final String mProgressbarText_temp,
            final VolleyResponseListener listener
    ) {

        String mProgressbarText = mProgressbarText_temp;
        if(progressDialog != null) {

            try{

                String Loading = activity.getResources().getString(R.string.Loading___);

                if(mProgressbarText == null || mProgressbarText.equals("")){
                    mProgressbarText = Loading;
                }

                // The anonymous Runnable can capture only an effectively final variable, and
                // mProgressbarText may be reassigned above.
                String finalMProgressbarText = mProgressbarText;
                // setMessage and show run in the same posted Runnable, so the text is in place
                // before the dialog appears.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMessage(finalMProgressbarText);
                        progressDialog.show();
                    }
                });

            } finally {
                // Same checks and request as the other worker: text that is not a JSON object, or
                // null, ends in the catch and nothing is queued.
                try {

                    JSONObject jObj = new JSONObject(jsonFormat);

                    jsonObjectRequest = new VolleyJsonBodyRequestHelper(Request.Method.POST, url, jObj.toString(),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // isShowing is checked before posting, so a dialog that is
                                        // already closed is not dismissed again.
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.dismiss();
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
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                        }
                                    });
                                }
                            } finally {
                                listener.onErrorResponse(VolleyStandards.volleyErrorHandler(activity, er));
                            }
                        }
                    }) {
                        @Override
                        public String getBodyContentType() {
                            return "application/json; charset=utf-8";

                        }
                    };

                    jsonObjectRequest.setRetryPolicy(
                            new DefaultRetryPolicy(
                                    VolleyStandards.DEFAULT_TIMEOUT_MS,
                                    VolleyStandards.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                            )
                    );

                    MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, url);

                } catch (Exception e) {
                    // Format-error path: the same report as in the other worker, after dismissing
                    // the caller's dialog if it is showing.
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    } finally {
                        VolleyResponseError error = new VolleyResponseError();
                        error.setTitle(activity.getResources().getString(R.string.Request_Format_Error));
                        error.setMessage(activity.getResources().getString(R.string.The_Request_format_is_incorrect));
                        error.setDetails(e.getMessage());

                        listener.onErrorResponse(error);
                    }
                }

            }

        } else {

            // No dialog was given: the same request is sent without showing anything.
            try {

                JSONObject jObj = new JSONObject(jsonFormat);

                jsonObjectRequest = new VolleyJsonBodyRequestHelper(Request.Method.POST, url, jObj.toString(),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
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
                            if (progressDialog != null && progressDialog.isShowing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                        } finally {
                            listener.onErrorResponse(VolleyStandards.volleyErrorHandler(activity, er));
                        }
                    }
                }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };

                jsonObjectRequest.setRetryPolicy(
                        new DefaultRetryPolicy(
                                VolleyStandards.DEFAULT_TIMEOUT_MS,
                                VolleyStandards.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                        )
                );

                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, url);

            } catch (Exception e) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                    }
                } finally {
                    VolleyResponseError error = new VolleyResponseError();
                    error.setTitle(activity.getResources().getString(R.string.Request_Format_Error));
                    error.setMessage(activity.getResources().getString(R.string.The_Request_format_is_incorrect));
                    error.setDetails(e.getMessage());

                    listener.onErrorResponse(error);
                }
            }
        }
    }


    //// SENDS THE REQUEST WITHOUT A PROGRESS DIALOG
    public static void execute(final Context context, String url, JSONObject jObj, final VolleyResponseListener listener) {
        // Takes any Context, as it shows no dialog and posts nothing to the UI thread; the
        // JSONObject is sent without the parse step, and since jObj.toString() runs inside this
        // try, a null jObj reaches the listener as a format error instead of being thrown.
        try {

            jsonObjectRequest = new VolleyJsonBodyRequestHelper(Request.Method.POST, url, jObj.toString(),
                    new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    listener.onResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError er) {
                    listener.onErrorResponse(VolleyStandards.volleyErrorHandler(context, er));
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";

                }
            };

            jsonObjectRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            VolleyStandards.DEFAULT_TIMEOUT_MS,
                            VolleyStandards.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    )
            );

            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, url);

        } catch (Exception e) {

            // Reached only if serialising jObj or building or queueing the request throws; the
            // details carry that exception's message.
            VolleyResponseError error = new VolleyResponseError();
            error.setTitle(context.getResources().getString(R.string.Request_Format_Error));
            error.setMessage(context.getResources().getString(R.string.The_Request_format_is_incorrect));
            error.setDetails(e.getMessage());

            listener.onErrorResponse(error);
        }
    }




    /**
     * Acts only once some request has been built by this class: it dismisses the given dialog if
     * it is showing and then, even if that dismiss cannot be posted, cancels pending requests for
     * the url.
     */
    public static void cancelRequest(final Activity activity, final String url, final MyProgressDialog progressDialog) {
        if (jsonObjectRequest != null) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });
                }
            } finally {
                MyApplication.getInstance().cancelPendingRequests(url);
            }
        }
    }


    /**
     * Dismisses pDialog, which only ever holds dialogs this class created; a dialog supplied by
     * the caller must be passed to the three-argument form to be closed.
     */
    public static void cancelRequest(final Activity activity, final String url) {
        if (jsonObjectRequest != null) {
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                        }
                    });
                }
            } finally {
                MyApplication.getInstance().cancelPendingRequests(url);
            }
        }
    }



}
