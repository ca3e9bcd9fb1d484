/*
 * Shows the images of one gallery in a three-column grid. onCreateView inflates the layout, keeps
 * the container's context and turns on the up button. onActivityCreated then builds the endpoint
 * from the IDCLIENTE and DATOSID values in AppConfig and loads it through Cache. On success it
 * turns each comma-separated name in every entry's "ips" field into a GalleryItem. Entries whose
 * "ips" is the text "null" add an empty-state view and hide the grid. Tapping a cell opens
 * ImagenVista with the whole list and the tapped position.
 */
package componentes.galerias;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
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

import api.Cache;
import api.AppConfig;

import aplicacion.TuRadioInfo;

import com.turadioinfo.app252044radiooasis.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFragment extends Fragment  {
    componentes.galerias.adapters.GalleryAdapter adapter;
    private RelativeLayout contentLayout;
    RecyclerView recyclerView;
    SharedPreferences prefs;
    private TextView titleView;
    Context context;
    JSONObject json = new JSONObject();
    /**
     * Filled by the load callback and sent whole to ImagenVista as a parcelable list extra on each
     * tap.
     */
    ArrayList<componentes.galerias.models.GalleryItem> items = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        prefs = getActivity().getSharedPreferences("COMP_RI", Context.MODE_PRIVATE);
        titleView = (TextView) getActivity().findViewById(R.id.textView);
        contentLayout = (RelativeLayout) getActivity().findViewById(R.id.contenido);

        TuRadioInfo.toolbar.setTitle(("GALERÍAS"));
        final Cache cache = new Cache(context);
        final String datos = "http://" + AppConfig.getInstance().getValue(context, "IDCLIENTE") + ".station-panel.example/recursos/api/" + AppConfig.getInstance().getValue(context, "DATOSID");
        cache.loadData(datos, new Cache.CacheCallback() {
            @Override
            public void onSuccess(String data) {
                Log.e("DDDDDDDDDDDDDDDDDDDDDD", prefs.getString("id", ""));
                Log.e("server", data);
                try {
                    json = new JSONObject(data);
                    final JSONArray jsonArray = json.getJSONArray("api");
                    // Each element of the "api" array is one gallery, and its "titulo" becomes the
                    // title of every item made from its "ips" names.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);


                        String ips = jsonObject.getString("ips");

                        // Splitting "a.jpg,b.jpg" yields two names and so two items with the same
                        // title; text without a comma yields one name.
                        String[] list = ips.split(",");
                        for (String items_field : list) {
                            System.out.println(items_field);

                            final componentes.galerias.models.GalleryItem item = new componentes.galerias.models.GalleryItem();
                                item.setTitle(jsonObject.getString("titulo"));


                                 // Runs once per name, so the activity title ends up as the title
                                 // of the last entry processed.
                                 getActivity().setTitle(jsonObject.getString("titulo"));
                            // When "ips" is the text "null", the split gave the single name
                            // "null", so this branch runs once for that entry, and the item below
                            // is still built and added.
                            if (jsonObject.getString("ips").equals("null")) {
                                titleView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                                 titleView.setPadding(50, 100, 50, 100);
                                titleView.setTextColor(Color.parseColor("#363636"));
                                 titleView.setTextSize(22);
                                 titleView.setText("DISCULPE!!! No hay Registros Disponibles.");
                                LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View emptyView = li.inflate(R.layout.a_app_sin, null);
                                RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                                RelativeLayout relativeLayout=new RelativeLayout(context);
                                relativeLayout.setGravity(Gravity.CENTER);
                                relativeLayout.addView(emptyView);
                                contentLayout.addView(relativeLayout,layoutParams);

                                Log.e("sin imagenes",jsonObject.getString("ips"));

                                recyclerView.setVisibility(View.GONE);}

                            else{
                                TuRadioInfo.toolbar.setSubtitle(jsonObject.getString("titulo"));
                            }

                                // The image URL is a fixed media base followed by the name, so the
                                // name b.jpg gives a URL ending in "/galerias/b.jpg".
                                item.setImageUrl("https://cdn.media-host.example/galerias/" + items_field);
                                items.add(item);
                                // A new adapter is built and set after every add, each over the
                                // same growing items list, so the grid shows everything parsed so
                                // far. If parsing fails partway, the items already added stay
                                // visible.
                                adapter = new componentes.galerias.adapters.GalleryAdapter(getActivity(), items);
                                recyclerView.setAdapter(adapter);

                            }



                    }


                } catch (JSONException e) {
                    // A JSON error ends the loop and is only printed; nothing on screen reports
                    // it, and load failures in onError are ignored too.
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String error) {

            }
        });

        // setHasFixedSize below tells RecyclerView that adapter changes do not alter its own size,
        // so it can skip a full relayout on updates.
        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.list);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnItemTouchListener(
                new ItemClickListener(getActivity(), new ItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // Change activity
                        Intent intent = new Intent(getActivity(), ImagenVista.class);
                        // ImagenVista reads these under the keys "data" and "pos".
                        intent.putParcelableArrayListExtra("data", items);
                        intent.putExtra("pos", position);
                        startActivity(intent);
                        // Called after startActivity so the slide animations apply to this
                        // transition.
                        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);

                    }
                })
        );

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu, so after this call it holds only the
        // defa items.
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
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected would
        // not be invoked.
        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like back, but the superclass result is still returned, so the event is not
            // reported as consumed here.
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
