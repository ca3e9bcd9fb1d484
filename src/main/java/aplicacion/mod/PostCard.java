/*
 * Turns one feed entry into a card inside a staggered-grid RecyclerView, choosing the layout and
 * the binding from the entry's type string and its layout string. The list asks getLayoutId for
 * the layout to inflate, then calls bind with the inflated root, which looks up the views, sets
 * the full-span flag and runs the setup method that matches the type; unbind releases the
 * ButterKnife binding. Several types hold a JSON array of ItemEntry in the title and hand it to a
 * horizontal adapter, while others render HTML, load images with Glide, open dialogs or fetch a
 * video title over the network. The bottom-sheet dialog, its text view and the forecast array are
 * static, so all cards share them.
 */
package aplicacion.mod;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Browser;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.util.Preconditions;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.AppConfig;
import api.FragmentLauncher;
import api.ImageViewer;
import api.Mas;

import aplicacion.TuRadioInfo;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.turadioinfo.app252044radiooasis.R;

import app.news2.VideoFragment;

import componentes.youtube.VideoPlay;

import fuentes.iconos.ClimaVer;

import html.HtmlImageGetter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radioinfolib.items.ItemData;
import radioinfolib.items.ItemEntry;
import radioinfolib.items.ListItem;

/**
 * Card for a single ItemData whose fields are read differently per type: title, for example, is
 * plain text for news, a JSON array for the horizontal lists and HTML for the text cards.
 */
public class PostCard implements ListItem {

    /**
     * The entry this card shows; fixed at construction and read by every bind step and click
     * listener.
     */
    private final ItemData item;
    /**
     * Shared by every PostCard instance; setupHoroscope replaces it with a fresh dialog on each
     * tap.
     */
    static BottomSheetDialog sheetDialog;
    /**
     * Each adapter field is set only by its matching setup method, which bind calls only for that
     * type, so at most one of them is non-null for a given entry.
     */
    private TapasAdapter tapasAdapter;
    private TwitterAdapter twitterAdapter;
    private NewsAdapter newsAdapter;
    private ItemAdapter galleryAdapter;
    /**
     * Result of ButterKnife.bind in bind; it stays null until bind runs, which unbind checks.
     */
    private Unbinder unbinder;


    /**
     * One Gson instance per card, used to parse the JSON arrays held in item.title by the
     * horizontal list types.
     */
    GsonBuilder gsonBuilder = new GsonBuilder();
   Gson gson = gsonBuilder.create();

    /**
     * Accepts a string only when it passes three checks in turn: java.net.URL must parse it, so it
     * needs a known protocol; URLUtil.isValidUrl must accept it; and the whole string must match
     * Patterns.WEB_URL. A string without a scheme fails the first check and lands in the catch,
     * and any failed check returns false.
     */
    private static boolean isWebUrl(String string) {
        try {
            new URL(string);
            if (URLUtil.isValidUrl(string)) {
                // matches() requires the pattern to cover the entire string, so extra text after
                // the address makes the result false.
                return Patterns.WEB_URL.matcher(string).matches();
            }
        } catch (MalformedURLException ignored) {
        }
        return false;
    }

    /**
     * The view fields below are assigned by findViewById in bind; a field is null when the
     * inflated layout has no view with that id.
     */
    public RelativeLayout background;

    public TextView title;

    public TextView date;

    public ClimaVer weather;

    public RecyclerView postList;

    public TextView city;

    public TextView category;
    public ImageView image;

    public Button moreButton;

    public TextView dataText;

    public ImageView videoImage;
    public TextView bodyText;

    public TextView type;

    public CardView clickCard;


    /**
     * Only stores the entry; no view work happens until bind.
     */
    public PostCard(ItemData item) {
        this.item = item;
    }

    /**
     * Strips leading and trailing newline characters in place and returns the same builder, so
     * spans on the remaining text move with it. It counts the newlines on a String copy and then
     * deletes that many from each end. Example: "\n\nHola\n" gives trimStart 2 and trimEnd 1,
     * leaving "Hola". For text made only of newlines, the first loop consumes everything, trimEnd
     * stays 0 and the result is empty.
     */
    @SuppressLint("RestrictedApi")
    private static SpannableStringBuilder trimNewlines(
            SpannableStringBuilder spannable) {
        // A null builder fails here rather than inside the loops; the annotation above silences
        // the restricted-API warning for this support-library helper.
        Preconditions.checkNotNull(spannable);
        String content = spannable.toString();
        int trimStart = 0;
        while (content.length() > 0 && content.startsWith("\n")) {
            content = content.substring(1);
            trimStart += 1;
        }

        int trimEnd = 0;
        while (content.length() > 0 && content.endsWith("\n")) {
            content = content.substring(0, content.length() - 1);
            trimEnd += 1;
        }

        // The start is deleted first, so the end range is computed from the shortened length; that
        // is why trimEnd is kept as a count rather than as an index into the original text.
        spannable.delete(0, trimStart);
        spannable.delete(spannable.length() - trimEnd, spannable.length());
        return spannable;
    }

    /**
     * Can be called before bind; the null check skips unbinding when no binding was made.
     */
    @Override
    public void unbind() {
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Wires the inflated root for this entry. The layout params cast requires the root to sit in a
     * RecyclerView using StaggeredGridLayoutManager, or a ClassCastException is thrown. The type
     * checks are separate ifs, but they compare item.type with distinct strings, so only one
     * branch runs per call; a type with no branch gets only the view lookups and the span setting.
     */
    @Override
    public void bind(final View root) {
        // Keeps the returned Unbinder for unbind; the view fields are then assigned explicitly by
        // the findViewById calls below.
        unbinder = ButterKnife.bind(this, root);


        // Read before the type branches so the span setting applies to every type.
        final StaggeredGridLayoutManager.LayoutParams layoutParams =
                (StaggeredGridLayoutManager.LayoutParams) root.getLayoutParams();

        title = (TextView) root.findViewById(R.id.titulo);

        image = (ImageView) root.findViewById(R.id.imagen);
        city = (TextView) root.findViewById(R.id.ciudad);
        type = (TextView) root.findViewById(R.id.type);
        weather = (ClimaVer) root.findViewById(R.id.fechas);
        postList = (RecyclerView) root.findViewById(R.id.post_list);
        clickCard = (CardView) root.findViewById(R.id.click);
        background = (RelativeLayout) root.findViewById(R.id.bgs);
        date = (TextView) root.findViewById(R.id.fecha);
        category = (TextView) root.findViewById(R.id.cat);
        moreButton = (Button) root.findViewById(R.id.mas);
        bodyText = (TextView) root.findViewById(R.id.texto);
        dataText = (TextView) root.findViewById(R.id.datos);
        videoImage = (ImageView) root.findViewById(R.id.video);


        // "lista" entries take the full row width across all grid columns; any other layout value
        // occupies one column. The false branch matters because a recycled view can still carry
        // the full-span flag from an earlier entry.
        if (item.layout.equals("lista")) {
            layoutParams.setFullSpan(true);
        } else {
            layoutParams.setFullSpan(false);
        }
        if (item.type.equals("anuncio")) {
            bindAd();
        }
        // The amount comes from item.title with a leading dollar sign, so a title of "350"
        // displays as "$350".
        if (item.type.equals("dolar")) {
            dataText.setText("$" + item.title);
        }
        if (item.type.equals("horoscopo")) {
            setupHoroscope();
        }
        // Video cards set up the title and thumbnail first, then make the whole card open the
        // player.
        if (item.type.equals("videos")) {
            setupVideo();

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The extracted id is saved under the "VIDEOID" key before VideoPlay starts,
                    // so the value is already stored in AppConfig when that activity runs.
                    AppConfig.getInstance().save(v.getContext(), VideoFragment.extractYoutubeId(item.link), "VIDEOID");
                    Intent dialogIntent = new Intent(v.getContext(), VideoPlay.class);
                    v.getContext().startActivity(dialogIntent);

                }
            });
        }
        // "textoli" and "textoblockquote" use the same binder; they differ only in the layout that
        // getLayoutId picks for them.
        if (item.type.equals("textoli")) {
            setupBlockquoteLinks();
        }
        if (item.type.equals("textoblockquote")) {
            setupBlockquoteLinks();
        }
        if (item.type.equals("texto")) {
            setupTextLinks();
        }


        // RecyclerView shows nothing without a layout manager, so each horizontal type sets a
        // horizontal LinearLayoutManager on postList here before its setup method attaches the
        // adapter.
        if (item.type.equals("tapas")) {
            LinearLayoutManager horizontalLayoutManager
                    = new LinearLayoutManager(root.getContext());
            horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            postList.setLayoutManager(horizontalLayoutManager);

            setupTapas();
        }
        if (item.type.equals("imagen")) {
            bindImage();

            // instanceof is false for null, so image cards without a link are hidden entirely.
            if (item.link instanceof String) {
                root.setVisibility(View.VISIBLE);
            } else {
                root.setVisibility(View.GONE);
            }

            // The listener is chosen once per bind from the title. When the title is the string
            // "null", the viewer gets item.link, or a toast appears if link is null; otherwise it
            // gets item.image with the title as caption. Both listeners cast the context to
            // TuRadioInfo, so the card must live in that activity.
            root.setOnClickListener(item.title.equals("null") ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (item.link instanceof String) {
                        ImageViewer imgH = new ImageViewer((TuRadioInfo) root.getContext());
                        imgH.show(item.link, item.title);
                    } else {
                        Toast.makeText(root.getContext(), "ERROR!Imagen no Disponible.", Toast.LENGTH_LONG).show();
                    }
                }
            } : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageViewer imgH = new ImageViewer((TuRadioInfo) root.getContext());
                    imgH.show(item.image, item.title);
                }
            });

        }
        if (item.type.equals("twitter")) {
            LinearLayoutManager horizontalLayoutManager
                    = new LinearLayoutManager(root.getContext());
            horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            postList.setLayoutManager(horizontalLayoutManager);

            setupTwitter();
        }
        // The three news types share one click action, which opens NoticiaFragment with item.link
        // through FragmentLauncher; "cnoticias" differs only by binding through bindDarkNews.
        if (item.type.equals("cnoticias")) {
            bindDarkNews();
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentLauncher fragmentLauncher = new FragmentLauncher((TuRadioInfo) v.getContext());
                    fragmentLauncher.launch(new NoticiaFragment(), item.link, true);
                }
            });

        }
        if (item.type.equals("gnoticias")) {
            bindNews();
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentLauncher fragmentLauncher = new FragmentLauncher((TuRadioInfo) v.getContext());
                    fragmentLauncher.launch(new NoticiaFragment(), item.link, true);
                }
            });

        }
        if (item.type.equals("noticias")) {
            bindNews();
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentLauncher fragmentLauncher = new FragmentLauncher((TuRadioInfo) v.getContext());
                    fragmentLauncher.launch(new NoticiaFragment(), item.link, true);
                }
            });

        }
        if (item.type.equals("hnoticias")) {
            LinearLayoutManager horizontalLayoutManager
                    = new LinearLayoutManager(root.getContext());
            horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            postList.setLayoutManager(horizontalLayoutManager);

            setupHorizontalNews();
        }
        if (item.type.equals("galerias")) {
            LinearLayoutManager horizontalLayoutManager
                    = new LinearLayoutManager(root.getContext());

            horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            postList.setLayoutManager(horizontalLayoutManager);
            // The "COLOR" config value must be a string Color.parseColor understands, such as
            // "#RRGGBB"; otherwise parseColor throws IllegalArgumentException and binding stops
            // here.
            background.setBackgroundColor(android.graphics.Color.parseColor(AppConfig.getInstance().getValue(root.getContext(), "COLOR")));
            setupGallery();
        }
        // Weather cards bind through showWeather, which uses moreButton, city, weather and type
        // from the clima layout.
        if (item.type.equals("clima")) {
            showWeather();
        }


    }


    /**
     * Maps the type and layout pair to a layout resource by testing each type together with layout
     * "lista" in turn. Any other combination, including every non-"lista" layout, falls through to
     * the default news layout at the end. The four horizontal list types share one layout that
     * holds post_list, and bind relies on the chosen layout containing the views its branch uses.
     */
    @Override
    public int getLayoutId() {
        if (item.type.equals("noticias") && item.layout.equals("lista")) {
            return R.layout.aaa_listado_b_ui;
        }
        if (item.type.equals("anuncio") && item.layout.equals("lista")) {
            return R.layout.aaa_anuncio;
        }
        if (item.type.equals("imagen") && item.layout.equals("lista")) {
            return R.layout.a_imagen_unica;
        }
        if (item.type.equals("textoli") && item.layout.equals("lista")) {
            return R.layout.aaa_mix_txt_li;
        }
        if (item.type.equals("textoblockquote") && item.layout.equals("lista")) {
            return R.layout.aaa_mix_txt_blockquote;
        }
        if (item.type.equals("texto") && item.layout.equals("lista")) {
            return R.layout.link_item_texto;
        }
        if (item.type.equals("horoscopo") && item.layout.equals("lista")) {
            return R.layout.a_horoscopo_epo;
        }
        if (item.type.equals("videos") && item.layout.equals("lista")) {
            return R.layout.a_videos_remix_add;
        }
        if (item.type.equals("dolar") && item.layout.equals("lista")) {
            return R.layout.a_tipo_dolar;
        }
        if (item.type.equals("tapas") && item.layout.equals("lista")) {
            return R.layout.aa_horizontal;
        }
        if (item.type.equals("twitter") && item.layout.equals("lista")) {
            return R.layout.aa_horizontal;
        }
        if (item.type.equals("hnoticias") && item.layout.equals("lista")) {
            return R.layout.aa_horizontal;
        }
        if (item.type.equals("galerias") && item.layout.equals("lista")) {
            return R.layout.aa_horizontal;
        }
        if (item.type.equals("cnoticias") && item.layout.equals("lista")) {
            return R.layout.aaa_listado_negro_ui;
        }
        if (item.type.equals("clima") && item.layout.equals("lista")) {
            return R.layout.aa_clima;
        }
        if (item.type.equals("gnoticias") && item.layout.equals("lista")) {
            return R.layout.bb_mix_notidias_dos_g;
        }
        // This pair has an empty body, so "noticias" with "uno" also reaches the default return.
        if (item.type.equals("noticias") && item.layout.equals("uno")) {

        }
        return R.layout.bb_mix_notidias_dos;

    }

    /**
     * Loads item.image into the ad image. When item.extra is not empty, the image also becomes
     * clickable and opens extra as a URL, but only if isWebUrl accepts it, so an invalid extra
     * makes taps do nothing.
     */
    void bindAd() {
        if (!item.extra.equals("")) {

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isWebUrl(item.extra)) {
                        Intent openURL = new Intent(android.content.Intent.ACTION_VIEW);
                        openURL.setData(Uri.parse(item.extra));
                        v.getContext().startActivity(openURL);
                    }


                }
            });

        }
        // The image loads whether or not extra is set, so an ad without a link still shows its
        // picture.
        Glide.with(image.getContext()).load(item.image).into(image);
    }

    /**
     * Muestra el clima y su pronóstico.
     */

    void showWeather() {


        // Fills the header from item.title, item.image (shown in the ClimaVer view) and item.link,
        // then builds a bottom sheet holding one row per forecast entry; moreButton only shows
        // that sheet. The dialog here is a local that shadows the static field, and the click
        // listener below captures this local one.
        city.setText("El Clima en " + item.title);
        BottomSheetDialog sheetDialog = new BottomSheetDialog(moreButton.getContext());

        // The moreButton context inflates both the sheet and its rows, so the clima layout must
        // provide that button.
        final LayoutInflater inflater = (LayoutInflater) moreButton.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.interfaces_api, null);


        LinearLayout layout = (LinearLayout) v.findViewById(R.id.customOptionLL);


            // These header values are set before the JSON parsing, so a parse failure below does
            // not affect them.
            weather.setText(item.image);
             type.setText(item.link);
        try {


            // item.extra must be a JSON array of objects, each with "estado", "icono", "dia",
            // "max" and "min" strings; getString throws JSONException for a missing key, which
            // jumps to the catch. The parsed array goes into a static field.
            forecastArray = new JSONArray(item.extra);


            // Each entry inflates its own row view and appends it to customOptionLL in array
            // order.
            for (int i = 0; i < forecastArray.length(); i++) {
                JSONObject forecast = forecastArray.getJSONObject(i);

               final LayoutInflater inflaterForecast = (LayoutInflater) moreButton.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View forecastView = inflaterForecast.inflate(R.layout.aa_clima_for, null);

                ClimaVer fecha = (ClimaVer)forecastView.findViewById(R.id.fechas);
                TextView stateView = (TextView)forecastView.findViewById(R.id.type);
                TextView max = (TextView)forecastView.findViewById(R.id.max);
                TextView min = (TextView)forecastView.findViewById(R.id.min);

                stateView.setText(forecast.getString("estado"));
                // Html.fromHtml with flags exists from API 24 (N); older devices use the
                // single-argument form. Both branches render the icon, day, max and min as HTML,
                // so entities in the JSON values are decoded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fecha.setText(Html.fromHtml(forecast.getString("icono") + " " + forecast.getString("dia"),Html.FROM_HTML_MODE_LEGACY));
                    max.setText(Html.fromHtml("" + forecast.getString("max"),Html.FROM_HTML_MODE_LEGACY));
                    min.setText(Html.fromHtml("" + forecast.getString("min"),Html.FROM_HTML_MODE_LEGACY));
                }else {
                    min.setText(Html.fromHtml("" + forecast.getString("min")));
                    max.setText(Html.fromHtml("" + forecast.getString("max")));
                    fecha.setText(Html.fromHtml(forecast.getString("icono") + " " + forecast.getString("dia")));
                }



                layout.addView(forecastView);

                }
            sheetDialog.setContentView(v);



            } catch (JSONException je) {
                je.printStackTrace();
            }




       moreButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v2) {


                                              // Each tap shows the same dialog that was built
                                              // during bind, so reopening it keeps the rows
                                              // created then.
                                              sheetDialog.show();


                                          }
                                      });




    }

    /**
     * Static and written by each showWeather call, so it holds the forecast of the most recently
     * bound weather card across all instances.
     */
    static JSONArray forecastArray;


    /**
     * item.title is a JSON array whose elements Gson maps to ItemEntry. Arrays.asList wraps that
     * array in a fixed-size list, which ItemAdapter receives.
     */
    void setupGallery() {
        List<ItemEntry> mediaFeed = new ArrayList<>();


        mediaFeed = Arrays.asList(gson.fromJson(item.title, ItemEntry[].class));

        galleryAdapter = new ItemAdapter(mediaFeed);
        postList.setAdapter(galleryAdapter);


    }

    /**
     * Same parse as the gallery, feeding NewsAdapter for the horizontal news strip.
     */
    void setupHorizontalNews() {
        List<ItemEntry> mediaFeed = new ArrayList<>();


        mediaFeed = Arrays.asList(gson.fromJson(item.title, ItemEntry[].class));

        newsAdapter = new NewsAdapter(mediaFeed);
        postList.setAdapter(newsAdapter);


    }

    /**
     * Shows the sign name from item.title. Each card tap builds a new bottom sheet with the title
     * as a heading, followed by item.image rendered as HTML. item.link supplies the sign part of
     * the image URL, and the pimg drawable shows while loading and on failure.
     */
    void setupHoroscope() {

        type.setText(item.title);


        clickCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final LayoutInflater inflater = (LayoutInflater) clickCard.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // The new dialog and its text view go into static fields, so they refer to the
                // last sheet opened from any horoscope card.
                sheetDialog = new BottomSheetDialog(clickCard.getContext());
                final View sheetView = inflater.inflate(R.layout.opciones_pieh, null);
                dialogText = (TextView) sheetView.findViewById(R.id.texto);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    dialogText.setText(Html.fromHtml("<h1>"+item.title+"</h1>"+item.image, Html.FROM_HTML_MODE_LEGACY));
                }else {
                    dialogText.setText(Html.fromHtml("<h1>"+item.title+"</h1>"+item.image));
                }

                sheetDialog.setContentView(sheetView);

                sheetDialog.show();


            }
        });

        // The placeholder and error drawables are set on the request before into, which starts the
        // load.
        DrawableTypeRequest<String> request = Glide.with(image.getContext())
                .load("https://cdnproxy.app-host.example/activos/horoscopo/signo" + item.link + ".png");
        request.placeholder(R.drawable.pimg);
        request.error(R.drawable.pimg);
        request.into(image);

    }

    /**
     * Static and shared like sheetDialog; written each time a horoscope sheet opens.
     */
    private static TextView dialogText;


    /**
     * Renders the HTML text and replaces its links with bold spans that ask before
     * opening the URL in an external application.
     */
    void setupTextLinks() {


        // The image getter resolves img tags for bodyText. The leading and trailing newlines that
        // fromHtml adds around block tags are then trimmed.
        Html.ImageGetter imgGetter = new HtmlImageGetter(bodyText.getContext(), bodyText);
        CharSequence sequence = Html.fromHtml(item.title, imgGetter, null);

        SpannableStringBuilder strBuilder = trimNewlines(new SpannableStringBuilder(sequence));

        // Each URLSpan is replaced by a ClickableSpan over the same range and flags, plus a bold
        // style. Removing the URLSpan keeps LinkMovementMethod from firing its own onClick, which
        // would open the link at once without the dialog.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (final URLSpan span : urls) {

            int start = strBuilder.getSpanStart(span);
            int end = strBuilder.getSpanEnd(span);
            int flags = strBuilder.getSpanFlags(span);
            ClickableSpan clickable = new ClickableSpan() {
                public void onClick(View view) {
                    // Links that fail isWebUrl do nothing when tapped.
                    if (isWebUrl(span.getURL())) {

                        final AlertDialog confirmDialog = new AlertDialog.Builder(bodyText.getContext()).create();
                        final LayoutInflater inflater = (LayoutInflater) bodyText.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View v = inflater.inflate(R.layout.alerta_acciones, null);

                        final Button bgNo = (Button) v.findViewById(R.id.Btncancelar);
                        TextView tituloDialog = (TextView) v.findViewById(R.id.datos);
                        tituloDialog.setText("¿Abrir esta URL en una aplicación Externa?");
                        final Button bgYes = (Button) v.findViewById(R.id.Btneliminar);
                        bgYes.setText("ABRIR URL");

                        confirmDialog.setView(v);
                        confirmDialog.show();


                        bgYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v2) {
                                confirmDialog.dismiss();


                                // EXTRA_APPLICATION_ID with this package name lets a browser reuse
                                // one window for links from this app. A missing handler raises
                                // ActivityNotFoundException, which is reported with a toast and a
                                // warning log.
                                Uri urlToLoad = Uri.parse(span.getURL());

                                Intent intent = new Intent(Intent.ACTION_VIEW, urlToLoad);
                                intent.putExtra(Browser.EXTRA_APPLICATION_ID,
                                        bodyText.getContext().getPackageName());
                                try {
                                    bodyText.getContext().startActivity(intent);
                                } catch (ActivityNotFoundException ex) {

                                    Toast.makeText(bodyText.getContext(), "Error al Abrir, " + intent.toString(), Toast.LENGTH_SHORT).show();
                                    Log.w("URLSpan", "Error al Abrir, " + intent.toString());

                                }



                            }
                        });

                        // Cancel only closes the dialog; nothing is opened.
                        bgNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v2) {
                                confirmDialog.dismiss();


                            }
                                                });

                    }
                }

            };

            // Start, end and flags are read before removeSpan, because the span's position can no
            // longer be queried once it is removed.
            strBuilder.setSpan(clickable, start, end, flags);

            strBuilder.removeSpan(span);
            strBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The SPANNABLE buffer type makes the TextView keep the text as a Spannable, so the
        // replaced spans stay attached.
        bodyText.setText(strBuilder, TextView.BufferType.SPANNABLE);
        // fontSizeLevel 1 picks the 22 dimension, 2 picks the 26 one, and any other value, 0
        // included, picks 19. getDimension returns pixels, hence COMPLEX_UNIT_PX, so the size is
        // not scaled a second time.
        if(TuRadioInfo.fontSizeLevel == 1){
            bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyText.getContext().getResources().getDimension(R.dimen._22font_mdp));
        }else if(TuRadioInfo.fontSizeLevel == 2){
            bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyText.getContext().getResources().getDimension(R.dimen._26font_mdp));
        }else {
            bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyText.getContext().getResources().getDimension(R.dimen._19font_mdp));
        }
        // The link colour follows the same "COLOR" config value as the gallery background. The
        // movement method is what lets the ClickableSpans receive taps.
        bodyText.setLinkTextColor(Color.parseColor(AppConfig.getInstance().getValue(bodyText.getContext(), "COLOR")));
        bodyText.setMovementMethod(LinkMovementMethod.getInstance());


    }

    /**
     * Same steps as setupTextLinks, applied to the list and blockquote text types: the same HTML
     * rendering, link confirmation dialog and font-size rule.
     */
    void setupBlockquoteLinks() {


        Html.ImageGetter imgGetter = new HtmlImageGetter(bodyText.getContext(), bodyText);
        CharSequence sequence = Html.fromHtml(item.title, imgGetter, null);

        SpannableStringBuilder strBuilder = trimNewlines(new SpannableStringBuilder(sequence));

        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (final URLSpan span : urls) {

            int start = strBuilder.getSpanStart(span);
            int end = strBuilder.getSpanEnd(span);
            int flags = strBuilder.getSpanFlags(span);
            ClickableSpan clickable = new ClickableSpan() {
                public void onClick(View view) {
                    if (isWebUrl(span.getURL())) {

                        final AlertDialog confirmDialog = new AlertDialog.Builder(bodyText.getContext()).create();
                        final LayoutInflater inflater = (LayoutInflater) bodyText.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View v = inflater.inflate(R.layout.alerta_acciones, null);

                        final Button bgNo = (Button) v.findViewById(R.id.Btncancelar);
                        TextView tituloDialog = (TextView) v.findViewById(R.id.datos);
                        tituloDialog.setText("¿Abrir esta URL en una aplicación Externa?");
                        final Button bgYes = (Button) v.findViewById(R.id.Btneliminar);
                        bgYes.setText("ABRIR URL");

                        confirmDialog.setView(v);
                        confirmDialog.show();


                        bgYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v2) {
                                confirmDialog.dismiss();


                                Uri urlToLoad = Uri.parse(span.getURL());

                                Intent intent = new Intent(Intent.ACTION_VIEW, urlToLoad);
                                intent.putExtra(Browser.EXTRA_APPLICATION_ID,
                                        bodyText.getContext().getPackageName());
                                try {
                                    bodyText.getContext().startActivity(intent);
                                } catch (ActivityNotFoundException ex) {

                                    Toast.makeText(bodyText.getContext(), "Error al Abrir, " + intent.toString(), Toast.LENGTH_SHORT).show();
                                    Log.w("URLSpan", "Error al Abrir, " + intent.toString());

                                }



                            }
                        });

                        bgNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v2) {
                                confirmDialog.dismiss();


                            }
                        });

                    }
                }

            };

            strBuilder.setSpan(clickable, start, end, flags);

            strBuilder.removeSpan(span);
            strBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        bodyText.setText(strBuilder, TextView.BufferType.SPANNABLE);

        if(TuRadioInfo.fontSizeLevel == 1){
            bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyText.getContext().getResources().getDimension(R.dimen._22font_mdp));
        }else if(TuRadioInfo.fontSizeLevel == 2){
            bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyText.getContext().getResources().getDimension(R.dimen._26font_mdp));
        }else {
            bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyText.getContext().getResources().getDimension(R.dimen._19font_mdp));
        }
        bodyText.setLinkTextColor(Color.parseColor(AppConfig.getInstance().getValue(bodyText.getContext(), "COLOR")));
        bodyText.setMovementMethod(LinkMovementMethod.getInstance());



    }

    /**
     * Shows item.title as a caption unless it is the literal string "null". The picture is loaded
     * from item.link rather than item.image, with ierror shown if the load fails.
     */
    void bindImage() {


        if(item.title.equals("null")){
            category.setVisibility(View.GONE);
        }else {
            category.setVisibility(View.VISIBLE);
            category.setText(item.title);

        }

        DrawableTypeRequest<String> request = Glide.with(image.getContext())
                .load(item.link);
        request.error(R.drawable.ierror);
        request.into(image);


    }

    /**
     * Noticia.
     */
    void bindNews() {


        // item.extra is shown as the date text. Color, category and video are compared with the
        // literal string "null" to skip or hide them; a real null field throws
        // NullPointerException, which is caught and logged so the rest of the binding still runs.
        title.setText(item.title);

        date.setText(item.extra);
        category.setText(item.category);
        try {
            if (!item.color.equals("null"))
                category.setBackgroundColor(Color.parseColor(item.color));

        } catch (NullPointerException ignored) {
            Log.d("COLOR", "EE");
        }

        try {
            if (item.category.equals("null"))
                category.setVisibility(View.GONE);
            else
                category.setVisibility(View.VISIBLE);

        } catch (NullPointerException eex) {
            Log.d("eee", "EE");
        }

        try {
            // videoImage marks entries that have a video; it is hidden when item.video is "null".
            if (item.video.equals("null"))
                videoImage.setVisibility(View.GONE);
            else
                videoImage.setVisibility(View.VISIBLE);

        } catch (NullPointerException eex) {
            Log.d("eee", "VIDEO");
        }


        DrawableTypeRequest<String> request = Glide.with(image.getContext())
                .load(item.image);
        request.error(R.drawable.ierror);
        request.into(image);

    }

    /**
     * Noticia oscura.
     */
    void bindDarkNews() {


        // Same binding as bindNews, except that the title is forced to white for the dark layout.
        title.setText(item.title);

        date.setText(item.extra);
        category.setText(item.category);
        title.setTextColor(Color.WHITE);
        try {
            if (!item.color.equals("null"))
                category.setBackgroundColor(Color.parseColor(item.color));
        } catch (NullPointerException eee) {
            Log.d("COLOR", "EE");
        }

        try {
            if (item.category.equals("null"))
                category.setVisibility(View.GONE);
            else
                category.setVisibility(View.VISIBLE);
        } catch (NullPointerException eex) {
            Log.d("eee", "EE");
        }

        try {
            if (item.video.equals("null"))
                videoImage.setVisibility(View.GONE);
            else
                videoImage.setVisibility(View.VISIBLE);

        } catch (NullPointerException eex) {
            Log.d("eee", "VIDEO");
        }


        DrawableTypeRequest<String> request = Glide.with(image.getContext())
                .load(item.image);
        request.error(R.drawable.ierror);
        request.into(image);

    }

    /**
     * Obtiene Tapas.
     */
    void setupTapas() {
        // item.title holds the JSON array of tapas entries; TapasAdapter receives them as a
        // fixed-size list.
        List<ItemEntry> mediaFeed = new ArrayList<>();


        mediaFeed = Arrays.asList(gson.fromJson(item.title, ItemEntry[].class));

        tapasAdapter = new TapasAdapter(mediaFeed);
        postList.setAdapter(tapasAdapter);
    }
    /**
     * Obtíene Timeline.
     */

    void setupTwitter() {
        // Parses the timeline entries from item.title like the other horizontal types, then paints
        // the strip background a fixed blue instead of the config colour.
        List<ItemEntry> mediaFeed = new ArrayList<>();


        mediaFeed = Arrays.asList(gson.fromJson(item.title, ItemEntry[].class));

        twitterAdapter = new TwitterAdapter(mediaFeed);
        postList.setAdapter(twitterAdapter);
        background.setBackgroundColor(Color.parseColor("#50a7e6"));
    }

    /**
     * Obtiene Videos.
     */
    void setupVideo() {
        // Marks the title view as this card's (VideoItem shares the layout); a title reply that
        // comes after the view went to another card is dropped.
        title.setTag(this);

        // The video title is cached in AppConfig under "VT" plus the video id, so id "abc" uses
        // key "VTabc". An empty result is treated as nothing cached yet, so the title is fetched
        // and "CARGANDO..." shows in the meantime.
        if (!AppConfig.getInstance().getValue(title.getContext(), "VT" + VideoFragment.extractYoutubeId(item.link)).equals("")) {

            title.setText(AppConfig.getInstance().getValue(title.getContext(), "VT" + VideoFragment.extractYoutubeId(item.link)));

        } else {



            title.setText("CARGANDO...");


            Mas mediaFetcher = new Mas(title.getContext());

                        mediaFetcher.fetch("https://app-host.example/api/media/yvideo/?v=" + VideoFragment.extractYoutubeId(item.link) + "&format=json",
                    new Mas.FetchCallback() {
                        @Override
                        public void onSuccess(String response) {
                            if (title.getTag() != PostCard.this) return;
                            try {
                                // This first parse only checks that the reply is JSON and shows
                                // the error text if it is not; in that case the second parse below
                                // also fails and just prints its trace.
                                new JSONObject(response);
                            } catch (JSONException je) {
                                title.setText("ERROR!!! Video No Disponible.");
                                je.printStackTrace();
                            }


                            try {

                                JSONObject feedObject = new JSONObject(response);
                                // A reply without a "title" key shows the unavailable message. One
                                // with it is cached under the same "VT" key read above, so later
                                // binds of this video skip the network call.
                                if (feedObject.has("title")) {
                                    String videoTitle = feedObject.getString("title");


                                    AppConfig.getInstance().save(title.getContext(), videoTitle, "VT" + VideoFragment.extractYoutubeId(item.link));
                                    title.setText(videoTitle);
                                } else {
                                    title.setText("ERROR!!! Video No Disponible.");
                                }

                            } catch (JSONException je2) {
                                je2.printStackTrace();

                            }


                        }

                        @Override
                        public void onError(String err) {
                            if (title.getTag() != PostCard.this) return;
                            title.setText("ERROR!!!Al Cargar Video.");
                        }
                    }
            );


        }



        // The thumbnail is requested by video id whether or not the title came from the cache,
        // with the videod drawable shown while loading and on failure.
        DrawableTypeRequest<String> request = Glide.with(image.getContext())
                .load("https://i3.ytimg.com/vi/" + VideoFragment.extractYoutubeId(item.link) + "/hqdefault.jpg");
        request.placeholder(R.drawable.videod);
        request.error(R.drawable.videod);
        request.into(image);
    }

}
