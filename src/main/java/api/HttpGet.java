package api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * The one GET the api helpers (Cache_s, CargarPie, Mas, RemoteRequest, IniciarApi) share: a
 * Volley StringRequest on a queue of its own, the body or the error delivered on the main thread.
 * The queue stops once it has answered; stopping it earlier drops the request.
 */
public class HttpGet {

    /** What the helpers' callbacks have in common. */
    public interface Callback {
        void onSuccess(String body);
        void onError(String error);
    }

    static RequestQueue send(Context context, String url, final Response.Listener<String> listener,
                             final Response.ErrorListener errorListener) {
        final RequestQueue queue = Volley.newRequestQueue(context);
        queue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                queue.stop();
                listener.onResponse(body);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                errorListener.onErrorResponse(error);
            }
        }));
        return queue;
    }

    static RequestQueue send(Context context, String url, final Callback callback) {
        return send(context, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                callback.onSuccess(body);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error.toString());
            }
        });
    }
}
