/*
 * Shows one news article followed by cards for the rest of the same list. onCreateView inflates
 * the screen, turns on the up arrow and the options menu, and keeps the activity as context.
 * onActivityCreated then parses the JSON array stored under ARGE. For every row whose id equals
 * the REG_ID value it renders a title, a date and category line, a thumbnail and an HTML body,
 * then adds a header and one clickable card for each other row, all into the activity's
 * customOptionLL layout. A card opens another NewsDetailFragment for its id, the thumbnail opens
 * in ImageViewer, and the menu offers back or sharing a link that ends in REG_ID.
 */
package app.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.AppConfig;
import api.FragmentLauncher;
import api.ImageViewer;

import aplicacion.TuRadioInfo;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.turadioinfo.app252044radiooasis.R;

import componentes.galerias.models.GalleryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utilidades.html.HtmlCallback;
import utilidades.html.HtmlLinkSpan;
import utilidades.html.HtmlTextView;

/**
 IDSA Noticias Detalles
 */
public class NewsDetailFragment extends Fragment {
    Context context;
    private TextView typeView;
    private ImageView imageView;

    private TextView dateView;
    private ImageView articleImage;
    private TextView valueView;
    private LinearLayout contentLayout;

    private JSONArray response = new JSONArray();
    private JSONObject data = new JSONObject();
    ArrayList<GalleryItem> gi = new ArrayList<>();
    private JSONObject appConfig = new JSONObject();

    /**
     * context is set here from the hosting activity, before onActivityCreated, which needs it for
     * every inflation, config lookup and Glide call; setHasOptionsMenu makes onCreateOptionsMenu
     * run for this fragment.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.interfaces_api, container, false);
        // Agregar el toolbar
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        context = getActivity();
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance across configuration changes; onCreateView and
        // onActivityCreated still run again for the new activity and reassign context and
        // contentLayout.
        setRetainInstance(true);
        // Looked up through the activity rather than rootView, so every view below is appended to
        // whatever customOptionLL the activity hierarchy holds; nothing is removed from it first.
        contentLayout = getActivity().findViewById(R.id.customOptionLL);
        // Captar preferencias
        getActivity().getSharedPreferences("COMP_RI", Context.MODE_PRIVATE);
        TuRadioInfo.toolbar.setTitle("NOTICIAS");
        TuRadioInfo.toolbar.setSubtitle("ARGENTINA");
        // Declared outside the first try so the related list below walks the same parsed array;
        // it stays empty when ARGE is missing or does not parse.
        JSONArray jsonArray = new JSONArray();
            // Any JSONException here, from parsing ARGE or from a row missing a key, ends the
            // whole article lookup; views already added to contentLayout stay.
            try {
                // Buscar la noticia seleccionada
                jsonArray = new JSONArray(AppConfig.getInstance().getValue(context, "ARGE"));
                // Every row whose id matches REG_ID is rendered, so a repeated id shows the
                // article twice and no match shows only the related list below.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject row = jsonArray.getJSONObject(i);
                    if (row.getString("id").equals(AppConfig.getInstance().getValue(context, "REG_ID"))) {
                        String titulo = row.getString("titulo");
                        TextView textView = new TextView(getActivity());
                        textView.setTextColor(Color.parseColor("#2A2A2A"));
                        textView.setText(Html.fromHtml(titulo));
                        textView.setTextSize(23);
                        textView.setPadding(10, 1, 1, 10);
                        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                        // The activity title gets the raw titulo string, while textView shows the
                        // same string parsed as HTML.
                        getActivity().setTitle(titulo);
                        // Colocar supertexto
                        TextView supertexto = new TextView(context);
                        supertexto.setTextColor(Color.parseColor("#747474"));
                        supertexto.setPadding(10, 1, 1, 10);
                        supertexto.setTextSize(14f);
                        // For fecha F and categoria C the HTML is "F /<b> C</b>", shown as "F / C"
                        // with C in bold.
                        String superconf = " /<b> "+row.getString("categoria")+"</b>";
                        supertexto.setText(Html.fromHtml(row.getString("fecha")+superconf));
                        String  chars = "";
                        HtmlTextView htmlTextView = new HtmlTextView(context);
                        htmlTextView.setDrawTableLinkSpan(new HtmlLinkSpan());
                        htmlTextView.setLinkTextColor(Color.BLACK);
                        htmlTextView.setTextColor(Color.parseColor("#2A2A2A"));
                        htmlTextView.setPadding(20, 20, 20, 20);
                        // The bold read-more link points at the row's url; it is what replaces the
                        // word "chars" in the body next.
                        chars = "<b> <a href=\""+row.getString("url")+"\" target=\"_blank\">Leer Más...</a></b> ";
                        String cleanString = row.getString("cuerpo");
                            // Each literal "chars" in cuerpo becomes the link, then every { and }
                            // is stripped; "Hola chars {x}" ends as "Hola <b> <a ...>Leer
                            // Más...</a></b>  x".
                            cleanString = cleanString.replace ("chars", chars);
                                cleanString = cleanString.replaceAll("[{}]", "");
                        htmlTextView.setTextSize(18f);
                        htmlTextView.setHtml(cleanString, new HtmlCallback(htmlTextView));
                        // Imagen Miniatura
                        LayoutInflater miniatura = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View u = miniatura.inflate(R.layout.aa_ri_imagenapi, null);
                        articleImage = u.findViewById(R.id.imagen);
                        // Se vacia el arreglo de la galería
                        gi.clear();
                        // Proceder a Dibujar Imagen Miniatura
                        articleImage.setOnClickListener(new View.OnClickListener() {
                            // row is declared inside the loop body and never reassigned, which
                            // lets this handler capture it; the image URL is read again at click
                            // time, and a JSONException only prints the stack trace.
                            @Override
                            public void onClick(View v) {
                                try {
                                    new ImageViewer((TuRadioInfo) context).show(row.getString("imagen"), "null");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Cargar Imagen
                        DrawableTypeRequest<String> ig = Glide.with(context).load(row.getString("imagen"));
                        ig.error(R.drawable.ierror);
                        ig.into(articleImage);
                        // The addView order is the screen order: title, date and category line,
                        // thumbnail, body.
                        contentLayout.addView(textView);
                        contentLayout.addView(supertexto);
                        contentLayout.addView(u);
                        contentLayout.addView(htmlTextView);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        // The header is added even when jsonArray stayed empty, leaving "MÁS EN ARGENTINA" with no
        // cards under it.
        try {
            LayoutInflater miniatura = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View u = miniatura.inflate(R.layout.a_tipo_h1, null);
            typeView = u.findViewById(R.id.type);
            typeView.setText("MÁS EN ARGENTINA");
            typeView.setBackgroundColor(Color.parseColor("#0099CC"));
            contentLayout.addView(u);
                // Walks the array parsed above; with three rows and the second matching REG_ID,
                // cards are made for the first and third.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject row = jsonArray.getJSONObject(i);
                    if (!row.getString("id").equals(AppConfig.getInstance().getValue(context, "REG_ID"))) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v = inflater.inflate(R.layout.ui_aaa_listado_ok, null);
                    // These fields are overwritten on each pass, so after the loop they refer only
                    // to the last card's views.
                    imageView = v.findViewById(R.id.img);
                    typeView = v.findViewById(R.id.type);
                    dateView = v.findViewById(R.id.fecha);
                    valueView = v.findViewById(R.id.valor);
                    // Agregar el contenido
                        typeView.setText(row.getString("titulo"));
                        dateView.setText(row.getString("fecha"));
                        valueView.setVisibility(View.GONE);
                    // Cargar Imagen
                    DrawableTypeRequest<String> ig = Glide.with(context).load(row.getString("imagen"));
                    ig.error(R.drawable.ierror);
                    ig.into(imageView);
                    // Colocar el evento en la posicion
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                new FragmentLauncher ((TuRadioInfo) context).launch(new NewsDetailFragment(), row.getString("id"),  true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    contentLayout.addView(v);
                }
            }
        } catch (JSONException e) {
            // A JSONException on any row stops the list there; cards added before it remain.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so items from the previous screen's menu don't stay beside the idsa
        // entries.
        menu.clear();
        inflater.inflate(R.menu.idsa, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            // Every item except home starts the share chooser; the shared link ends with REG_ID,
            // the same value that chose the article shown.
            int id = item.getItemId();
            if (id== android.R.id.home) {
                getActivity().onBackPressed();
            } else {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                String data = "http://" + AppConfig.getInstance().getValue(context, "CLIENTE") + ".sitio-ejemplo.example/argentina/" + AppConfig.getInstance().getValue(context, "REG_ID");
                // Compartir en redes Sociales
                share.putExtra(Intent.EXTRA_SUBJECT, "Noticia");
                share.putExtra(Intent.EXTRA_TEXT,data);
                startActivity(Intent.createChooser(share, "Compartir"));
            }
        return super.onOptionsItemSelected(item);
    }
}
