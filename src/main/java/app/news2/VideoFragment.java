/*
 * Shows a one-column list of videos fetched as JSON from a per-client API and loads further pages
 * as the user scrolls to the end. onCreateView keeps the container's Context, then
 * onActivityCreated binds views found in the hosting activity, wires a VideoAdapter to the shared
 * items list, requests the first page through Cache and installs the scroll listener that calls
 * loadPage. The loading flag and the page counter are shared by both response handlers and the
 * listener. loading is true only when another page may be requested, and page holds the number of
 * the last page asked for.
 */
package app.news2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.AppConfig;
import api.Cache;
import api.CargarPie;

import app.news.model.Episode;
import app.videos.VideoAdapter;

import aplicacion.TuRadioInfo;

import com.turadioinfo.app252044radiooasis.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends Fragment{

    private GridLayoutManager layoutManager;
    private RelativeLayout contentLayout;
    private TextView titleView;
    private VideoAdapter adapter;
    /**
     * Backing list handed to the adapter by reference; the first load and each later page append
     * to it and then notify the adapter.
     */
    private ArrayList<Episode> items;

    JSONObject response= new JSONObject();

    /**
     * Gate for paging: false while a page request is in flight, before the first page has been
     * parsed, and after the server reports no more records. The scroll listener requests a page
     * only when it is true.
     */
    private boolean loading = true;


    /**
     * Number of the last page requested. The first page comes from the initial load, so the scroll
     * listener raises this to 2 before its first request.
     */
    int page = 1;

    /**
     * Fetches one further page and appends its videos to items; param is the path after the api
     * base, built as in onActivityCreated. The progress bar is an activity view, so this must run
     * after the activity layout exists.
     */
    private void loadPage(final String param) {
      /*! Mostramos el Progress */
        final ProgressBar progressBar = (ProgressBar) getActivity().findViewById(R.id.mas);
        progressBar.setVisibility(View.VISIBLE);
        // Cleared before the request so further scroll events cannot start a second request
        // meanwhile.
        loading = false;
        new CargarPie(context).load("http://" + AppConfig.getInstance().getValue(context,"IDCLIENTE")+".contenthost.example/recursos/api/"+param, new CargarPie.Listener() {
            @Override
            public void onSuccess(String resultados) {
                progressBar.setVisibility(View.GONE);
                loading = true;
                try {
                    response = new JSONObject(resultados);
                    // An api value whose text is null marks the end of the list: a toast is shown
                    // and loading stays false, so no later page is requested.
                    if (response.getString("api").equals("null")){
                        Toast.makeText(context,"Total de Registros", Toast.LENGTH_SHORT).show();
                        loading = false;
                    }else{
                        JSONArray videos = response.getJSONArray("api");
                        for(int i=0; i<videos.length(); i++) {
                            JSONObject video = videos.getJSONObject(i);
                            // The id kept in each Episode is the YouTube id taken from urlvideo,
                            // or null when the link does not match.
                            final String id =extractYoutubeId(video.getString("urlvideo"));
                            final String titulo =video.getString("titulo");
                            final String fecha =video.getString("fecha");
                            final String imagen =video.getString("imagen");
                            final String url =video.getString("cuerpo");
                            final String descripcion =video.getString("titulo");

                            items.add(new Episode(id,titulo,fecha,imagen,url,descripcion));
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch(JSONException e) {
                    // A malformed response or a missing field ends the loop; items already added
                    // in this call stay in the list.
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String error) {
                // The failed page is asked again at the next scroll to the end.
                progressBar.setVisibility(View.GONE);
                // Undoes the listener's increment made before this request. For example, if page 3
                // fails, page goes back to 2 and becomes 3 again on the next increment.
                page--;
                loading = true;
            }
        });

    }


    /**
     * Captures an 11-character id after youtube.com or youtube-nocookie.com paths (/v/, /e/,
     * /embed/, two path segments, or a v= query parameter) or after youtu.be/, ignoring case.
     */
    private static final Pattern YOUTUBE_PATTERN = Pattern.compile(
            "(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})",
            Pattern.CASE_INSENSITIVE);

    public static String extractYoutubeId(String url) {
        String videoId = null;
        if (url != null && url.trim().length() > 0) {
            Matcher matcher = YOUTUBE_PATTERN.matcher(url);
            if (matcher.find()) {
                videoId = matcher.group(1);
            }
        }
        return videoId;
    }

    /**
     * Set in onCreateView from the container; onActivityCreated and the response handlers use it,
     * which works because onCreateView runs first in the fragment lifecycle.
     */
    Context context;
    @Override
    public  void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);


        SharedPreferences prefs = getActivity().getSharedPreferences("COMP_RI", Context.MODE_PRIVATE);
        titleView = (TextView) getActivity().findViewById(R.id.textView);
        RecyclerView recyclerView = (RecyclerView) getActivity().findViewById(R.id.noticias_mundi);
        contentLayout = (RelativeLayout) getActivity().findViewById(R.id.contenido);
        items = new ArrayList<>();
        adapter = new VideoAdapter(items, getActivity());
        layoutManager = new GridLayoutManager(getActivity(), 1);

        /*! Especificamos el Orientacion */
        titleView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Paging stays off until the first response has been parsed below.
        loading = false;

        // Allows no pooled holders for view type 0, so rows that scroll off are dropped and each
        // new row gets a newly created holder.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0,0);


        // The first page URL uses all of COMPID as the path; later pages rebuild it from COMPID's
        // parts plus the page number.
        new Cache(context).loadData("http://" + AppConfig.getInstance().getValue(context,"IDCLIENTE")+".contenthost.example/recursos/api/"+AppConfig.getInstance().getValue(context,"COMPID"), new Cache.CacheCallback() {
            @Override
            public void onSuccess(String responses) {
                try {
                    response = new JSONObject(responses);
                    if (response.getString("api").equals("null")){

                        titleView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        titleView.setPadding(50,100,50,100); //Padding-->izquierdo,arriba,derecho,abajo
                        titleView.setTextColor(Color.parseColor("#363636"));
                        titleView.setText("DISCULPE!!! No hay Registros Disponibles.");
                        titleView.setTextSize(22);

                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View noresultados = inflater.inflate(R.layout.a_app_sin, null);
                        RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        RelativeLayout rlContenidoNoResultados = new RelativeLayout(context);
                        rlContenidoNoResultados.setGravity(Gravity.CENTER);
                        rlContenidoNoResultados.addView(noresultados);
                        contentLayout.addView(rlContenidoNoResultados,lpView);



                    }
                    // When api held the text null, getJSONArray throws JSONException here, so the
                    // catch is reached with loading still false and paging never starts.
                    JSONArray videos = response.getJSONArray("api");

                    loading = true;

                    for(int i=0; i<videos.length(); i++) {
                        JSONObject video = videos.getJSONObject(i);
                        final String id =extractYoutubeId(video.getString("urlvideo"));
                        final String titulo =video.getString("titulo");
                        final String fecha =video.getString("fecha");
                        final String imagen =video.getString("imagen");
                        final String url =video.getString("cuerpo");
                        final String descripcion =video.getString("titulo");

                        items.add(new Episode(id,titulo,fecha,imagen,url,descripcion));
                        adapter.notifyDataSetChanged();

                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String error) {
            }
        });


        getActivity().setTitle("VIDEOS");
        TuRadioInfo.toolbar.setTitle("VIDEOS");
        TuRadioInfo.toolbar.setSubtitle("RECIENTES");

        /*! Cargar el URL pie de pagina */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                    // Only the part of COMPID before its first slash and, when present, the part
                    // after its first dash are used.
                    String ID_COMP= AppConfig.getInstance().getValue(context,"COMPID");
                    String[] PARTES_ID = ID_COMP.split("/");
                   if (dy > 0) { //check for scroll down
                        // A positive argument asks about scrolling down, so this is false once the
                        // list has reached its bottom.
                        if (!recyclerView.canScrollVertically(130)) {
                            // Aqui cargara el siguiente request. xd
                            // Si esta en false sera por que esta haciendo una consulta
                            if (loading) {
                                page++;
                                // Aqui Obtiene la id con lo que termina el url
                                if (AppConfig.getInstance().getValue(context,"COMPID").contains("-")){
                                    String ID_COMP1= AppConfig.getInstance().getValue(context,"COMPID");
                                    String[] PARTES_ID1 = ID_COMP1.split("-");
                                    // Example: COMPID videos/1-abc and page 2 give videos/2-abc;
                                    // without a dash, videos/1 gives videos/2.
                                    loadPage(PARTES_ID[0]+"/"+page+"-"+PARTES_ID1[1]);
                                }else{
                                    loadPage(PARTES_ID[0]+"/"+page);
                                }
                            }
                        }
                    }


            }
        });



    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Removes the activity's menu items; this screen adds none of its own.
        menu.clear();
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Stores the container's Context, shows the action bar with an up arrow using the atras icon,
     * and inflates mod_ultimas_noticias without attaching it to the container.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Obtener el contexto
        context = container.getContext();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        // Nuevo icono para volver atrás
        actionBar.setHomeAsUpIndicator(R.drawable.atras);
        setHasOptionsMenu(true);

        return layoutInflater.inflate(R.layout.mod_ultimas_noticias, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Obtener el ID del elemento que selecciono el usuario
        int id= item.getItemId();
        // Comprobar cuál opción eligió
        switch (id) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
