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

import b.a.a.k;
import b.a.a.n;
import b.a.a.o;
import b.a.a.t;
import b.a.a.v.m;

import com.turadioinfo.app252044radiooasis.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity subclass used only for its context; loadData needs the one-argument constructor,
 * because the no-argument one leaves context null.
 */
public class Cache extends PreferenceActivity {
    Context context;

    public Cache() {}
    public Cache(Context cont) {
        context=cont;
    }


    public void loadData(String id,final CacheCallback callback ){
        
        // The loading dialog is shown before the request is queued. It is dismissed only on valid
        // JSON, on invalid JSON, or in the error listener.
        final Dialog dialog= new Dialog(context);
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View vistaUser=inflater.inflate(R.layout.a_cargando,null);
        dialog.getWindow().clearFlags(Window.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(vistaUser);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        // The context must be a TuRadioInfo, or this cast and the ones in the listeners throw
        // ClassCastException.
        final ApiLoader dialogo = new ApiLoader((TuRadioInfo) this.context);
        dialogo.showStatus(1,"Cargando");

        final n queue = m.a(context);
        
        CacheRequest cr= new CacheRequest(0, id, new o.b_2<k>() {

            @Override
            public void a(k response) {
                try {
                    // If the encoding is unsupported, only the stack trace is printed: no callback
                    // runs and the dialog stays up.
                    String json = new String(response.a, b.a.a.v.g_2.d(response.b));
                    final ApiLoader dialogo = new ApiLoader((TuRadioInfo) context);
                    dialogo.showStatus(0,"Datos");

                    try {
                        // Parsed only to check the body; the callback gets the raw string, not
                        // this object.
                        new JSONObject(json);
                        // A NullPointerException from onSuccess is caught here, so the dialog
                        // below is still dismissed.
                        try{
                            callback.onSuccess(json);
                        }catch (NullPointerException e){
                            queue.c(this);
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
        }, new o.a_2() {

            @Override
            public void a(t error) {
                final ApiLoader dialogo = new ApiLoader((TuRadioInfo) context);
                dialogo.showStatus(2,"Sin Conexi\u00f3n a Internet");

                callback.onError(error.toString());
                try{
                    dialog.dismiss();
                }catch (NullPointerException e){
                    queue.c(this);
                    Log.d("CACHE ERROR", "CACHE ERROR");
                }


            }
        })
        {
            @Override
            public Map<String, String> n() {
                Map<String,String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-agent", "RadioInfo_ANDROID");
                return headers;
            }
        };
        cr.L(new b.a.a.e_2(
                20000,
                0,
                1.0F));


        queue.a(cr);



    }

    public interface CacheCallback {
        void onSuccess(String result);
        void onError(String error);

    }

    /**
     * Keeps both listeners itself; the error listener also goes to the superclass constructor.
     */
    private class CacheRequest extends b.a.a.m<k> {

        private final o.b_2<k> listener;
        private final o.a_2 errorListener;
        

        public CacheRequest (int method,
                             String url,
                             o.b_2<k> r,
                             o.a_2 e
        ) {
            super(method, url,e);
            listener = r;
            errorListener = e;
        }

        @Override
        protected t G(t volleyError) {

            // The superclass result is ignored and the argument is returned unchanged.
            super.G(volleyError);
            return volleyError;

        }

        @Override
        protected o<k> H(k response) {

            b.a.a.b_2.a_2 entry = b.a.a.v.g_2.c(response);

            // A fresh entry is made when none comes back, so the assignments below always have a
            // target.
            if (entry == null) {
                entry = new b.a.a.b_2.a_2();
            }

            long now = System.currentTimeMillis();
            // 60*4*1000 = 240000 ms. A response handled at now = 1000000 gets 1240000 in both f
            // and e.
            long ttl = now + 60*4*1000;//tiempo de la cola. (no refrescar)
            entry.a = response.a;
            entry.f = ttl;
            entry.e = ttl;
            String dateHeader = response.b.get("Date");

            // Date and Last-Modified are copied only when present. Otherwise the values from the
            // returned or new entry stay.
            if (dateHeader != null) {
               entry.c= b.a.a.v.g_2.f(dateHeader);
            }

            String lastModified = response.b.get( "Last-Modified");

            if (lastModified != null) {
                entry.d = b.a.a.v.g_2.f(lastModified);
            }

            
            entry.g = response.b;
            
            
            return o.c(response, entry);
            
            
        }

        @Override
        protected void f(k response) {
            listener.a(response);
        }

        @Override
        public void e(t error) {
            errorListener.a(error);
        }
    }
}
