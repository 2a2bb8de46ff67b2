/*
 * Turns a Volley error into a VolleyResponseError with a localized title, a localized message and
 * a developer-facing details string, and also holds default timeout and retry constants. The
 * branch is chosen only by the runtime class of the error, and the context is used only to read
 * string resources.
 */
package com.talrivio.gts.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.talrivio.gts.R;

class VolleyStandards {

    /**
     * Timeout in milliseconds: 100000 ms is 100 seconds.
     */
    public static final int DEFAULT_TIMEOUT_MS = 100000;

    public static final int DEFAULT_MAX_RETRIES = 0;




    /**
     * Checks run top to bottom and the first match wins, so the order matters. In Volley,
     * NoConnectionError is a subclass of NetworkError, so testing NetworkError first would show
     * the generic network text when there is no connection at all. Any class not listed here falls
     * to the final unknown branch.
     */
    public static VolleyResponseError volleyErrorHandler(Context context, VolleyError error) {

        VolleyResponseError errorHolder = new VolleyResponseError();

        if (error instanceof NoConnectionError) {
            errorHolder.setTitle(context.getResources().getString(R.string.Not_connected_to_network));
            errorHolder.setMessage(context.getResources().getString(R.string.Please_connect_your_device_to_a_network));
            // Details joins a fixed prefix with the raw message. A null message gives text such as
            // "No Connection Error : null".
            errorHolder.setDetails("No Connection Error : " + error.getMessage());

        } else if (error instanceof TimeoutError) {
            errorHolder.setTitle(context.getResources().getString(R.string.Request_Timeout));
            errorHolder.setMessage(context.getResources().getString(R.string.Server_is_taking_too_long_to_respond));
            errorHolder.setDetails("Timeout Error : " + error.getMessage());

        } else if (error instanceof AuthFailureError) {

            errorHolder.setTitle(context.getResources().getString(R.string.Authentication_Failure));
            errorHolder.setMessage(context.getResources().getString(R.string.Request_authentication_was_not_successful));
            errorHolder.setDetails("Authentication Failure Error : " + error.getMessage());

        } else if (error instanceof ServerError) {

            // ServerError, ParseError and the fallback share the Oops title and differ only in
            // their message and details prefix.
            errorHolder.setTitle(context.getResources().getString(R.string.Oops));
            errorHolder.setMessage(context.getResources().getString(R.string.Something_went_wrong__We_are_working_on_getting_this_fixed_as_soon_as_we_can));
            errorHolder.setDetails("Server Error : " + error.getMessage());

        } else if (error instanceof NetworkError) {

            errorHolder.setTitle(context.getResources().getString(R.string.Network_connection_not_available));
            errorHolder.setMessage(context.getResources().getString(R.string.Please_Make_sure_that_your_device_is_connected_to_a_network));
            errorHolder.setDetails("Network Error : " + error.getMessage());

        } else if (error instanceof ParseError) {

            errorHolder.setTitle(context.getResources().getString(R.string.Oops));
            errorHolder.setMessage(context.getResources().getString(R.string.Server_is_not_responding_in_proper_way));
            errorHolder.setDetails("ParseError : " + error.getMessage());

        } else {
            // Reached by a plain VolleyError or by any subclass not tested above.
            errorHolder.setTitle(context.getResources().getString(R.string.Oops));
            errorHolder.setMessage(context.getResources().getString(R.string.An_unknown_error_has_occurred));
            errorHolder.setDetails("Unknown Error : " + error.getMessage());
        }

        return errorHolder;
    }

}
