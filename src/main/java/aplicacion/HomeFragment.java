/*
 * Builds the home feed of the radio app as a fragment. onCreateView records the context, styles
 * the action bar and inflates the layout. onActivityCreated then reads the JSON stored under the
 * INDEX config key and turns each weather entry, the schedule and each entry of its modulos array
 * into list items for a two-column staggered RecyclerView. The options menu depends on the DIARIO
 * setting, and one variant carries a SearchView whose submitted query is URL-encoded, saved under
 * BUSCADOR and handed to a SearchFragment. The static chatEnabled flag, set while parsing modules,
 * and the searchExpanded field tie the feed and the search item to how the menu is built and
 * prepared.
 */
package aplicacion;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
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
import android.widget.ImageView;
import android.widget.Toast;

import api.ApiLoader;
import api.AppConfig;
import api.FragmentLauncher;

import aplicacion.mod.H1AD;
import aplicacion.mod.HTMLre;
import aplicacion.mod.VivoAD;
import aplicacion.mod.ScheduleHolder;
import aplicacion.mod.RankingHolder;
import aplicacion.mod.VideoHolder;
import aplicacion.mod.TickerAD;
import aplicacion.mod.PollItem;
import aplicacion.mod.PostCard;

import app.news.SearchFragment;

import com.turadioinfo.app252044radiooasis.R;

import componentes.interfaces.ChatFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radioinfolib.items.EmptyMessage;
import radioinfolib.items.ItemAdapter;
import radioinfolib.items.ItemData;
import radioinfolib.items.ListItem;

import servicios.ServicioChat;

import utilidades.html.HtmlCallback;
import utilidades.html.HtmlLinkSpan;
import utilidades.html.HtmlTextView;

/**
 * Holds the feed state between lifecycle callbacks. items and adapter are rebuilt on each
 * onActivityCreated, while highlightColor carries a colour from one parsed module to the next.
 */
public class HomeFragment extends Fragment {

    /*vars for indice*/
    public static int chatEnabled;
    /**
     * Taken from the container in onCreateView, which the fragment lifecycle runs before
     * onActivityCreated and the menu callbacks that read it. It is cast to TuRadioInfo wherever an
     * ApiLoader or FragmentLauncher is made.
     */
    Context context;
    BottomSheetDialog dialog;
    /**
     * Holds the parsed INDEX document after onActivityCreated; before that it is an empty object.
     */
    JSONObject indexJson = new JSONObject();
    /**
     * Shared across modules during parsing. Each branch that sets it leaves its value for later
     * branches, so the ranking rows take whatever colour the last earlier module set, or the empty
     * string if none did.
     */
    String highlightColor = "";
    /**
     * Two-column vertical staggered grid, so cards of different heights pack into columns instead
     * of aligning in rows.
     */
    StaggeredGridLayoutManager gridLayoutManager;
    private HtmlTextView htmlTextView;
    private RecyclerView recyclerView;
    /**
     * True after the buscarg item opens the search view. onPrepareOptionsMenu reads it, and the
     * search view's close listener resets it to false.
     */
    private boolean searchExpanded;
    private SearchView.OnQueryTextListener queryListener;
    /**
     * Both adapter and items are replaced with new instances in onActivityCreated, so the list
     * built there is the one handed to the adapter at the end.
     */
    private ItemAdapter<ListItem> adapter = new ItemAdapter();
    private List<ListItem> items = new ArrayList<>();
    /**
     * Assigned only from the buscar action view when the DIARIO menu is inflated; it stays null
     * otherwise.
     */
    private SearchView searchView = null;

    /**
     * Hides the keyboard using the window token of the activity's focused view, so a view must
     * hold focus, as the search field does when a query is submitted.
     */
    private void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sets static fields of the hosting activity class each time the home feed is created.
        TuRadioInfo.screenMode = 2;
        TuRadioInfo.contentLevel = 1;

        //chat
        ServicioChat.backgroundState = 1;

        // Looks the RecyclerView up through the activity rather than the fragment's view, so the
        // rv id must be in the activity's view hierarchy once the layout from onCreateView is
        // attached.
        recyclerView = getActivity().findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The context must be a TuRadioInfo; otherwise this cast throws ClassCastException.
        TuRadioInfo t = (TuRadioInfo) context;
        ApiLoader apiLoader = new ApiLoader(t);
        apiLoader.showStatus(3, "");
        // A fresh list and adapter keep a recreated fragment from adding cards on top of the
        // previous feed.
        items = new ArrayList<>();
        adapter = new ItemAdapter<>();

        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Lets the layout manager move items between the two columns to close gaps left by cards
        // of unequal height.
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(gridLayoutManager);
        // setHasFixedSize tells RecyclerView that item changes never resize the list itself. The
        // cache of 40 views keeps many built cards ready when scrolling back.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(40);

        recyclerView.setAdapter(adapter);

        // Turns off nested scrolling for the list, so when it sits inside another scrolling
        // parent, that parent handles the scroll.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        TuRadioInfo.toolbar.setTitle(AppConfig.getInstance().getValue(context, "NOMBRE"));
        TuRadioInfo.toolbar.setSubtitle("INICIO");
        //ITEM INICIO
        String indexContinue = null;
        try {

            // INDEX holds the whole home document as JSON text. If the text is not valid JSON or
            // lacks an api object, the catch below runs before any item is added, and the adapter
            // gets an empty list.
            indexContinue = AppConfig.getInstance().getValue(context, "INDEX");
            indexJson = new JSONObject(indexContinue);

            // Sections are read in a fixed order: clima, then programacion, then each entry of
            // modulos in array order, so the feed follows that order. Every module is tested
            // against every branch below, and the tests read modulo_nombre, modulo and tipo, so
            // each module must carry all three keys.
            JSONObject jsonObj = indexJson.getJSONObject("api");

            // Getting JSON Array node// buscendo clima
            if (!jsonObj.getString("clima").equals("null")) {
                // Reached only when clima is neither a JSON null nor the string null, since
                // getString renders both as the text null. Any other non-array value throws and
                // ends parsing.
                JSONArray clima = jsonObj.getJSONArray("clima");

                //recorremos clima
                for (int i = 0; i < clima.length(); i++) {

                    // One weather card is added per city entry.
                    JSONObject c = clima.getJSONObject(i);

                    JSONArray dias = c.getJSONArray("dias");
                    String ciudad = c.getString("ciudad");
                    String descripcion = c.getString("estado");
                    // The temperature line is the icon text, a space, the temperature and the
                    // degree sign. For example, temp 21 gives the icon text followed by " 21℃".
                    String temperatura = c.getString("icono") + " " + c.getString("temp") + "℃";

                    // dias is passed on as its JSON text, because appending an empty string calls
                    // the array's toString.
                    items.add(new PostCard(new ItemData("lista", "clima", descripcion, ciudad, temperatura, dias + "")));
                }
            }

            if (!jsonObj.getString("programacion").equals("null")) {
                // The schedule adds three items in order: a heading in the configured COLOR, the
                // live item, and a schedule holder that receives the whole programacion array as
                // JSON text.
                JSONArray programacion = jsonObj.getJSONArray("programacion");
                String color = AppConfig.getInstance().getValue(context, "COLOR");

                items.add(new H1AD(new EmptyMessage("{fa-headphones} PROGRAMACIÓN ", color)));
                items.add(new VivoAD());
                items.add(new ScheduleHolder(new ItemData("lista", "pro", "", programacion + "", "", "cat")));
            }
            //fin programacion

//--------------------------------------------------
            JSONArray modulos = jsonObj.getJSONArray("modulos");
            //recorremos las noticias-----------------------< NEWS
            for (int i = 0; i < modulos.length(); i++) {
                //modulo noticias por presencia
                JSONObject m = modulos.getJSONObject(i);
                //----------------------<CATEGORIAS----------------------<CATEGORIAS----------------------<CATEGORIAS----------------------
                if (m.getString("modulo_nombre").equals("categorias_noticias")) {

                    JSONArray dato = m.getJSONArray("datos");
                    // A module whose color is JSON null gets the dark default #171717 for its
                    // heading; otherwise its own colour string is used.
                    if (m.getString("color").equals("null")) {
                        items.add(new H1AD(new EmptyMessage("{fa-caret-right} " + m.getString("url_mod"), "#171717")));
                    } else {
                        String color = m.getString("color");
                        items.add(new H1AD(new EmptyMessage("{fa-caret-right} " + m.getString("url_mod"), color)));
                    }
                    // Adds one card per news entry. The id becomes a path, for example id 57 gives
                    // "/noticias/id-57", and the category is the literal text null.
                    for (int j = 0; j < dato.length(); j++) {
                        JSONObject d = dato.getJSONObject(j);
                        String id = "/noticias/id-" + d.getString("id");
                        String titulo = d.getString("titulo");
                        String fecha = "{fa-clock-o} " + d.getString("fecha");
                        String imagen = d.getString("imagen");
                        String categoria = "null";

                        // Set on every row, so after this module highlightColor is #cc171717,
                        // which is #171717 with alpha cc.
                        highlightColor = "#cc171717";
                        String video = d.getString("video");
                        items.add(new PostCard(new ItemData("lista", "noticias", id, titulo, imagen, fecha, categoria, highlightColor, video)));
                    }
                }
///-----------------------------------------------------------------------------------
                if (m.getString("modulo").equals("anuncio")) {
                    // This test reads the modulo key rather than modulo_nombre, so it runs
                    // independently of the name-based branches. archivo fills two argument
                    // positions and url_mod the last.
                    items.add(new PostCard(new ItemData("lista", "anuncio", m.getString("archivo"), "", m.getString("archivo"), m.getString("url_mod"))));
                }

///-----------------------------------------HTML
                if (m.getString("tipo").equals("html")) {
                    // Keyed on tipo, so a module can add an HTML item on top of whatever its
                    // modulo_nombre branch adds. archivo is handed to that item.
                    items.add(new HTMLre(new EmptyMessage(m.getString("archivo"), "")));
                }

                // noticias con color categorias_noticias_color
                if (m.getString("modulo_nombre").equals("categorias_noticias_color_ultimas") || m.getString("modulo_nombre").equals("categorias_noticias_color")) {
                    // Both colour variants share this branch: one heading and a single hnoticias
                    // card that gets the whole datos array as JSON text. Here highlightColor
                    // becomes the module colour without alpha, and that value carries on to later
                    // modules.
                    JSONArray dato = m.getJSONArray("datos");
                    if (m.getString("color").equals("null")) {
                        highlightColor = "#171717";
                    } else {
                        highlightColor = m.getString("color");
                    }
                    items.add(new H1AD(new EmptyMessage("{fa-caret-right} " + m.getString("url_mod"), highlightColor)));
                    items.add(new PostCard(new ItemData("lista", "hnoticias", "", dato + "", "", "cat")));

                }
//--------------------------------------------------POLL IMAGE
                if (m.getString("modulo_nombre").equals("encuestas")) {
                    // optJSONArray returns null instead of throwing when datos is absent or not an
                    // array, so a poll module without data adds nothing. Otherwise the array text
                    // is stored under ENCUESTAS before the heading and poll item are added.
                    JSONArray datos = m.optJSONArray("datos");

                    if (datos != null) {
                        String encuestas = datos + "";

                        AppConfig.getInstance().save(context, encuestas, "ENCUESTAS");
                        items.add(new H1AD(new EmptyMessage("{fa-question-circle} ENCUESTA", "#151515")));

                        items.add(new PollItem(new EmptyMessage(m.getString("archivo"), m.getString("url_mod"))));

                    }
                }
//----------------------<TWITTER tweets----------------------<TWITTER tweets----------------------<TWITTER tweets--------------------

                if (m.getString("modulo_nombre").equals("twitter")) {
                    // The heading shows url_mod after an @. The tweets go into a single card as
                    // the JSON text of datos.
                    JSONArray datos = m.getJSONArray("datos");
                    items.add(new H1AD(new EmptyMessage("{fa-twitter} Tweets @" + m.getString("url_mod"), "#50a7e6")));

                    items.add(new PostCard(new ItemData("lista", "twitter", "", datos + "", "", "cat")));

                }
                if (m.getString("modulo_nombre").equals("ranking")) {
                    JSONArray dato = m.getJSONArray("datos");
                    // The heading uses the configured COLOR. The rows themselves set no colour of
                    // their own.
                    String color = AppConfig.getInstance().getValue(context, "COLOR");

                    items.add(new H1AD(new EmptyMessage("{fa-music} RANKING", color)));
                    for (int j = 0; j < dato.length(); j++) {
                        JSONObject rank = dato.getJSONObject(j);

                        String id = rank.getString("id");
                        String titulo = rank.getString("titulo");
                        String cancion = rank.getString("cancion");
                        String votos = rank.getString("votos");
                        String posicion = rank.getString("puesto");
                        // Each row uses the uno layout with votos, cancion and puesto.
                        // highlightColor is whatever an earlier module left, since this branch
                        // never sets it.
                        items.add(new RankingHolder(new ItemData("uno", "noticias", id, titulo, votos, cancion, posicion, highlightColor, "")));
                    }
                }

//        NEWSPAPERS

                if (m.getString("modulo_nombre").equals("tapas")) {
                    // Newspaper covers go into one card holding the datos array as JSON text,
                    // under a fixed dark heading.
                    JSONArray tapas = m.getJSONArray("datos");
                    items.add(new H1AD(new EmptyMessage("{fa-newspaper-o} TAPA DE DIARIOS", "#151515")));

                    items.add(new PostCard(new ItemData("lista", "tapas", "", tapas + "", "", "cat")));

                }

//----------------------noticias argenta------------------------noticias argenta------------------------noticias argenta

                if (m.getString("modulo_nombre").equals("noticias_arg")) {
                    JSONArray noticias = m.getJSONArray("datos");

                    // Stores the datos text under ARGE before adding the heading and one hnoticias
                    // card built from the same text.
                    AppConfig.getInstance().save(context, noticias + "", "ARGE");
                    items.add(new H1AD(new EmptyMessage("{fa-rss-square} NOTICIAS ARGENTINA", "#0099CC")));

                    items.add(new PostCard(new ItemData("lista", "hnoticias", "", noticias + "", "", "cat")));

                }

//----------------------<GALERIA fotos----------------------<GALERIA fotos----------------------<GALERIA fotos----------------------
                if (m.getString("modulo_nombre").equals("galerias")) {

                    // Galleries are one card built from the datos JSON text under a fixed heading.
                    JSONArray array = m.getJSONArray("datos");
                    items.add(new H1AD(new EmptyMessage("{fa-photo} ÚLTIMAS GALERÍAS", "#232c33")));
                    items.add(new PostCard(new ItemData("lista", "galerias", "", array + "", "", "cat")));

                }

//----------------------<HOROSCOPO--------------------------------------------<HOROSCOPO--------------------------------------------<HOROSCOPO---
                if (m.getString("modulo_nombre").equals("horoscopo")) {

                    JSONArray dato = m.getJSONArray("datos");

                    // The heading appends the device's current date as two-digit day, two-digit
                    // month and four-digit year, separated by hyphens.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    String currentDateandTime = sdf.format(new Date());
                    items.add(new H1AD(new EmptyMessage("{fa-heart} HORÓSCOPO {fa-caret-right} " + currentDateandTime, "#669933")));
                    for (int j = 0; j < dato.length(); j++) {
                        JSONObject d = dato.getJSONObject(j);
                        String id = d.getString("id");
                        String titulo = d.getString("titulo");
                        String detalles = d.getString("detalles");

                        // highlightColor is set on each row but not passed to the horoscope card,
                        // so it affects only later modules.
                        highlightColor = "#cc171717";
                        items.add(new PostCard(new ItemData("lista", "horoscopo", id, titulo, detalles, "cat")));
                    }
                }
//----------------------<DOLAR--------------------------------------------<DOLAR--------------------------------------------<DOLAR---
                if (m.getString("modulo_nombre").equals("eldolar")) {

                    // Adds one card per entry, with valor in both the id and the title positions.
                    // No heading is added for this module.
                    JSONArray valor = m.getJSONArray("datos");
                    for (int j = 0; j < valor.length(); j++) {
                        JSONObject jsonObject = valor.getJSONObject(j);
                        String cotizacion = jsonObject.getString("valor");
                        items.add(new PostCard(new ItemData("lista", "dolar", cotizacion, cotizacion, "", "cat")));

                    }


                }
                // A single videos card takes archivo in two positions, under a red heading.
                if (m.getString("modulo_nombre").equals("youtube")) {
                    items.add(new H1AD(new EmptyMessage("{fa-youtube-play} VIDEO", "#CC0000")));
                    items.add(new PostCard(new ItemData("lista", "videos", m.getString("archivo"), m.getString("archivo"), "", "cat")));
                }

//----------------------------------------------------------------------------------------------------------------------- <NOTICIAS GENERALES------------


                if (m.getString("modulo_nombre").equals("noticias_mundo")) {
                    // World news is one hnoticias card built from the datos JSON text, under a
                    // blue heading.
                    JSONArray noticias = m.getJSONArray("datos");

                    items.add(new H1AD(new EmptyMessage("{fa-globe} NOTICIAS DEL MUNDO", "#0066CC")));

                    items.add(new PostCard(new ItemData("lista", "hnoticias", "", noticias + "", "", "cat")));

                }


                if (m.getString("modulo_nombre").equals("chat")) {

                    // Only ever set to 1, here. Being static, it keeps that value
                    // for the rest of the process, and onCreateOptionsMenu reads it to decide
                    // whether the chat item stays visible.
                    chatEnabled = 1;
                }

//-----------------------<VIDEOS--------------------------------------------<VIDEOS--------------------------------------------<VIDEOS--
                if (m.getString("modulo_nombre").equals("videos")) {
                    // Each video row puts cuerpo in both the category position and the last
                    // argument. The card colour is the fixed #cc171717, and highlightColor is set
                    // to the same value for later modules.
                    JSONArray dato = m.getJSONArray("datos");

                    items.add(new H1AD(new EmptyMessage("{fa-youtube-play} VIDEOS RECIENTES", "#CC0000")));
                    for (int j = 0; j < dato.length(); j++) {
                        JSONObject d = dato.getJSONObject(j);
                        String id = d.getString("id");
                        String titulo = d.getString("titulo");
                        String fecha = "{fa-clock-o} " + d.getString("fecha");
                        String imagen = d.getString("imagen");
                        String categoria = d.getString("cuerpo");
                        highlightColor = "#cc171717";

                        items.add(new VideoHolder(new ItemData("uno", "noticias", id, titulo, imagen, fecha, categoria, "#cc171717", categoria)));


                    }
                }
                // The whole block is skipped unless datos is an array, so neither the ticker nor
                // the heading appears without headlines.
                if (m.getString("modulo_nombre").equals("ultimas_noticias")) {

                    if (m.optJSONArray("datos") != null) {

                        JSONArray dato = m.getJSONArray("datos");


                        try {
                            // The inner catch confines a missing, non-array or empty archivo to
                            // this block. Throwing on length 0 jumps to that same catch, so no
                            // ticker is added, but the headlines below still are.
                            JSONArray archivo = m.getJSONArray("archivo");
                            if (archivo.length() == 0) {
                                throw new JSONException("Content was empty");
                            } else {

                                String color = AppConfig.getInstance().getValue(context, "COLOR");
                                // The ticker receives the archivo array as JSON text along with
                                // the configured COLOR.
                                items.add(new TickerAD(new EmptyMessage(archivo + "", color)));
                            }
                        } catch (JSONException err) {
                            // no ticker when "archivo" is missing or empty
                        }


                        String color = AppConfig.getInstance().getValue(context, "COLOR");

                        items.add(new H1AD(new EmptyMessage("{fa-rss} ÚLTIMAS NOTICIAS ", color)));

                        for (int j = 0; j < dato.length(); j++) {

                            // Each headline must have id, titulo, fecha, imagen, categoria, video
                            // and color. A missing key throws to the outer catch and ends all
                            // parsing.
                            JSONObject d = dato.getJSONObject(j);
                            String id = "/noticias/id-" + d.getString("id");
                            String titulo = d.getString("titulo");
                            String fecha = "{fa-clock-o} " + d.getString("fecha");
                            String imagen = d.getString("imagen");
                            String categoria = d.getString("categoria");
                            String video = d.getString("video");

                            if (d.getString("color").contains("#") && d.getString("color").length() >= 7) {
                                // Makes a "#RRGGBB" colour translucent by adding alpha cc, e.g.
                                // "#1e88e5" becomes "#cc1e88e5". Only characters 1 to 6 are kept;
                                // a shorter value, such as "#fff", takes the default below.
                                highlightColor = "#cc" + (d.getString("color").substring(1, 7));
                            } else {
                                // Fallback colour, the same translucent dark tone the other news
                                // branches use.
                                highlightColor = "#cc171717";

                            }

                            // The first four headlines (j = 0 to 3) use the uno layout and the
                            // rest use lista. For example, ten rows give four uno cards, then six
                            // lista cards.
                            if (j < 4) {
                                items.add(new PostCard(new ItemData("uno", "noticias", id, titulo, imagen, fecha, categoria, highlightColor, video)));
                            } else {
                                items.add(new PostCard(new ItemData("lista", "noticias", id, titulo, imagen, fecha, categoria, highlightColor, video)));
                            }


                        }


                    }

                }
            }
            /*Fin for*/
        } catch (JSONException ex) {
            // Any getString or getJSONArray on a missing key or a value of the wrong type lands
            // here and stops parsing at that point. Items added before the failure remain in the
            // list.
            ex.printStackTrace();
        }


        // Runs after the try/catch, so the adapter receives whatever was built, even a partial or
        // empty feed.
        adapter.setItems(items);

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Clears what the activity or an earlier call put in the menu, so this fragment's menu
        // replaces it instead of adding to it.
        menu.clear();

        MenuItem whats;
        MenuItem chats;
        // DIARIO equal to SI selects the diario menu with the search wiring; any other value
        // selects portada, which has none.
        if (AppConfig.getInstance().getValue(context, "DIARIO").equals("SI")) {
            inflater.inflate(R.menu.diario, menu);

            // findItem returns null if the inflated menu lacks the id, and the getItemId call
            // would then throw. Both menus are used with whatsapp and chat items.
            whats = menu.findItem(R.id.whatsapp);
            chats = menu.findItem(R.id.chat);
            int whatsId = whats.getItemId();
            int chatId = chats.getItemId();

            // ------ searchview
            MenuItem searchArticles = menu.findItem(R.id.buscar);
            SearchManager searchManager =
                    (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            if (searchArticles != null) {
                // The SearchView comes from the buscar item's action view. If that item is absent,
                // searchView keeps its previous value.
                searchView = (SearchView) searchArticles.getActionView();

            }
            // Setup search view
            if (searchView != null) {
                // Points the search view at the activity's searchable configuration. It then opens
                // un-iconified, so the text field shows rather than just the icon.
                searchView.setSearchableInfo(
                        searchManager.getSearchableInfo(getActivity().getComponentName()));
                searchView.setQueryHint("Buscar Noticia..");
                searchView.setIconified(false);


                queryListener = new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Typing only logs. Returning true marks the change as handled, so the
                        // SearchView does not show suggestions itself.
                        Log.i("onQueryTextChange", newText);

                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        Log.i("onQueryTextSubmit", query);

                        // Clears the menu before leaving this screen for the search results.
                        menu.clear();
                        try {
                            // The query is URL-encoded once for the stored BUSCADOR value and
                            // again for the launch argument. For example, "copa america" becomes
                            // "buscador&palabra=copa+america" and
                            // "?modulo=buscadorapp&palabra=copa+america". UTF-8 is a charset every
                            // Java platform supports, so the catch is not expected to run.
                            AppConfig.getInstance().save(context, "buscador&palabra=" + URLEncoder.encode(query, "UTF-8"), "BUSCADOR");

                            new FragmentLauncher((TuRadioInfo) context).launch(new SearchFragment(), "?modulo=buscadorapp&palabra=" + URLEncoder.encode(query, "UTF-8"), true);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Returning true after hiding the keyboard tells the SearchView the submit
                        // was handled, so it does not launch its own search intent.
                        hideKeyboard();
                        return true;
                    }

                };

                searchView.setOnCloseListener(
                        new SearchView.OnCloseListener() {
                            @Override
                            public boolean onClose() {
                                // Resets the flag first, so the menu rebuild triggered below sees
                                // search as closed.
                                searchExpanded = false;
                                // invalidateOptionsMenu makes the activity call
                                // onCreateOptionsMenu and onPrepareOptionsMenu again. The
                                // NullPointerException catch covers getActivity returning null
                                // once the fragment is detached.
                                try {
                                    // set optional parameter to reflect changes
                                    getActivity().invalidateOptionsMenu();
                                } catch (NullPointerException e) {
                                    Log.d("onActivityResult()", "INDEX BUSCADOR");
                                }
                                // Returning false lets the SearchView run its default close
                                // behaviour.
                                return false;
                            }
                        });
                searchView.setOnQueryTextListener(queryListener);
            }

            /*-------------------------- SE CONFIGURA EL CHAT */

            if (chatEnabled == 0) {
                // Hides chat unless a chat module set the static chatEnabled during parsing. Since
                // that flag is never reset here, it stays set for later menus.
                if (chatId == R.id.chat) {
                    chats.setVisible(false);
                }

            }


            // A whatsapp config value equal to the text null hides the WhatsApp item; any other
            // value keeps it visible.
            if (AppConfig.getInstance().getValue(context, "whatsapp").equals("null")) {
                if (whatsId == R.id.whatsapp) {
                    whats.setVisible(false);
                }

            }

        } else {

            // The portada menu applies the same chat and WhatsApp visibility rules, without
            // search.
            inflater.inflate(R.menu.portada, menu);
            whats = menu.findItem(R.id.whatsapp);
            chats = menu.findItem(R.id.chat);
            int whatsId = whats.getItemId();
            int chatId = chats.getItemId();

            //si no hay chat
            if (chatEnabled == 0) {
                if (chatId == R.id.chat) {
                    chats.setVisible(false);
                }

            }
            /*********************** WHATSAPPP */
            if (AppConfig.getInstance().getValue(context, "whatsapp").equals("null")) {
                if (whatsId == R.id.whatsapp) {
                    whats.setVisible(false);
                }
            }

        }

        super.onCreateOptionsMenu(menu, inflater);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // context is only updated when a container is given; otherwise it keeps its previous
        // value.
        if (container != null) {
            context = container.getContext();
        }
        // Requires an AppCompatActivity with a support action bar, and shows the nav drawable as
        // the home/up icon.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.nav);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        // Without this call the fragment's menu callbacks below are not invoked.
        setHasOptionsMenu(true);
        // An empty COLOR leaves the action bar background alone. Any other value must be a colour
        // Color.parseColor accepts, such as #RRGGBB, or it throws IllegalArgumentException.
        if (!AppConfig.getInstance().getValue(context, "COLOR").equals("")) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor(AppConfig.getInstance().getValue(context, "COLOR"))));
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.aaaa_portada, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id is checked with a separate if, and the item is still passed to the superclass
        // afterwards.
        int id = item.getItemId();

        if (id == R.id.chat) {
            // Opens ChatFragment through FragmentLauncher, with context cast to TuRadioInfo as
            // elsewhere.
            new FragmentLauncher((TuRadioInfo) context).launch(new ChatFragment(), "JJAJAJA", true);
        }
        if (id == R.id.buscarg) {

            // The flag is set before invalidating the menu, so onPrepareOptionsMenu sees true and
            // shows the buscar item. searchView is the view assigned in onCreateOptionsMenu.
            searchExpanded = true;
            searchView.onActionViewExpanded();
            try {
                // set optional parameter to reflect changes
                getActivity().invalidateOptionsMenu();
            } catch (NullPointerException e) {
                Log.d("onActivityResult()", "INDEX ERROR ");
            }
        }
        if (id == R.id.whatsapp) {
            // The stored whatsapp value is appended verbatim after the phone= parameter of the
            // send link. The toast shows that same value first.
            String startWhatsAppContact = "https://api.whatsapp.com/send?phone=";
//---------------------------------------------------------------
            Toast.makeText(context, "Whatsapp " + AppConfig.getInstance().getValue(context, "whatsapp"), Toast.LENGTH_SHORT).show();

            startWhatsAppContact = startWhatsAppContact + AppConfig.getInstance().getValue(context, "whatsapp");

            //---------------------------------------------------
            try {
                // getPackageInfo throws NameNotFoundException when the com.whatsapp package is not
                // installed. That skips the intent and shows the not-installed toast instead.
                context.getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                Intent send = new Intent(Intent.ACTION_VIEW);
                send.setData(Uri.parse(startWhatsAppContact));
                startActivity(send);
            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(context, "Whatsapp app No Instalada...", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        if (id == R.id.info) {

            // A new bottom sheet is built on each info tap from the opciones_pie layout, inflated
            // without a parent because the dialog supplies it.
            dialog = new BottomSheetDialog(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.opciones_pie, null);
            htmlTextView = view.findViewById(R.id.texto);
            ImageView logo = view.findViewById(R.id.logo);
            ImageView fondo = view.findViewById(R.id.logobg);

            // Glide loads the FONDOOK and LOGO values into the two images. The programacion and
            // launcher drawables show while loading and on failure.
            com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(context).load(AppConfig.getInstance().getValue(context, "FONDOOK"));
            request.placeholder(R.drawable.programacion);
            request.error(R.drawable.programacion);
            request.into(fondo);

            com.bumptech.glide.DrawableTypeRequest<String> logoRequest = com.bumptech.glide.Glide.with(context).load(AppConfig.getInstance().getValue(context, "LOGO"));
            logoRequest.placeholder(R.drawable.ic_launcher);
            logoRequest.error(R.drawable.ic_launcher);
            logoRequest.into(logo);
//------------------------------------------------------------------>

            HtmlLinkSpan d = new HtmlLinkSpan();

            htmlTextView.setDrawTableLinkSpan(d);
            htmlTextView.setLinkTextColor(Color.BLACK);
            htmlTextView.setTextSize(17);
            // The sheet text is HTML: the NOMBRE value as an h1 followed by DETALLES_WEB in a
            // paragraph, rendered with the link span and callback set just above.
            htmlTextView.setHtml("<h1>" + AppConfig.getInstance().getValue(context, "NOMBRE") + "</h1><p>" + AppConfig.getInstance().getValue(context, "DETALLES_WEB") + "</p>", new HtmlCallback(htmlTextView));


            //<---------------------------------------------------------<
            dialog.setContentView(view);
            // The dialog is shown after its content view is set, so it opens with the filled
            // layout.
            dialog.show();


        }
        // Always defers to the superclass, so this method reports the item as handled only when
        // the superclass does.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Whenever search has been opened from buscarg, this makes the buscar item visible each
        // time the menu is prepared.
        MenuItem searchArticles = menu.findItem(R.id.buscar);
        MenuItem searchArticless = menu.findItem(R.id.buscars);
        if (searchExpanded) {
            searchArticles.setVisible(true);
        }
    }

}
