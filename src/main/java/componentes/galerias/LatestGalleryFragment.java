/*
 * Shows the newest galleries as a vertical list of Article rows. The list and its adapter are
 * created and attached before the load starts, so each parsed entry appears as soon as it is added
 * and the adapter is notified. The endpoint is built from the IDCLIENTE and COMPID values in
 * AppConfig and fetched through Cache. When the "api" value reads as "null", an empty-state view
 * is shown instead. onCreateView runs first and supplies the context that the load relies on.
 */
package componentes.galerias;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.Cache;
import api.AppConfig;

import aplicacion.TuRadioInfo;

import data.model.items.Article;

import com.turadioinfo.app252044radiooasis.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of the latest galleries, built from the COMPID endpoint with one Article per gallery.
 */
public class LatestGalleryFragment extends Fragment {

    private componentes.galerias.adapters.ArticleAdapter adapter;
    private ArrayList<Article> items;
    /**
     * Taken from the container in onCreateView, and used for Cache and for inflating the empty
     * state.
     */
    Context context;

    private RelativeLayout contentLayout;
    private TextView titleView;
    JSONObject json = new JSONObject();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final SharedPreferences prefs = getActivity().getSharedPreferences("COMP_RI", Context.MODE_PRIVATE);
        titleView = (TextView) getActivity().findViewById(R.id.textView);
        contentLayout = (RelativeLayout) getActivity().findViewById(R.id.contenido);
        items = new ArrayList<>();
        // Created over the still-empty items list; rows appear as the load callback adds to that
        // list and notifies the adapter.
        adapter = new componentes.galerias.adapters.ArticleAdapter(items, getActivity());
        RecyclerView recyclerView = (RecyclerView) getActivity().findViewById(R.id.list);

        TuRadioInfo.toolbar.setTitle(("GALERÍAS"));
        TuRadioInfo.toolbar.setSubtitle(("ÚLTIMAS GALERÍAS"));

        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(adapter);


        final Cache cache = new Cache(context);
        final String datos = "http://" + AppConfig.getInstance().getValue( context, "IDCLIENTE") + ".station-panel.example/recursos/api/" + AppConfig.getInstance().getValue( context, "COMPID");
        cache.loadData(datos, new Cache.CacheCallback() {
            @Override
            public void onSuccess(String data) {

                try {
                    json = new JSONObject(data);

                // getString returns any value as text, so an array here becomes its JSON text, and
                // only a JSON null or the string "null" takes this branch. An empty array goes to
                // the else branch and adds nothing, and a missing "api" key throws JSONException.
                if (json.getString("api").equals("null")){
                    titleView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    titleView.setPadding(50, 100, 50, 100);
                    titleView.setTextColor(Color.parseColor("#363636"));
                    titleView.setTextSize(22);

                    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View emptyView = li.inflate(R.layout.a_app_sin, null);
                    RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    RelativeLayout relativeLayout=new RelativeLayout(context);
                    relativeLayout.setGravity(Gravity.CENTER);
                    relativeLayout.addView(emptyView);
                    // The empty-state view is wrapped in a centered RelativeLayout that fills
                    // contentLayout.
                    contentLayout.addView(relativeLayout,layoutParams);
                }

                else{
                    JSONArray jsonArray = json.getJSONArray("api");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String title = jsonObject.getString("titulo");
                        String imagen = jsonObject.getString("imagen");
                        // Each article's path is built from the gallery id, so id 7 gives
                        // "galerias/id-7".
                        String path = "galerias/id-" + (jsonObject.getString("id"));
                        String descripcion = jsonObject.getString("descripcion");
                        items.add(new Article(title, path, imagen, descripcion));
                        // Notifying after each add refreshes the list entry by entry, so entries
                        // added before a JSON error stay shown.
                        adapter.notifyDataSetChanged();
                    }
                }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Load failures are ignored, and the list stays empty.
            @Override
            public void onError(String error) {

            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The defa menu replaces any items already in the menu.
        menu.clear();
        inflater.inflate(R.menu.defa, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.galerias_actividad, container, false);
        context = container.getContext();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        // Needed so that this fragment's onCreateOptionsMenu and onOptionsItemSelected are called.
        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like back, and the superclass result is still returned.
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
