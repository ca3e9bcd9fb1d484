/*
 * Sends one GET through HttpGet's listener overload and splits a Volley error in two, so callers
 * can tell a start-up without any server answer from one the server refused.
 */
package api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * GET of the start-up config. onFailure: no answer (no connection, timeout); onError: the server
 * answered with an error status.
 */
public class IniciarApi {
    private final Context context;

    public IniciarApi(Context context) {
        this.context = context;
    }

    public void request(String url, final ResponseCallback callback) {
        HttpGet.send(context, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                callback.onSuccess(body);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null networkResponse means no HTTP status reached the app, e.g. a timeout, so
                // it goes to onFailure; a reply with status 500 carries one and goes to onError.
                if (error.networkResponse == null) {
                    callback.onFailure(error.toString());
                } else {
                    callback.onError(error.toString());
                }
            }
        });
    }

    public interface ResponseCallback {
        void onSuccess(String result);
        void onFailure(String result);
        void onError(String result);
    }
}
