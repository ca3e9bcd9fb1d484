/*
 * Shows a full-width row with the current program, built entirely from configuration and a network
 * response since the class takes no constructor argument. bind paints the background with the
 * "COLOR" AppConfig value, then loads a JSON document through Cache_s from a host derived from the
 * "IDCLIENTE" value. On success it writes the response's "programa" into titulo and loads its
 * "portada" image into img with Glide, falling back to pro_defecto if that load fails. ButterKnife
 * injects the three views through VivoAD_ViewBinding.
 */
package aplicacion.mod;

import android.graphics.Color;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.AppConfig;
import api.Cache_s;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.turadioinfo.app252044radiooasis.R;

import org.json.JSONException;
import org.json.JSONObject;

import radioinfolib.items.ListItem;

public class VivoAD implements ListItem {
    @BindView(R.id.fecha)
    TextView titulo;
    @BindView(R.id.bg)
    LinearLayout bg;
    @BindView(R.id.img)
    ImageView img;
    private Unbinder unbinder;

    @Override
    public void unbind() {
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void bind(final View view) {
        unbinder = ButterKnife.bind(this, view);
        /* ANCHO COMPLETO */
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.setFullSpan(true);
        titulo.setSelected(true);
        AppConfig d = AppConfig.getInstance();
        // parseColor throws IllegalArgumentException if the stored "COLOR" value is not a
        // recognized color string.
        bg.setBackgroundColor(Color.parseColor(d.getValue(view.getContext(), "COLOR")));
        Cache_s loader = new Cache_s(view.getRootView().getContext());
        // The host name is the IDCLIENTE setting placed before a fixed domain, so each configured
        // client id queries its own subdomain.
        loader.load("https://" + AppConfig.getInstance().getValue(view.getContext(), "IDCLIENTE") + ".radiohost.example/?modulo=programacion", new Cache_s.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // Without "programa" the row keeps its layout text and requests no image.
                    // "portada" is read after the title is set, so if it is missing the
                    // JSONException caught below leaves the title shown with no image.
                    if (json.has("programa")) {
                        String programa = json.getString("programa");
                        titulo.setText(programa);
                        try {
                            // Glide reports some rejected requests, such as a load for a destroyed
                            // activity, as IllegalArgumentException; that exception is logged here
                            // and img is left as it was.
                            DrawableTypeRequest<String> imageRequest = Glide.with(view.getContext()).load(json.getString("portada"));
                            imageRequest.error(R.drawable.pro_defecto);
                            imageRequest.into(img);
                        } catch (IllegalArgumentException e) {
                            Log.i("okkkkkkkkkkk", "GLIDE ERROOR");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.aaa_vivo;
    }
}
