/*
 * Shows news cards from a per-client API in a two-column staggered list, with shimmer placeholders
 * while the first request runs, further pages as the user scrolls to the bottom, and a toolbar
 * search that opens SearchFragment. onCreateView keeps the context and styles the action bar.
 * onActivityCreated builds the adapter, sends the first request through Cache_s and installs the
 * scroll listener that calls loadPage through CargarPie. The hasMore flag gates paging: loadPage
 * clears it while a page is in flight, and success or error sets it again. The searchExpanded flag
 * ties onOptionsItemSelected and the search view's close listener to onPrepareOptionsMenu.
 */
package aplicacion.noticias;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import api.AppConfig;
import api.Cache_s;
import api.CargarPie;
import api.FragmentLauncher;

import app.news.SearchFragment;

import aplicacion.TuRadioInfo;
import aplicacion.mod.ERRORAPI;
import aplicacion.mod.PieItem;
import aplicacion.mod.PostCard;
import aplicacion.mod.ShimmerListaItem;
import aplicacion.mod.ShineDosItem;
import aplicacion.mod.ShineItem;

import com.turadioinfo.app252044radiooasis.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radioinfolib.items.EmptyMessage;
import radioinfolib.items.ItemAdapter;
import radioinfolib.items.ItemData;
import radioinfolib.items.ListItem;

import servicios.ServicioChat;

public class NewsFragment extends Fragment {

    /**
     * headerItem, footerItem and bannerItem are placeholders shown only until the first response
     * arrives.
     */
    public ShineItem headerItem;
    public ShineDosItem footerItem;
    public ShimmerListaItem bannerItem;
    Context context;
    /**
     * Shared by both response callbacks and overwritten by each parsed body.
     */
    JSONObject response = new JSONObject();
    public ItemAdapter<ListItem> adapter = new ItemAdapter<>();
    /**
     * Accumulates cards across the first load and every later page, so the adapter can be handed
     * the whole list at once.
     */
    private List<ListItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager;
    private PieItem dataSource;
    private boolean searchExpanded;
    /**
     * Number of the last page requested; the first request counts as page 1, so the first scroll
     * asks for page 2.
     */
    int page = 1;
    private boolean hasMore = true;
    private SearchView.OnQueryTextListener queryListener;

    private SearchView searchView = null;
    public static String idKey = "id";

    public NewsFragment() {

    }

    /**
     * Appends dataSource as a loading row and clears hasMore so further scroll events start no
     * second request. The notify is posted so the change is not reported from inside the scroll
     * callback that called this method.
     */
    private void loadPage(String urls) {
        adapter.addItem(dataSource);
        hasMore = false;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        Log.e("urllll", "error fragmento"+urls);
        CargarPie pageLoader = new CargarPie(context);
// The address is built from the IDCLIENTE setting, the fixed api path and the relative path passed
// in.
pageLoader.load("http://" + AppConfig.getInstance().getValue(context, "IDCLIENTE") + ".streamhost.example/recursos/api/" + urls, new CargarPie.Listener() {
    @Override
    public void onSuccess(String body) {
        Log.e("wwwwwwwwwwwwww", "fff :" + body);
        try {

            try {
                hasMore = true;
            } catch (NullPointerException e) {
                Log.d("onActivityResult()", "CARGAR MAS PIE ERROR");

            }


            response = new JSONObject(body);

            // On Android's org.json, getString on a JSON null returns the text "null", so a null
            // "api" means there are no more pages: paging stops and the loading row goes away.
            if (response.getString("api").equals("null")) {
                hasMore = false;
                adapter.removeItem(dataSource);

            } else {

                JSONArray array = response.getJSONArray("api");

                for (int x = 0; x < array.length(); x++) {
                    JSONObject object = array.getJSONObject(x);
                    String links = "noticias/id-" + object.getString("id");
                    String titulo = object.getString("titulo");
                    String fecha = "{fa-clock-o} " + object.getString("fecha");
                    String imagen = object.getString("imagen");
                    String valor = object.getString("valor");
                    String video = object.getString("video");
                    items.add(new PostCard(new ItemData("lista", "noticias", links, titulo, imagen, fecha, valor, "#cc171717",video)));
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Hands the adapter the full accumulated list, not just the new page.
        adapter.setItems(items);
    }

    @Override
    public void onError(String error) {

        // The failed page is asked again at the next scroll to the end, and the appended
        // dataSource item is removed.
        page--;
        hasMore = true;
        adapter.removeItem(dataSource);

        adapter.notifyDataSetChanged();
    }
});

    }
/**
 * Hides the soft keyboard using the window token of the activity's focused view.
 */
private void hideKeyboard() {   InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Looked up in the activity's view hierarchy, so the layout inflated in onCreateView must
        // already be attached.
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.rv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        items = new ArrayList<>();
        ServicioChat.backgroundState = 1;

        // A fresh adapter and list replace the field initialisers each time the activity is
        // created, so stale cards are not carried over.
        adapter = new ItemAdapter<>();

        hasMore = true;
        dataSource = new PieItem();

        headerItem = new ShineItem();

        footerItem = new ShineDosItem();

        bannerItem = new ShimmerListaItem();

        // Stays false until the first response arrives, so scrolling over the placeholders cannot
        // start paging.
        hasMore = false;
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // The four placeholder additions here are mirrored by four removals in every path of the
        // first-load callback.
        adapter.addItem(footerItem);


        adapter.addItem(bannerItem);

        adapter.addItem(headerItem);
        adapter.addItem(headerItem);

        // The ids argument is stored in AppConfig under REFNAV.
        AppConfig.getInstance().save(context, "" + getArguments().getString("ids"), "REFNAV");
        TuRadioInfo.toolbar.setTitle(AppConfig.getInstance().getValue(context, "NOMBRE"));
        TuRadioInfo.toolbar.setSubtitle("INICIO");

        Cache_s loader = new Cache_s(context);
// The first page is fetched through Cache_s with the COMPID setting as the path; paging later
// derives its paths from the same setting.
loader.load("http://" + AppConfig.getInstance().getValue(context, "IDCLIENTE") + ".streamhost.example/recursos/api/" + AppConfig.getInstance().getValue(context, "COMPID"), new Cache_s.Callback() {
    @Override
    public void onSuccess(String body) {
        hasMore = true;
        try {

            response = new JSONObject(body);
            try {
                // An empty array is treated like a missing or non-array "api" field. Any of these
                // lands in the catch below, which shows a no-records card and a no-data toolbar
                // instead of cards.
                if (response.getJSONArray("api").length() == 0) {
                    throw new JSONException("Content was empty");
                }
                adapter.removeItem(footerItem);
                adapter.removeItem(bannerItem);
                adapter.removeItem(headerItem);
                adapter.removeItem(headerItem);
            } catch (JSONException e) {
                adapter.removeItem(footerItem);
                adapter.removeItem(bannerItem);
                adapter.removeItem(headerItem);
                adapter.removeItem(headerItem);
                TuRadioInfo.toolbar.setTitle("SIN DATOS!");
                TuRadioInfo.toolbar.setSubtitle("NO DISPONIBLE.");

                EmptyMessage empty = new EmptyMessage("No Hay registros Disponibles...", "ID");
                items.add(new ERRORAPI(empty));
                adapter.setItems(items);
                return;
            }

            JSONArray array = response.getJSONArray("api");

            for (int x = 0; x < array.length(); x++) {
                JSONObject object = array.getJSONObject(x);
                String links = "/noticias/id-" + object.getString("id");
                String titulo = object.getString("titulo");
                String fecha = "{fa-clock-o} " + object.getString("fecha");
                String imagen = object.getString("imagen");
                String valor = object.getString("valor");
                String video = object.getString("video");

                // Card style follows the row's position: with five rows, row 0 gets "gnoticias",
                // rows 1 and 2 get "lista" and rows 3 and 4 get "uno".
                if (x == 0) {
                    items.add(new PostCard(new ItemData("lista", "gnoticias", links, titulo, imagen, fecha, valor, "#cc171717",video)));
                } else {
                    if (x > 2) {
                        items.add(new PostCard(new ItemData("uno", "noticias", links, titulo, imagen, fecha, valor, "#cc171717",video)));
                    } else {
                        items.add(new PostCard(new ItemData("lista", "noticias", links, titulo, imagen, fecha, valor, "#cc171717",video)));
                    }
                }

                // When COMPID contains "-", the subtitle is the row's valor. Because this runs for
                // every row, the last row's valor is what remains, and it stays in the static
                // idKey across instances.
                if (AppConfig.getInstance().getValue(context, "COMPID").contains("-")) {
                    idKey = object.getString("valor");
                    TuRadioInfo.toolbar.setTitle("NOTICIAS");
                    TuRadioInfo.toolbar.setSubtitle(idKey);
                } else {
                    TuRadioInfo.toolbar.setTitle("NOTICIAS");
                    TuRadioInfo.toolbar.setSubtitle("ÚLTIMAS NOTICIAS");
                }
            }
            // Appends after the placeholders were removed above, so only the cards remain.
            adapter.addItems(items);


        } catch (JSONException e) {
            // A body that is not JSON, or a row missing a field, gets the same error card as a
            // failed request.
            e.printStackTrace();
            onError(e.toString());
        }
    }

    @Override
    public void onError(String error) {


        adapter.removeItem(footerItem);
        adapter.removeItem(bannerItem);
        adapter.removeItem(headerItem);
        adapter.removeItem(headerItem);
        // Cleared so the error card is the only item shown.
        items.clear();

        EmptyMessage empty = new EmptyMessage("Algo Salio Mal...", "D");
        items.add(new ERRORAPI(empty));
        adapter.setItems(items);

        adapter.notifyDataSetChanged();
    }
});

        // Paging path example: COMPID "a/1" with page 2 gives "a/2", and COMPID "a/1-b" gives
        // "a/2-b". The part before the first "/" is kept, the page is inserted, and for the dash
        // form the part after the first "-" is appended.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                super.onScrolled(recycler, dx, dy);
                String compidsdeuno = AppConfig.getInstance().getValue(context, "COMPID");
                String[] temp;
                String delimiter = "/";
                temp = compidsdeuno.split(delimiter);

                // dy > 0 limits this to downward scrolls, and a positive argument to
                // canScrollVertically asks whether the list can still move down, so this fires
                // only at the bottom.
                if (dy > 0 && !recycler.canScrollVertically(130)) {
                    if (hasMore) {
                        // Incremented before the request; the page loader's error path decrements
                        // it so the same page is asked for again.
                        page++;
                        if (AppConfig.getInstance().getValue(context, "COMPID").contains("-")) {
                            String pordos = AppConfig.getInstance().getValue(context, "COMPID");
                            String[] tempo;
                            delimiter = "-";
                            tempo = pordos.split(delimiter);
                            String separados = temp[0] + "/" + page + "-" + tempo[1];
                            loadPage(separados);
                        } else {
                            loadPage(temp[0] + "/" + page);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchExpanded = false;
        this.setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {

        // Cleared first so items from the activity or earlier inflations do not remain beside this
        // fragment's search menu.
        menu.clear();
        inflater.inflate(R.menu.buscadora, menu);

        final MenuItem searchItem = menu.findItem(R.id.buscar);
        SearchManager searchManager = (SearchManager) this.getActivity().getSystemService(Context.SEARCH_SERVICE);

        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();

        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setQueryHint("Buscar Noticia..");

            // Opens the search field expanded instead of as an icon.
            searchView.setIconified(false);

            queryListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.i("onQueryTextSubmit", query);


                    menu.clear();
                    try {
                        // The query is URL-encoded, so "radio en vivo" becomes "radio+en+vivo". It
                        // is saved under BUSCADOR and also passed to SearchFragment. The context
                        // must be a TuRadioInfo for FragmentLauncher.
                        AppConfig.getInstance().save(context, "buscador&palabra=" + URLEncoder.encode(query, "UTF-8"), "BUSCADOR");

                        FragmentLauncher fragmentLauncher = new FragmentLauncher((TuRadioInfo) context);
                        fragmentLauncher.launch(new SearchFragment(), "?modulo=buscadorapp&palabra=" + URLEncoder.encode(query, "UTF-8"), true);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
hideKeyboard();

                    // Returning true marks the query as handled, so SearchView does not launch its
                    // own search intent.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    Log.i("onQueryTextChange", newText);
                    return true;
                }
            };


            // Closing resets searchExpanded and invalidates the menu so onPrepareOptionsMenu runs
            // again. Returning false lets SearchView carry out its normal close.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchExpanded = false;
                    try {
                        getActivity().invalidateOptionsMenu();
                    } catch (NullPointerException e) {
                        Log.d("onActivityResult()", "ERROR MENU OPCION");
                    }

                    return false;

                }
            });

            searchView.setOnQueryTextListener(queryListener);

        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {


        try {
            // Must run before onActivityCreated, which passes this context to AppConfig and the
            // loaders. If parent is null, the exception is logged and context keeps its earlier
            // value.
            context = parent.getContext();
        } catch (NullPointerException e) {
            Log.d("onActivityResult()", "error fragmento");
        }
        android.support.v7.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            // The bar colour comes from the COLOR setting; Color.parseColor throws
            // IllegalArgumentException for text it cannot parse.
            actionBar.setHomeAsUpIndicator(R.drawable.atras);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppConfig.getInstance().getValue(context, "COLOR"))));

            this.setHasOptionsMenu(true);
        }



        View root = inflater.inflate(R.layout.aaaa_listado_remix,
                parent, false);

        return root;


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Marks the search as expanded and invalidates the menu, so onPrepareOptionsMenu makes the
        // buscar item visible.
        if (id == R.id.buscars) {
            searchExpanded = true;
            searchView.onActionViewExpanded();
            try {
                getActivity().invalidateOptionsMenu();
            } catch (NullPointerException e) {
                Log.d("onActivityResult()", "noticias fragmento buscador");
            }
        }
        // The up arrow set in onCreateView acts as the back button.
        if (id == android.R.id.home) {
           getActivity().onBackPressed();
        }           return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem finditem = menu.findItem(R.id.buscar);
        menu.findItem(R.id.buscars);

        // The buscar item is forced visible only while the search is expanded; otherwise its
        // visibility is left as inflated.
        if (searchExpanded) {
            finditem.setVisible(true);
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        // queue is a static field of Cache_s. It stays null until a queue exists, so stop() is
        // called only when there is one.
        if (Cache_s.queue != null) {
            Cache_s.queue.stop();
        }
    }

}
