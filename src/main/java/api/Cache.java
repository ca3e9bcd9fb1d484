/*
 * Fetches a JSON document over HTTP with Volley while a transparent loading dialog is on screen.
 * loadData inflates and shows the dialog, reports status code 1 through ApiLoader, and queues a
 * CacheRequest for the given address on a new request queue. CacheRequest stores every response in
 * Volley's cache for four minutes, whatever the server headers say. The success listener checks
 * that the body parses as a JSON object, then hands the raw text to the callback; the error
 * listener reports code 2 and calls onError. The context must come from the one-argument
 * constructor and be a TuRadioInfo, because every ApiLoader casts it.
 */
package api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import aplicacion.TuRadioInfo;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import com.turadioinfo.app252044radiooasis.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Cache extends PreferenceActivity {
    /**
     * Used for the dialog, the inflater and the queue, and cast to TuRadioInfo for each ApiLoader;
     * only the one-argument constructor sets it.
     */
    Context context;

    public Cache() {}
    public Cache(Context cont) {
        context=cont;
    }


    /**
     * id is used directly as the GET URL, so it is also the key for the cached entry.
     */
    public void loadData(String id,final CacheCallback callback ){
        
        final Dialog dialog= new Dialog(context);
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View loadingView=inflater.inflate(R.layout.a_cargando,null);
        dialog.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(loadingView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        final ApiLoader dialogo = new ApiLoader((TuRadioInfo) this.context);
        dialogo.showStatus(1,"Cargando");

        // Each call builds and starts its own queue; nothing is shared between calls.
        final RequestQueue queue = Volley.newRequestQueue(context);
        
        CacheRequest cr= new CacheRequest(com.android.volley.Request.Method.GET, id, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // parseCharset reads the charset from Content-Type and falls back to Volley's
                    // default encoding when none is given.
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    final ApiLoader dialogo = new ApiLoader((TuRadioInfo) context);
                    dialogo.showStatus(0,"Datos");

                    try {
                        // The parsed object is thrown away; it only validates the text. A
                        // top-level JSON array fails here and takes the error branch.
                        new JSONObject(json);
                        try{
                            // A NullPointerException raised inside onSuccess is caught and logged,
                            // so the dialog below is still dismissed.
                            callback.onSuccess(json);
                        }catch (NullPointerException e){
                            queue.cancelAll(this);
                            Log.d("NULL", "ERROR STRING   CACHE");
                        }
                        dialog.dismiss();
                    } catch (JSONException e) {
                        final ApiLoader dialogoError = new ApiLoader((TuRadioInfo) context);
                        dialogoError.showStatus(2,"ERROR!!! Algo Salio Mal...");
                        dialog.dismiss();
                        e.printStackTrace();
                    }
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                final ApiLoader dialogo = new ApiLoader((TuRadioInfo) context);
                dialogo.showStatus(2,"Sin Conexi\u00f3n a Internet");

                // The callback gets the VolleyError's string form before the dialog is dismissed.
                callback.onError(error.toString());
                try{
                    dialog.dismiss();
                }catch (NullPointerException e){
                    queue.cancelAll(this);
                    Log.d("CACHE ERROR", "CACHE ERROR");
                }


            }
        })
        {
            // These headers go with every request from this method, including the form
            // Content-Type on a GET.
            @Override
            public Map<String, String> getHeaders() {
                Map<String,String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-agent", "RadioInfo_ANDROID");
                return headers;
            }
        };
        // 20000 ms timeout and zero retries, so a slow server produces a single error after 20
        // seconds.
        cr.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                20000,
                0,
                com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        queue.add(cr);



    }

    /**
     * onSuccess receives text that has already parsed as a JSON object; onError receives the
     * VolleyError's toString.
     */
    public interface CacheCallback {
        void onSuccess(String result);
        void onError(String error);

    }

    /**
     * Keeps both listeners itself so that deliverResponse and deliverError can forward the raw
     * NetworkResponse and error.
     */
    private class CacheRequest extends com.android.volley.Request<NetworkResponse> {

        private final Response.Listener<NetworkResponse> listener;
        private final Response.ErrorListener errorListener;
        

        public CacheRequest (int method,
                             String url,
                             Response.Listener<NetworkResponse> r,
                             Response.ErrorListener e
        ) {
            super(method, url,e);
            listener = r;
            errorListener = e;
        }

        @Override
        protected VolleyError parseNetworkError(VolleyError volleyError) {

            // The superclass result is ignored; the original error is passed on unchanged.
            super.parseNetworkError(volleyError);
            return volleyError;

        }

        @Override
        protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {

            // Volley returns null here when the headers forbid caching, such as no-cache or
            // no-store; the fresh entry below makes the response cacheable anyway.
            com.android.volley.Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);

            if (entry == null) {
                entry = new com.android.volley.Cache.Entry();
            }

            long now = System.currentTimeMillis();
            // 60*4*1000 = 240000 ms. A response handled at now = 1000000 gets 1240000 in both softTtl
            // and ttl.
            long ttl = now + 60*4*1000;//tiempo de la cola. (no refrescar)
            // With softTtl equal to ttl, the cached body is served without a refresh until it
            // expires and is then fetched again.
            entry.data = response.data;
            entry.softTtl = ttl;
            entry.ttl = ttl;
            String dateHeader = response.headers.get("Date");

            // serverDate and lastModified are set only when the matching header is present;
            // otherwise they keep the entry's defaults.
            if (dateHeader != null) {
               entry.serverDate= HttpHeaderParser.parseDateAsEpoch(dateHeader);
            }

            String lastModified = response.headers.get( "Last-Modified");

            if (lastModified != null) {
                entry.lastModified = HttpHeaderParser.parseDateAsEpoch(lastModified);
            }

            
            entry.responseHeaders = response.headers;
            
            
            // Passing the entry makes Volley store the response in its cache under the request's
            // cache key.
            return Response.success(response, entry);
            
            
        }

        @Override
        protected void deliverResponse(NetworkResponse response) {
            listener.onResponse(response);
        }

        @Override
        public void deliverError(VolleyError error) {
            errorListener.onErrorResponse(error);
        }
    }
}
