/*
 * Sends a caller-built JSON string as the request body and turns the reply into a JSONObject. The
 * reply bytes are decoded with the charset named in the response headers, falling back to
 * PROTOCOL_CHARSET, and the result is cached as those headers allow. An unknown charset or
 * malformed JSON becomes a ParseError for the error listener rather than a thrown exception.
 */
package com.talrivio.gts.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * A request that sends a JSON string as its body and parses the answer as a JSON object.
 */
public class VolleyJsonBodyRequestHelper extends JsonRequest<JSONObject> {

    public VolleyJsonBodyRequestHelper(int method, String url, String requestBody,
                                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset reads the charset parameter of Content-Type; when there is none,
            // JsonRequest's PROTOCOL_CHARSET (utf-8) is used.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
