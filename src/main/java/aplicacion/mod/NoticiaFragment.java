/*
 * Shows one article or page loaded as JSON. onActivityCreated builds the request URL from stored
 * settings and the "ids" argument, shows a shimmer row in a two-column staggered grid, and loads
 * through Cache_s. The success callback turns each entry of the "api" array into rows in the
 * static items list: title, date line, image gallery, body split into text cards and embedded
 * blocks, related video, audio and related links. It then hands the list to the adapter. onStop
 * stops the shared queue and raises loadState so late answers are dropped; the options menu
 * changes the global font level or shares a link.
 */
package aplicacion.mod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import api.AppConfig;
import api.Cache_s;
import api.parser.html.ContentBlock;
import api.parser.html.HtmlView;

import aplicacion.TuRadioInfo;

import com.turadioinfo.app252044radiooasis.R;

import componentes.galerias.models.GalleryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import radioinfolib.items.EmptyMessage;
import radioinfolib.items.ItemAdapter;
import radioinfolib.items.ItemData;
import radioinfolib.items.ListItem;

import servicios.ServicioChat;

public class NoticiaFragment extends Fragment {

    static {
        okhttp3.MediaType.parse("application/json; charset=utf-8");
    }

    /**
     * Static, so all instances share it; filled with one GalleryItem per distinct image URL of an
     * entry that has both "titulo" and "copete", and cleared at the start of each such entry.
     */
    public static final ArrayList<GalleryItem> galleryImages = new ArrayList<>();
    /**
     * Cleared before each HtmlView.parse call and read by the block loop right after it; nothing
     * in this class adds to it.
     */
    public static final ArrayList<ContentBlock> contentBlocks = new ArrayList<ContentBlock>();
    /**
     * Cleared with galleryImages, so a URL repeated within one article is added to the gallery
     * only once.
     */
    public static final ArrayList<String> imageUrls = new ArrayList<String>();
    private static final Pattern HTML_DIV_TAG = Pattern.compile("<div.+?>");
    /**
     * Set from "titulo" only for entries that also have "copete".
     */
    public String titulo;
    /**
     * Static list of every row built for the article; onActivityCreated replaces it with a fresh
     * list, and the callbacks append to it before handing it to the adapter.
     */
    public static List<ListItem> items = new ArrayList<>();
    /**
     * Placeholder row shown from the start of the load until onSuccess removes it.
     */
    private ShimmerIdItem shimmer;
    /**
     * Body HTML of the last parsed entry, with every br tag turned into a paragraph tag.
     */
    public static String contentHtml;
    /**
     * Parsed answer of the last successful load.
     */
    JSONObject response = new JSONObject();
    HtmlView htmlView;
    private ItemAdapter<ListItem> adapter = new ItemAdapter<>();
    Context context;
    String url;
    /**
     * Id of the last entry that has "titulo"; related links with this same id are left out when
     * REG_ID does not contain "mundo".
     */
    int idNoticia = 0;
    /**
     * 0 before loading, 1 once a load starts, and 2 after onStop found a request queue. onSuccess
     * and onError report only while the value is below 2.
     */
    int loadState = 0;

    /**
     * Needs context, which onCreateView sets first, because the URL, HtmlView and the setting
     * reads all use it. items and adapter are recreated so a reused fragment starts with an empty
     * list.
     */
    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        RecyclerView recycler = getActivity().findViewById(R.id.rv);
        items = new ArrayList<>();
        adapter = new ItemAdapter<>();
        htmlView = new HtmlView((this.context));
        TuRadioInfo.currentSection = 2;
        loadState = 1;
        ServicioChat.backgroundState = 1;

        // The toolbar may not exist yet; the NullPointerException is caught so the load still
        // starts.
        try

        {
            TuRadioInfo.toolbar.setTitle("CARGANDO...");
            TuRadioInfo.toolbar.setSubtitle("DETALLES");
        } catch (
                NullPointerException ex)

        {
            Log.d("onActivityResult()", "error fragmento");
        }

        // REG_ID containing "mundo" selects the base from the api string resource, followed by
        // IDCLIENTE and the id; otherwise the host is built from IDCLIENTE. Example: IDCLIENTE
        // "77" and ids "45" give ".../recursos/api/45" on the host that starts with "77.".
        if (AppConfig.getInstance().getValue(context, "REG_ID").contains("mundo")) {
            url = getString(R.string.api) + AppConfig.getInstance().getValue(context, "IDCLIENTE") + "/" + getArguments().getString("ids");
        } else {
            url = "http://" + AppConfig.getInstance().getValue(context, "IDCLIENTE") + ".stream-sites.example/recursos/api/" + getArguments().getString("ids");
        }

        // Two vertical columns; rows whose bind sets full span, such as the shimmer rows, fill the
        // width.
        recycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setHasFixedSize(true);
        recycler.setItemViewCacheSize(40);
        recycler.setAdapter(adapter);
        // The field keeps the exact instance so onSuccess can remove that same row.
        adapter.addItem(shimmer = new ShimmerIdItem());
        Cache_s cacheS = new Cache_s(context);
        cacheS.load(url, new Cache_s.Callback() {
            @Override
            public void onSuccess(String response) {
                // Once onStop has set loadState to 2, a late answer is dropped.
                if (loadState == 2) return;
                // The placeholder goes first, before any parsing, so it is gone even when parsing
                // fails.
                adapter.removeItem(shimmer);
                try {
                    NoticiaFragment.this.response = new JSONObject(response);
                    try

                    {
                        // An empty "api" array shows the "S" error card but does not return; the
                        // loop below then runs zero times and the final setItems keeps the card,
                        // because items holds it.
                        if (NoticiaFragment.this.response.getJSONArray("api").length() == 0)
                            throw new JSONException("Content was empty");
                    } catch (
                            JSONException e)

                    {
                        EmptyMessage lt = new EmptyMessage("Algo Salio Mal...", "S");
                        items.add(new ERRORAPI(lt));
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        TuRadioInfo.toolbar.setTitle("ERROR!");
                        TuRadioInfo.toolbar.setSubtitle("NO DISPONIBLE.");
                    }
                    JSONArray jsonApi = NoticiaFragment.this.response.getJSONArray("api");
                    for (int i = 0; i < jsonApi.length(); i++) {
                        JSONObject jsonApiInfo = jsonApi.getJSONObject(i);
                        // An "alerta" entry clears items down to a single "ID" error card, yet the
                        // same entry is still read below; a missing field then goes to the
                        // JSONException handler, which shows what items holds.
                        if (jsonApiInfo.has("alerta")) {
                            TuRadioInfo.toolbar.setTitle("ERROR!");
                            TuRadioInfo.toolbar.setSubtitle("NO DISPONIBLE.");
                            items.clear();
                            EmptyMessage lt = new EmptyMessage("Contenido NO DISPONIBLE", "ID");
                            items.add(new ERRORAPI(lt));
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                        }

                        // With "copete", its HTML is reduced to plain text by Jsoup and put before
                        // the raw "cuerpo" HTML. Example: copete "<b>Hola</b>" and cuerpo
                        // "<p>x</p>" give "Hola<p>x</p>". Without it, "contenido" is used as it
                        // is.
                        final String oContent;
                        if (jsonApiInfo.has("copete"))

                        {
                            oContent = Jsoup.parse(jsonApiInfo.getString("copete")).text() + jsonApiInfo.getString("cuerpo");
                        } else

                        {
                            oContent = jsonApiInfo.getString("contenido");
                        }
                        // The title is saved under PODCAST_T; "id" is read as a string and parsed
                        // to an int.
                        if (jsonApiInfo.has("titulo")) {
                            final String oTitulo = jsonApiInfo.getString("titulo");
                            idNoticia = Integer.parseInt(jsonApiInfo.getString("id"));
                            AppConfig.getInstance().save(getContext(), oTitulo, "PODCAST_T");
                            TuRadioInfo.toolbar.setTitle(oTitulo);

                            // Only entries with "copete" get the gallery reset, the title card,
                            // the date line and the image cards.
                            if (jsonApiInfo.has("copete")) {
                                galleryImages.clear();
                                imageUrls.clear();
                                titulo = jsonApiInfo.getString("titulo");
                                NoticiaFragment.items.add(new PostCard(new ItemData("lista", "texto", "", "<h2>" + jsonApiInfo.getString("titulo") + "</h2>")));
                                // With "mundo" the date line ends with a fixed label; otherwise it
                                // links to "noticias/1-" plus idCategoria, with the category name
                                // "valor" as the link text.
                                if (AppConfig.getInstance().getValue(context, "REG_ID").contains("mundo")) {
                                    EmptyMessage lt = new EmptyMessage("{fa-clock-o} " + jsonApiInfo.getString("fecha") + " {fa-caret-right} <strong>" + "MUNDO" + "</strong>", "#669933");
                                    items.add(new LinkADS(lt));
                                } else {
                                    EmptyMessage lt = new EmptyMessage("{fa-clock-o} " + jsonApiInfo.getString("fecha") + "  {fa-caret-right} <a href=" + "\"noticias/1-" + jsonApiInfo.getString("idCategoria") + "\">" + jsonApiInfo.getString("valor") + "</a>", "#669933");
                                    items.add(new LinkADS(lt));
                                }
                                TuRadioInfo.toolbar.setSubtitle("NOTICIAS / " + jsonApiInfo.getString("valor"));
                                int imageCount = 0;
                                // imageCount counts every entry of "ips", including duplicates
                                // skipped below. An empty "ips" still splits into one empty entry,
                                // so it counts as 1. Example: "a.jpg,b.jpg" gives 2 and a "2
                                // IMÁGENES" card.
                                for (final String imageName : jsonApiInfo.getString("ips").split(",")) {
                                    imageCount++;
                                    GalleryItem galleryItem = new GalleryItem();
                                    galleryItem.setTitle(jsonApiInfo.getString("titulo"));
                                    Log.e("sin imagenes", imageName + imageCount);
                                    // Duplicates are found by the full URL, directory plus file
                                    // name, so the same name in another directory counts as
                                    // distinct.
                                    if (!imageUrls.contains(jsonApiInfo.getString("directorio") + imageName)) {
                                        imageUrls.add(jsonApiInfo.getString("directorio") + imageName);
                                        galleryItem.setImageUrl(jsonApiInfo.getString("directorio") + imageName);
                                        galleryImages.add(galleryItem);
                                    }
                                }
                                // More than one entry gives a gallery card that carries the count
                                // and the raw "ips" and "directorio" strings. Otherwise a single
                                // image card is added, unless "imagen" equals the one fixed path
                                // tested here.
                                if (imageCount > 1)
                                    items.add(new PostCard(new ItemData("lista", "imagen", "https:" + jsonApiInfo.getString("imagen"), imageCount + " IMÁGENES", jsonApiInfo.getString("ips"), jsonApiInfo.getString("directorio"))));
                                else if (!jsonApiInfo.getString("imagen").equals("//cdnproxy.media-files.example/251171/noticias/"))
                                    items.add(new PostCard(new ItemData("lista", "imagen", "https:" + jsonApiInfo.getString("imagen"), "null")));
                            } else
                                TuRadioInfo.toolbar.setSubtitle("PÁGINA / " + jsonApiInfo.getString("titulo"));

                        }
                        // The pattern matches opening, closing and self-closing br tags with any
                        // attributes. Example: "a<br/>b" becomes "a<p>b", and the whole body is
                        // then wrapped in one more paragraph before parsing.
                        contentHtml = oContent.replaceAll("</?br[^>]*?>", "<p>");
                        // Without this, blocks left from an earlier entry would be rendered again
                        // with this entry's blocks.
                        if (contentBlocks.size() > 0) {
                            contentBlocks.clear();
                        }
                        htmlView.parse("<p>" + contentHtml + "</p>");
                        // Holds consecutive non-embedded blocks so they become one text card
                        // instead of one card per block.
                        StringBuilder htmlContent = new StringBuilder();
                        // Counts the blocks seen so far; when it reaches the list size, the last
                        // text run is flushed.
                        int id = 0;
                        for (ContentBlock possibleHtml : contentBlocks) {
                            id++;
                            // Los bloques de tipo "5" son elementos incrustados; el resto se acumula como texto
                            switch (possibleHtml.getKind()) {
                                case "5":
                                    // The text run is flushed before the embedded item so the page
                                    // order is kept; a card is added only when the HTML has
                                    // visible text, so a run of empty tags is dropped.
                                    if (htmlContent.length() > 0) {
                                        if (Jsoup.parse(htmlContent.toString()).text().length() > 0)
                                            items.add(new PostCard(new ItemData("lista", "texto", "", htmlContent.toString())));
                                        htmlContent.setLength(0);
                                        htmlContent.trimToSize();
                                    }
                                    // Kind "5" blocks with a tag not matched below add no row;
                                    // their content is not added to the text either.
                                    if (possibleHtml.getTag().equals("youtube")) {
                                        EmptyMessage lt = new EmptyMessage("{fa-youtube-play} VIDEO", "#CC0000");
                                        items.add(new H1AD(lt));
                                        items.add(new PostCard(new ItemData("lista", "videos", possibleHtml.getContent(), possibleHtml.getContent(), "", "cat")));
                                    } else if (possibleHtml.getTag().equals("li")) {
                                        items.add(new PostCard(new ItemData("lista", "textoli", "", possibleHtml.getContent())));

                                    } else if (possibleHtml.getTag().equals("blockquote")) {
                                        items.add(new PostCard(new ItemData("lista", "textoblockquote", "", possibleHtml.getContent())));

                                    } else if (possibleHtml.getTag().equals("fbv")) {
                                        EmptyMessage lt = new EmptyMessage("{fa-facebook} VIDEO", "#004F9D");
                                        items.add(new H1AD(lt));
                                        items.add(new VideoItem(new EmptyMessage(possibleHtml.getContent(), "cat")));

                                    } else if (possibleHtml.getTag().equals("web")) {
                                        items.add(new WebADD(new EmptyMessage(possibleHtml.getContent(), "cat")));
                                    } else if (possibleHtml.getTag().equals("audio")) {
                                        items.add(new AudioBlockItem(new EmptyMessage(possibleHtml.getContent(), "cat")));
                                    } else if (possibleHtml.getTag().equals("twitter")) {
                                        items.add(new TwitterItem(new EmptyMessage(possibleHtml.getContent(), "cat")));

                                    } else if (possibleHtml.getTag().equals("instagram")) {
                                        items.add(new InstagramItem(new EmptyMessage(possibleHtml.getContent(), "cat")));
                                    } else if (possibleHtml.getTag().equals("fbp")) {
                                        items.add(new FacebookPostItem(new EmptyMessage(possibleHtml.getContent(), "cat")));
                                    } else if (possibleHtml.getTag().equals("img"))
                                        items.add(new PostCard(new ItemData("lista", "imagen", possibleHtml.getContent(), "null")));
                                    break;
                                default:
                                    // Null or empty content is skipped.
                                    if (!TextUtils.isEmpty(possibleHtml.getContent())) {
                                        htmlContent.append(possibleHtml.getContent());
                                    }
                                    break;
                            }
                            // Flushes the trailing text run. Example: blocks [text, youtube, text]
                            // give a text card, the video header, the video card and a final text
                            // card; if the last block is kind "5", the buffer is already empty.
                            if (id == contentBlocks.size()) {
                                if (Jsoup.parse(htmlContent.toString()).text().length() > 0)
                                    items.add(new PostCard(new ItemData("lista", "texto", "", htmlContent.toString())));
                            }
                        }

                        // isNull is true both for a missing key and for a JSON null, so either
                        // case adds no video rows.
                        if (!jsonApiInfo.isNull("video")) {
                            EmptyMessage lt = new EmptyMessage("{fa-youtube-play} RELACIONADO", "#CC0000");
                            items.add(new H1AD(lt));
                            items.add(new PostCard(new ItemData("lista", "videos", jsonApiInfo.getString("video"), jsonApiInfo.getString("video"), "", "cat")));
                        }
                        if (!jsonApiInfo.isNull("audio"))
                            items.add(new AudioItem(new EmptyMessage(jsonApiInfo.getString("audio"), "cat")));
                        // The whole "otros" array goes into one "hnoticias" card as its JSON text.
                        if (jsonApiInfo.has("otros") && !jsonApiInfo.isNull("otros")) {
                            JSONArray otros = jsonApiInfo.getJSONArray("otros");
                            EmptyMessage lt = new EmptyMessage("{fa-rss-square} TE PUEDE INTERESAR ", AppConfig.getInstance().getValue(context, "COLOR"));
                            items.add(new H1AD(lt));
                            items.add(new PostCard(new ItemData("lista", "hnoticias", "", String.valueOf(otros), "", "cat")));
                        }


                        if (jsonApiInfo.has("relacionados") && !jsonApiInfo.isNull("relacionados")) {
                            JSONArray relacionados = jsonApiInfo.getJSONArray("relacionados");
                            // The entry's own color is used only when it contains "#" and has at
                            // least seven characters, as "#RRGGBB"; otherwise a fixed dark color
                            // is used.
                            if (jsonApiInfo.getString("color").contains("#") && jsonApiInfo.getString("color").length() >= 7) {
                                EmptyMessage lt = new EmptyMessage("{fa-caret-right} MÁS / " + jsonApiInfo.getString("valor"), jsonApiInfo.getString("color"));
                                NoticiaFragment.items.add(new H1AD(lt));
                            } else {
                                EmptyMessage lt = new EmptyMessage("{fa-caret-right} MÁS / " + jsonApiInfo.getString("valor"), "#171717");
                                NoticiaFragment.items.add(new H1AD(lt));
                            }
                            // With "mundo", every related entry is linked with a "mundo&id=" key;
                            // otherwise the "/noticias/id-" path is used and the current article
                            // is skipped.
                            for (int j = 0; j < relacionados.length(); j++) {
                                JSONObject relacionado = relacionados.getJSONObject(j);
                                if (AppConfig.getInstance().getValue(context, "REG_ID").contains("mundo")) {
                                    NoticiaFragment.items.add(new PostCard(new ItemData("lista", "cnoticias", "mundo&id=" + relacionado.getString("id"), relacionado.getString("titulo"), "https:" + relacionado.getString("imagen"), "{fa-clock-o} " + relacionado.getString("fecha"), jsonApiInfo.getString("valor"), "#000000", "null")));
                                } else {
                                    if (idNoticia != Integer.parseInt(relacionado.getString("id")))
                                        NoticiaFragment.items.add(new PostCard(new ItemData("lista", "cnoticias", "/noticias/id-" + relacionado.getString("id"), relacionado.getString("titulo"), "https:" + relacionado.getString("imagen"), "{fa-clock-o} " + relacionado.getString("fecha"), jsonApiInfo.getString("valor"), "#000000", "null")));
                                }
                            }
                        }
                    }
                    // Everything collected is handed over once, after all entries, in place of
                    // any error card set above (items holds it too).
                    adapter.setItems(items);
                } catch (JSONException e) {
                    // Entries parsed before the failing field keep their rows.
                    e.printStackTrace();
                    // An entry missing a field shows what was collected, or the error card.
                    if (items.isEmpty()) items.add(new ERRORAPI(new EmptyMessage("Algo Salio Mal...", "S")));
                    adapter.setItems(items);
                }
            }

            // Replaces whatever was collected with a single "D" error card, unless onStop has
            // already stopped the queue.
            @Override
            public void onError(String e) {
                if (loadState < 2) {
                    items.clear();
                    EmptyMessage lt = new EmptyMessage("Algo Salio Mal...", "D");
                    items.add(new ERRORAPI(lt));
                    TuRadioInfo.toolbar.setTitle("ERROR!");
                    TuRadioInfo.toolbar.setSubtitle("Vuelva a Intentarlo.");
                    adapter.setItems(items);
                }
            }
        });
    }

    /**
     * Clears the menu first so items already in it are not mixed with the ones inflated from
     * idsno.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        /*
         * Enlazamos nuestro menu con el Inflater.
         * */
        menu.clear();
        inflater.inflate(R.menu.idsno, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * A null container makes the context lookup throw; that is caught and context stays null. The
     * action bar color comes from the COLOR setting, which must be a string Color.parseColor
     * accepts.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle extras) {

        try

        {
            context = container.getContext();
        } catch (
                NullPointerException ex)

        {
            Log.d("onActivityResult()", "error fragmento");
        }

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
        actionBar.setHomeAsUpIndicator(R.drawable.atras);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppConfig.getInstance().getValue(context, "COLOR"))));
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.listado_gral_id, container, false);
    }

    /**
     * The three size options set the global fontSizeLevel to 0, 1 or 2 and rebind every row so the
     * new size shows. Every id other than home and the four font options shares a link.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //Primero definimos la variable id para capturar la opción del menú seleccionada
        int id = item.getItemId();

        if (id == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (id == R.id.normal) {
            TuRadioInfo.fontSizeLevel = 0;
            adapter.notifyDataSetChanged();
        } else if (id == R.id.grande) {
            TuRadioInfo.fontSizeLevel = 1;
            adapter.notifyDataSetChanged();
        } else if (id == R.id.extra) {
            TuRadioInfo.fontSizeLevel = 2;
            adapter.notifyDataSetChanged();
        } else if (id == R.id.fuente) {
        } else {
            String texto = "";
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");

            if (AppConfig.getInstance().getValue(context, "REG_ID").contains("mundo")) {
                texto = ("" + AppConfig.getInstance().getValue(context, "REG_ID")).replace("mundo&id=", "");
                texto = "http://" + AppConfig.getInstance().getValue(context, "CLIENTE") + ".stream-sites.example/noticias_mundo/id-" + texto;
            } else {
                texto = AppConfig.getInstance().getValue(context, "DOMINIO") + AppConfig.getInstance().getValue(context, "REG_ID");
            }
            String shareSub = "Noticia";
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, texto);

            startActivity(Intent.createChooser(intent, "Compartir"));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A "KEY" broadcast rebinds all rows; the receiver is live only between onResume and onPause.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context contxt, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * ignored here.
     */
    @Override
    public void onPause() {
        try

        {
            getActivity().unregisterReceiver(refreshReceiver);
        } catch (
                IllegalArgumentException ex)

        {
        }
        super.onPause();
    }

    /**
     * Registered on each resume and paired with the unregister in onPause.
     */
    @Override
    public void onResume() {
        try

        {
            getActivity().registerReceiver(refreshReceiver,
                    new IntentFilter("KEY"));
        } catch (
                IllegalArgumentException ex)

        {
        }
        super.onResume();
    }


    /**
     * Cache_s.queue is static, so stopping it stops the requests of every user of that queue.
     * loadState becomes 2 only when a queue exists; with no queue, late callbacks still update the
     * list.
     */
    @Override
    public void onStop() {
        super.onStop();
        // El fragmento ya no está visible
        com.android.volley.RequestQueue queue = Cache_s.queue;

        if (queue != null) {
            queue.stop();
            loadState = 2;
        }
    }
}
