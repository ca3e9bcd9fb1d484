/*
 * Shows one image full screen in a zoomable view, loading the address passed in the "id" argument
 * with Glide only when that string passes the URL checks. A progress bar is shown until Glide
 * reports success or failure. onCreateView inflates the layout and keeps the parent's context;
 * onActivityCreated, which runs after it, relies on that context and on the inflated views. The
 * ActionCallback menu hooks do nothing and return false.
 */
package aplicacion;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;

import api.ImageViewer;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.turadioinfo.app252044radiooasis.R;

import elementos.imgzoom.ImageZoom;

import java.net.MalformedURLException;
import java.net.URL;

import ui.menu.ActionCallback;
import ui.menu.ListItem;

public class ImageFullFragment extends Fragment implements ActionCallback {
    Context context;

    /**
     * All three checks must pass: java.net.URL must parse the string, and both URLUtil and the
     * WEB_URL pattern must accept it; a parse failure returns false instead of throwing.
     */
    private static boolean isValidUrl(String urlString) {
        try {
            new URL(urlString);
            return (URLUtil.isValidUrl(urlString) && android.util.Patterns.WEB_URL.matcher(urlString).matches());

        } catch (MalformedURLException e) {
            return false;
        }
    }


    @Override
    public boolean onCreateMenu(ListItem session) {
        return false;
    }

    @Override
    public boolean onPrepareMenu(ListItem session) {
        return false;
    }

    @Override
    public void onDestroyMenu(ListItem session) {
    }


    @Override
    public boolean onMenuItemClick(MenuItem menu, ListItem session) {
        return false;
    }


    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        super.onCreate(bundle);

        final ImageZoom image = (ImageZoom) getView().findViewById(R.id.detail_image);
        ImageView cerrar = (ImageView) getView().findViewById(R.id.cerrar);

        final ProgressBar pb = (ProgressBar) getView().findViewById(R.id.cargando);
        pb.setVisibility(View.VISIBLE);


        // The host activity must be a TuRadioInfo, or the cast in the click handler throws
        // ClassCastException.
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ImageViewer((TuRadioInfo) context).show("s", "NO");
            }
        });
        // When the argument fails the check, no load starts and the progress bar stays visible.
        if (isValidUrl(getArguments().getString("id"))) {

            DrawableTypeRequest<String> icono = Glide.with(context).load(getArguments().getString("id"));
            icono.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    pb.setVisibility(View.GONE);
                    // Returning false leaves Glide's default handling in place, so Glide still
                    // sets the error or loaded drawable on the view.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    pb.setVisibility(View.GONE);
                    return false;
                }
            });
            icono.into(image);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.aa_imagen_full,
                parent, false);
        // Kept in a field because onActivityCreated passes it to Glide and casts it for
        // ImageViewer.
        context = parent.getContext();
        return root;


    }


}
