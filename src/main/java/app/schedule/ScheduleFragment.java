/*
 * Shows the station's program schedule as a vertical list loaded once from the per-client API.
 * onCreateView keeps the container's Context and inflates galerias_actividad; onActivityCreated
 * then binds the activity's views, attaches a ScheduleAdapter to the shared items list and
 * requests the data through Cache. Each program in the api array becomes one ScheduleItem, and an
 * api value reading null shows a no-records layout instead.
 */
package app.schedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.AppConfig;
import api.Cache;

import app.schedule.adapter.ScheduleAdapter;
import app.schedule.model.ScheduleItem;

import aplicacion.TuRadioInfo;

import com.turadioinfo.app252044radiooasis.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import servicios.ServicioChat;

/**
 * Fragmento que muestra la programación de la radio
 */
public class ScheduleFragment extends Fragment {

    private RelativeLayout contentLayout;
    private TextView titleView;

    SharedPreferences preferences;
    private ScheduleAdapter adapter;
    private ArrayList<ScheduleItem> items;
    JSONObject response= new JSONObject();
    /**
     * Obtiene las vistas de la actividad y carga la programación desde el servidor
     *
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        preferences = getActivity().getSharedPreferences("COMP_RI", Context.MODE_PRIVATE);
        titleView = (TextView) getActivity().findViewById(R.id.textView);
        contentLayout = (RelativeLayout) getActivity().findViewById(R.id.contenido);
        ServicioChat.backgroundState = 1;
        Log.e("okkkkkkkkkkk",preferences.getString("id",""));

        // The adapter holds this same list, so items added in the response handler appear once it
        // is notified.
        items = new ArrayList<>();
        adapter = new ScheduleAdapter(items, getActivity());
        RecyclerView recyclerView = (RecyclerView) getActivity().findViewById(R.id.list);
        TuRadioInfo.toolbar.setTitle("PROGRAMACI\u00d3N");
        TuRadioInfo.toolbar.setSubtitle("NUESTRA PROGRAMACI\u00d3N");
        //------------------    Especificamos el Orientacion -------------------------------------//
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);


        // The URL is the per-client host plus COMPID as the path. onError does nothing, so a
        // failed load leaves the list empty.
        new Cache(context).loadData("http://" + AppConfig.getInstance().getValue(context,"IDCLIENTE")+".contenthost.example/recursos/api/"+AppConfig.getInstance().getValue(context,"COMPID"), new Cache.CacheCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    response = new JSONObject(body);
                    // A text value of null means no programs: titleView is restyled, though no
                    // text is set on it here, and a centered a_app_sin layout filling contenido is
                    // added.
                    if (response.getString("api").equals("null")){
                        titleView.setBackgroundColor(Color.parseColor("#AEDFFF"));
                        titleView.setPadding(50,100,50,100); //Padding-->izquierdo,arriba,derecho,abajo
                        titleView.setTextColor(Color.parseColor("#363636"));
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View noresultados = inflater.inflate(R.layout.a_app_sin, null);
                        RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        RelativeLayout rlContenidoNoResultados = new RelativeLayout(context);
                        rlContenidoNoResultados.setGravity(Gravity.CENTER);
                        rlContenidoNoResultados.addView(noresultados);
                        contentLayout.addView(rlContenidoNoResultados,lpView);
                    }else{
                        JSONArray programas = response.getJSONArray("api");
                        // A JSONException from a missing field ends the loop; programs already
                        // added stay listed.
                        for(int i=0; i<programas.length(); i++) {
                            JSONObject programa = programas.getJSONObject(i);

                            final String titulo =programa.getString("titulo");
                            final String imagen =programa.getString("imagen");
                            // DIAS is passed twice, as days and as day; ScheduleAdapter parses the
                            // days value as a JSON array.
                            final String dias =programa.getString("DIAS");
                            final String descripcion =programa.getString("descripcion");
                            final String locutor ="Con: "+programa.getString("locutor");
                            final String dia =programa.getString("DIAS");
                            // Example: inicio 08:00 and fin 10:00 give DE 08:00 HASTA 10:00 HS.
                            final String hora ="DE "+programa.getString("inicio")+" HASTA "+programa.getString("fin")+" HS";
                            items.add(new ScheduleItem(titulo,dias,imagen,descripcion,locutor,hora,dia));
                            adapter.notifyDataSetChanged();

                        }
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String error) {
            }
        });






    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
        // The menu is cleared first so only the defa entries remain.
        menuInflater.inflate(R.menu.defa, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Infla el layout del fragmento
     *
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.galerias_actividad, container, false);
        // Must be set before onActivityCreated, which passes this Context to Cache and to the
        // inflater lookup.
        context = container.getContext();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();



        setHasOptionsMenu(true);
        return view;
    }
    /**
     * Null until onCreateView runs.
     */
    Context context;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as the back key; every item is then also passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
