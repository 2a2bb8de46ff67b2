/*
 * Volley request that sends a multipart entity as its body and parses the answer as a JSONObject.
 * The entity is built once in the constructor from the parameter map, and getBodyContentType and
 * getBody both read that same entity, so the boundary in the header matches the body. Responses
 * are decoded and parsed, with failures turned into ParseError, and parsed results go straight to
 * the given listener.
 */
package com.talrivio.gts.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.support.common.Print;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

public class VolleyJsonMapRequestHelper extends Request<JSONObject> {

    private HttpEntity mHttpEntity;
    private Response.Listener<JSONObject> listener;

    public VolleyJsonMapRequestHelper(
            int method,
            String url,
            Map<String, Object> postMap,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errortListener)
    {
        super(method, url, errortListener);
        this.listener = listener;
        mHttpEntity = buildMultipartEntity(postMap);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decoded with the charset named in the response headers, or Volley's default when
            // none is named; an unknown charset name ends in the first catch.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The body must be a JSON object: "[1,2]" or an empty body throws JSONException and
            // becomes a ParseError for the error listener.
            return Response.success(new JSONObject(parsed), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return mHttpEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            // A write failure fails the request rather than sending a partial or empty body.
            mHttpEntity.writeTo(bos);
        } catch (IOException e) {
            Print.e(e.getMessage());
            // AuthFailureError is the only checked exception getBody may throw, so the IOException
            // is wrapped in it.
            throw new AuthFailureError(e.getMessage());
        }
        return bos.toByteArray();
    }

    private HttpEntity buildMultipartEntity(Map<String, Object> postMap) {

        Map<String, Object> finalMap = new HashMap<>();

        // A null map leaves finalMap empty, giving an entity with no parts.
        if (postMap != null) {
            finalMap = postMap;
        }

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();

        // Only String and FileBody values are sent as given; any other value, null included, is
        // logged and sent as an empty text field, e.g. an Integer 5 under "age" arrives as an
        // empty "age" field.
        for (Map.Entry<String, Object> entry : finalMap.entrySet()) {
            if (entry.getValue() instanceof String) {
                builder.addTextBody(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
            } else if (entry.getValue() instanceof FileBody) {
                builder.addPart(entry.getKey(), (FileBody) entry.getValue());
            } else {
                Print.e("Value of key '" + entry.getKey() + "' is unknown or null");
                builder.addTextBody(entry.getKey(), "");
            }
        }

        return builder.build();
    }
}
