/*
 * Callback pair: a parsed JSON response, or a VolleyResponseError.
 */
package com.talrivio.gts.volley;

import org.json.JSONObject;

public interface VolleyResponseListener {
    void onResponse(JSONObject response);
    void onErrorResponse(VolleyResponseError error);
}
