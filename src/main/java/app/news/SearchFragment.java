/*
 * Runs a news search and shows the results as a two-column staggered grid of cards. Submitting
 * text in the SearchView passes the encoded query to AppConfig under BUSCADOR and launches a new
 * SearchFragment. onActivityCreated loads the first page through api.Cache from the API base
 * string, IDCLIENTE and the BUSCADOR value, and each scroll to the bottom calls loadPage through
 * CargarPie with "&pagina=" and the next number. Both loads append cards to the shared items list
 * and hand it to the adapter. The hasMore flag allows one page request at a time and ends paging
 * once the server reports no results.
 */
package app.news;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.AppConfig;
import api.Cache;
import api.CargarPie;
import api.FragmentLauncher;

import aplicacion.TuRadioInfo;
import aplicacion.mod.H1AD;
import aplicacion.mod.PieItem;
import aplicacion.mod.PostCard;

import app.adapter.EpisodeAdapter;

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

import app.news.model.Episode;

/**
 * Búsqueda de Noticias como Fragment
 */
public class SearchFragment extends Fragment {

    private TextView titleView;
    private SearchView searchView = null;
    private RecyclerView recyclerView;
    /**
     * Kept so the anonymous listeners in the menu code can reach this instance's searchVisible and
     * activity.
     */
    private final SearchFragment fragment = this;
    private SearchView.OnQueryTextListener queryListener;
    /**
     * Read by onPrepareOptionsMenu; set true when buscars is chosen and false again when the
     * SearchView closes.
     */
    private boolean searchVisible;
    Context context;
    /**
     * Last page number requested; the first load counts as page 1, so loadPage is first called
     * with 2.
     */
    int page = 1;

    /**
     * Footer item shown while a page loads and removed when the request ends, on success or error.
     */
    private PieItem loadingItem;

    private ArrayList<Episode> results;
    private ItemAdapter<ListItem> adapter = new ItemAdapter<>();
    private List<ListItem> items = new ArrayList<>();

    /**
     * Gate for the scroll listener: false while a page is in flight, before the first load
     * succeeds, and after the server reports no more results.
     */
    private boolean hasMore = true;
    JSONObject response = new JSONObject();
    private RelativeLayout container;
    /**
     * Static, so the value is shared by every SearchFragment; each first-page row overwrites it
     * with that row's valor.
     */
    public static String searchKey = "id";

    /**
     * url is the part after the client id, e.g. the BUSCADOR value plus "&pagina=3"; the request
     * goes to the api string, IDCLIENTE, a slash and url.
     */
    private void loadPage(String url) {
        final ProgressBar progressBar = getActivity().findViewById(R.id.mas);
        // Clearing hasMore before the request stops further scroll events from starting a second
        // load of the same page.
        hasMore = false; adapter.addItem(loadingItem);
        // Posted because loadPage runs inside onScrolled, and RecyclerView rejects adapter change
        // notifications during a scroll callback.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        new CargarPie(context).load(getString(R.string.api)+AppConfig.getInstance().getValue(context, "IDCLIENTE")+"/"+url, new CargarPie.Listener() {
            @Override
            public void onSuccess(String result) {
                progressBar.setVisibility(View.GONE);
                hasMore = true;
                adapter.removeItem(loadingItem);
                Log.i("ddddddddddd", url);
                try {
                    response = new JSONObject(result);
                    // An "api" value that reads as "null" marks the end: the toast is shown and
                    // paging stops for good.
                    if (response.getString("api").equals("null")){
                        Toast.makeText(context, "Total de Registros", Toast.LENGTH_SHORT).show();
                        hasMore = false;
                        adapter.removeItem(loadingItem);
                    } else {
                        JSONArray q = response.getJSONArray("api");
                        for (int i = 0; i < q.length(); i++) {
                            JSONObject m = q.getJSONObject(i);
                            // Each row becomes a PostCard whose value line is fecha after a
                            // {fa-clock-o} marker; for id 42 the link is noticias/id-42.
                            String enlace = "noticias/id-"+m.getString("id");
                            String tema = m.getString("titulo");
                            String valor = "{fa-clock-o} "+m.getString("fecha");
                            String imagen = m.getString("imagen");
                            m.getString("valor");
                            items.add(new PostCard(new ItemData("lista", "noticias",  enlace, tema, imagen, valor, "null", "#cc171717", "null")));
                        }
                    }
                    // Actualizar el adaptador
                    adapter.setItems(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String error) {
                // The failed page is asked again at the next scroll to the end.
                page--;
                hasMore = true;
                adapter.removeItem(loadingItem);
            }
        });

    }

    /**
     * Needs a focused view in the activity, since the window token comes from getCurrentFocus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    StaggeredGridLayoutManager layoutManager;

    /**
     * Relies on onCreateView having set context, which every load and inflation below uses.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        getActivity().getSharedPreferences("COMP_RI", Context.MODE_PRIVATE);
        titleView = getActivity().findViewById(R.id.textView);
        // items, adapter and loadingItem are recreated here, replacing the field initializers'
        // instances before the RecyclerView gets its adapter.
        items = new ArrayList<>();
        adapter = new ItemAdapter<>();
        loadingItem = new PieItem();
        ServicioChat.backgroundState = 1;
        results = new ArrayList<Episode>();
        new EpisodeAdapter (results, getActivity());
        /* Obtiene Contenedores */
        recyclerView = getActivity().findViewById(R.id.noticias_mundi);
        recyclerView.setBackgroundColor(Color.parseColor("#202e3b"));
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        container = getActivity().findViewById(R.id.contenido);
        // Ocultar Subtitulo
        titleView.setVisibility(View.GONE);
        // Cargar Bloques
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Paging stays off until the first page parses as an array.
        hasMore = false;
        // Color del toolbar
        ( (AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#202e3b")));
        TuRadioInfo.toolbar.setSubtitle("BUSCANDO...");
        /* Cargar Búsqueda de Noticias */
        new api.Cache(context).loadData(getString(R.string.api)+AppConfig.getInstance().getValue(context, "IDCLIENTE")+"/"+AppConfig.getInstance().getValue(context, "BUSCADOR"), new api.Cache.CacheCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    response = new JSONObject(result);
                    if (response.getString("api").equals("null")){
                        titleView.setVisibility(View.GONE);
                        // sin resultados debe aparecer
                        // un mensaje sin resultado encontrado por el motor
                        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = inflator.inflate(R.layout.a_app_id_s, null);
                        TextView textView2 = v.findViewById(R.id.textView2);
                        TextView txvDescription = v.findViewById(R.id.txvDescription);
                        TuRadioInfo.toolbar.setSubtitle("SIN RESULTADOS.");
                        textView2.setText("Intente Buscar con otras Palabras.");
                        txvDescription.setText("SIN RESULTADOS...");
                        /* Crear Widget para Implementar */
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                        RelativeLayout rl = new RelativeLayout(context);
                        // Establecer Elemento Central
                        rl.setGravity(Gravity.CENTER);
                        rl.addView(v);
                        // Establecer Widget
                        container.addView(rl,params);
                    } else {
                        TuRadioInfo.toolbar.setSubtitle("REGISTROS RELACIONADOS.");
                    }
                    // After the no-results branch this throws JSONException, so hasMore stays
                    // false and no cards are added.
                    JSONArray q = response.getJSONArray("api");
                    // Set only once "api" is an array, letting the first scroll to the end request
                    // page 2.
                    hasMore = true;
                    for (int i = 0; i < q.length(); i++) {
                        JSONObject m = q.getJSONObject(i);
                        String enlace = "/noticias/id-"+m.getString("id");
                        String tema = m.getString("titulo");
                        String valor = "{fa-clock-o} "+m.getString("fecha");
                        String imagen = m.getString("imagen");
                        m.getString("valor");
                        // searchKey ends as the last row's valor, while the header built at i == 0
                        // shows the first row's; titleView gets each in turn but was hidden above.
                        searchKey = m.getString("valor");
                        titleView.setText(searchKey);
                        // With three rows, items ends as one H1AD header followed by three
                        // PostCards.
                        if (i == 0){
                            EmptyMessage em1 = new EmptyMessage("<strong>{fa-check-circle-o}</strong> "+searchKey, "#669933");
                            items.add(new H1AD(em1));
                        }
                        items.add(new PostCard(new ItemData("lista", "noticias",  enlace, tema, imagen, valor, "null", "#cc171717", "null")));
                    }
                    // Actualizar el adaptador
                    adapter.setItems(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String error) {

            }
        });
        getActivity().setTitle("BUSCADOR");
        TuRadioInfo.toolbar.setTitle("BUSCADOR");
        // Paginación
        // Scroll listener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if (dy > 0) {
                    // Scrolling
                    boolean isEnd = !view.canScrollVertically(+130);
                    if (isEnd) {
                        // Incremented only when a page is requested. The first extra request
                        // appends "&pagina=2".
                        if (hasMore) {
                            page++;
                            loadPage(AppConfig.getInstance().getValue(context, "BUSCADOR")+"&pagina=" + page);
                        }
                    }
                }
            }
        });
    }

    /**
     * searchVisible starts false, so buscar keeps the visibility the menu XML gives it until
     * buscars is chosen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchVisible = false;
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Cleared before inflating buscador so items from the previous screen don't remain; the
        // progress item is always hidden.
        menu.clear();
        inflater.inflate(R.menu.buscador, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.buscar);
        MenuItem delete = menu.findItem(R.id.progress);
        delete.setVisible(false);
        // Get SearchView Object.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // Assign Activity searchable info to SearchView.
        if (searchMenuItem != null) {
            searchView = (SearchView) searchMenuItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getActivity().getComponentName()));
            searchView.setQueryHint("Buscar Noticia..");
            // Not iconified, so the field opens expanded with the hint shown.
            searchView.setIconified(false);
            queryListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    Log.i("onQueryTextChange", newText);
                    return true;
                }

                // The query is URL-encoded ("radio fm" becomes "radio+fm"), passed to
                // AppConfig.save with the BUSCADOR name that onActivityCreated and loadPage read,
                // and a new SearchFragment is launched instead of reloading this one.
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.i("onQueryTextSubmit", query);
                    menu.clear();
                    try {
                        AppConfig.getInstance().save(context, "buscador&palabra="+ URLEncoder.encode(query, "UTF-8"), "BUSCADOR");
                        new FragmentLauncher ((TuRadioInfo) context).launch(new SearchFragment(),  "?modulo=buscadorapp&palabra="+URLEncoder.encode(query, "UTF-8"),  true);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Returning true marks the submit as handled, so the SearchView sends no
                    // search intent of its own.
                    hideKeyboard();
                    return true;
                }
            };
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {

                @Override
                public boolean onClose() {
                    // invalidateOptionsMenu re-runs onPrepareOptionsMenu; the catch covers a
                    // detached fragment where getActivity() is null, and returning false keeps the
                    // SearchView's own close behavior.
                    fragment.searchVisible = false;
                    try {
                        fragment.getActivity().invalidateOptionsMenu();
                    } catch (NullPointerException e) {
                        Log.d("onActivityResult()", "Something went wrong, some data is null");
                    }
                    return false;
                }
            });
            searchView.setOnQueryTextListener(queryListener);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // context comes from container, so this fragment needs a non-null container.
        context = container.getContext();
        View rootView = inflater.inflate(R.layout.mod_ultimas_noticias,
                container, false);
        // Agregar el toolbar
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        (( AppCompatActivity) getActivity()).getSupportActionBar().show();
        setHasOptionsMenu(true);
        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Expands the SearchView and sets searchVisible so the re-prepared menu shows buscar.
        if (id == R.id.buscars) {
            fragment.searchVisible = true;
            searchView.onActionViewExpanded();
            try {
                fragment.getActivity().invalidateOptionsMenu();
            } catch (NullPointerException e) {
                Log.d("onActivityResult()", "Something went wrong, some data is null");
            }
        }
        // Home and buscars are checked separately, and every item still reaches super.
        if (id== android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.buscar);
        // Only ever turns buscar on; hiding it is left to the menu XML and the fresh inflation in
        // onCreateOptionsMenu.
        if (this.searchVisible) {
            item.setVisible(true);
        }
    }
}
