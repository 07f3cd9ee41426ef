/*
 * Stand-in for com.studio.jframework.network.volley.VolleyRequest, part of the com.studio.jframework
 * utility framework, which no registry serves. A small working replacement: a Volley String request
 * whose params map is sent as the form body (application/x-www-form-urlencoded, UTF-8). The answer is
 * read as UTF-8 unless the response names another charset. Responses are not cached (the app posts).
 */
package com.studio.jframework.network.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class VolleyRequest extends StringRequest {

    private Map<String, String> mParams;

    public VolleyRequest(int method, String url, Map<String, String> params,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mParams = params;
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
