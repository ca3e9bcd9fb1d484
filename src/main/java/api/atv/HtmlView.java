/*
 * Renders a jsoup element as a styled text block inside a vertical LinearLayout. buildView creates
 * the text view, applies defaults, applies a line limit, and maps a handful of inline CSS
 * properties read by parseStyle onto the view. If the element has text, setText renders its HTML
 * with Html.fromHtml, trims newlines at both ends, and swaps each URL span for a clickable span.
 * Web addresses open in a browser, and any other link is passed to AppConfig.openLink.
 */
package api.atv;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Browser;
import android.support.v4.util.Preconditions;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.AppConfig;

import com.turadioinfo.app252044radiooasis.R;

import fuentes.iconos.Textos;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jsoup.nodes.Element;

public class HtmlView extends ElementView {

    /**
     * Created in buildView; setText uses it, so buildView must run first.
     */
    Textos textView;
    public HtmlView(Context context, Element e) {
        super(context, e);

    }
    /**
     * Looks up a dimen resource by name in the app package. getIdentifier gives 0 when no such
     * resource exists, and the method then returns null.
     */
    public static String getDimenString(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "dimen", context.getApplicationInfo().packageName);


        if (id == 0) {
            return null;
        } else {
            return context.getString(id);
        }
    }
    /**
     * True only if java.net.URL accepts the string, URLUtil judges it valid, and the whole string
     * matches Patterns.WEB_URL.
     */
    private static boolean isWebUrl(String url) {


        boolean isUrl;

        try {
            URL u = new URL(url);

            isUrl = URLUtil.isValidUrl(url) && android.util.Patterns.WEB_URL.matcher(url).matches();

        } catch (MalformedURLException e) {
            isUrl=false;
        }

        return isUrl;
    }
    @SuppressLint("RestrictedApi")
    private static SpannableStringBuilder trimNewlines(SpannableStringBuilder builder) {
        Preconditions.checkNotNull(builder);

        String string = builder.toString();
        int firstNewline = 0;
        int lastNewline = 0;

        while (string.length() > 0 && string.startsWith("\n")) {
            string = string.substring(1);
            firstNewline++;
        }

        while (string.length() > 0 && string.endsWith("\n")) {
            string = string.substring(0, string.length() - 1);
            lastNewline++;
        }

        return builder.delete(0, firstNewline)
                .delete(builder.length() - lastNewline, builder.length());

    }
    @Override
    public void buildView() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        textView= new Textos(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen._16font_mdp));
        // Horizontal padding is converted from 5 dp, while vertical padding is 5 raw pixels.
        textView.setPadding(StyleUtils.dpToPx(getContext(),5),5,StyleUtils.dpToPx(getContext(),5),5);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setLinkTextColor(Color.parseColor("#428bca"));

        if (getElement().hasAttr("line")){
            String line=getElement().attr("line");
            // The line attribute must hold an integer, which caps the number of visible lines.
            textView.setMaxLines(Integer.parseInt(line));
        }
        if (getElement().hasAttr("data")){
            String data=getElement().attr("data");
            String modulo=getElement().attr("modulo");

        }
        if(getElement() != null) {
            // parseStyle runs again for every lookup below. Keys are compared exactly, and they
            // are visited in HashMap order, not the order they appear in the style.
            Set<String> keys = parseStyle(getElement()).keySet();

            for (String clave : keys) {
                if(clave.equals("background-color")){
                    try{
                        // A color string that Color.parseColor rejects falls back to #666666.
                        textView.setBackgroundColor(Color.parseColor(parseStyle(getElement()).get(clave)));
                    } catch (IllegalArgumentException iae){
                        textView.setBackgroundColor(Color.parseColor("#666666"));
                    }
                } else if(clave.equals("text-align")){
                    // Values other than center, left and right leave the gravity unchanged.
                    if (parseStyle(getElement()).get(clave).equals("center")){
                        textView.setGravity(Gravity.CENTER);
                    } else if(parseStyle(getElement()).get(clave).equals("left")) {
                        textView.setGravity(Gravity.LEFT);
                    } else if(parseStyle(getElement()).get(clave).equals("right")) {
                        textView.setGravity(Gravity.RIGHT);
                    }
                } else if(clave.equals("font-weight")){
                    // Only bold and italic are recognised, and italic is accepted under
                    // font-weight.
                    if (parseStyle(getElement()).get(clave).equals("bold")){
                        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    } else if(parseStyle(getElement()).get(clave).equals("italic")) {
                        textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                    }


                } else if(clave.equals("padding")){
                    String p = parseStyle(getElement()).get(clave);
                    if (p!=null){
                        // Only the first value is read, its digits and dots kept and its fraction
                        // dropped; a value with no number leaves the padding as it is. "10px 20px"
                        // gives 10 dp left and right, but 10 raw pixels top and bottom.
                        p=p.trim().split("\\s+")[0].replaceAll("[^\\d.]", "");
                        try {
                            int n = (int) Float.parseFloat(p);
                            textView.setPadding(StyleUtils.dpToPx(getContext(),n),n,
                                    StyleUtils.dpToPx(getContext(),n),n);
                        } catch (NumberFormatException ex){
                            // not a number
                        }

                    }





                } else if(clave.equals("font-size")) {
                    String f = parseStyle(getElement()).get(clave);
                    if (f !=null) {
                        // Digits and dots are kept and used as part of a dimen name. For example,
                        // "18px" looks up _18font_mdp; if that resource is missing, the default
                        // _16font_mdp is used.
                        f = f.replaceAll("[^\\d.]", "");
                        String dimenString = getDimenString("_" + f+"font_mdp",getContext());
                        if(dimenString!= null) {

                            try {

                                // If the dimen text cannot be converted, the size set earlier
                                // stays.
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionConverter.toPixels(dimenString, getResources().getDisplayMetrics()));

                            } catch (NumberFormatException ex){
                                // not a float
                            }
                        }else {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen._16font_mdp));

                        }


                    }

                } else if(clave.equals("color")){

                    try {
                        textView.setTextColor(Color.parseColor(parseStyle(getElement()).get(clave)));
                    } catch (IllegalArgumentException iae){
                        textView.setTextColor(Color.parseColor("#666666"));
                    }
                }else if(clave.equals("border-color")){
                    // The border color fills the background. The stroke is always 4 px of #F3F3F3
                    // with a corner radius of 5.
                    GradientDrawable gd = new GradientDrawable();

                    try {
                        gd.setColor(Color.parseColor(parseStyle(getElement()).get(clave))); // Changes this drawbale to use a single color instead of a gradient
                    } catch (IllegalArgumentException iae){
                        gd.setColor(Color.parseColor("#666666")); // Changes this drawbale to use a single color instead of a gradient

                    }

                    gd.setCornerRadius(5);
                    gd.setStroke(4, Color.parseColor("#F3F3F3"));



                    textView.setBackground(gd);

                }

            }
            // toString gives the element's outer HTML, tag included, so fromHtml also sees its
            // markup. Elements with no text never get their text view added.
            if (!getElement().text().isEmpty()){
                setText(getElement().toString());

            }

        }

    }

    /**
     * Splits the style attribute on ':' and takes each key from the text after the last ';' before
     * a value. For "color:red;font-size:18px", the parts are "color", "red;font-size" and "18px".
     * Index 0 puts color=red, index 1 puts font-size=18px, and index 2 is the last part, so the
     * map is returned. An odd part with no ';' ends parsing early.
     */
    public Map<String,String> parseStyle(Element e){
        Map<String,String> diccionario= new HashMap<String,String>();
        if(e.hasAttr("style") != true ){
            return diccionario;
        } else {
            String[] separated = e.attr("style").split(":");
            if (separated.length>1) {
                for (int i = 0; i < separated.length; i++) {
                    if (i % 2 != 0) {
                        String []validate=separated[i].split(";");
                        if (validate.length==1){
                            return diccionario;
                        }
                        String clave=validate[1].trim();
                        String valor=separated[i+1].split(";")[0];

                        diccionario.put(clave.trim(), valor.trim());
                    } else {
                        if (i+1!=separated.length) {
                            String valor = separated[i + 1].split(";")[0];
                            String []validate=separated[i].split(";");
                            String clave=separated[i].split(";")[validate.length-1].trim();
                            diccionario.put(clave.trim(), valor.trim());
                        }  else {
                            return diccionario;
                        }
                    }

                }
            }
            return diccionario;

        }
    }
/**
 * Puts a ClickableSpan over the same range with the same flags, then removes the URLSpan so only
 * the new handler reacts to taps.
 */
protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span){
    int start = strBuilder.getSpanStart(span);
    int end = strBuilder.getSpanEnd(span);
    int flags = strBuilder.getSpanFlags(span);
    ClickableSpan clickable = new ClickableSpan(){
        @Override
        public void onClick(View view) {
            if (isWebUrl(span.getURL())){
                Uri webpage = Uri.parse(span.getURL());
                Intent in = new Intent(Intent.ACTION_VIEW,webpage);
                // EXTRA_APPLICATION_ID lets the browser reuse a window for links from this app.
                in.putExtra(Browser.EXTRA_APPLICATION_ID, getContext().getPackageName());
                try{
                    getContext().startActivity(in);
                } catch (ActivityNotFoundException e){
                    // If no activity can handle the intent, a short toast shows the intent instead
                    // of crashing.
                    Toast.makeText(getContext(),"Error al Abrir, "+in.toString(),Toast.LENGTH_SHORT).show();

                }

            } else {

                AppConfig.getInstance().openLink(getContext(),span.getURL(),"COMP_REF");

            }
        }
    };
    strBuilder.setSpan(clickable, start, end, flags);
    strBuilder.removeSpan(span);
}
    public void setText(String text){
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        // Passing null for the image getter and tag handler means images are not loaded and
        // unknown tags get no special handling.
        CharSequence sequence = Html.fromHtml(text,null,null);
        SpannableStringBuilder strBuilder = trimNewlines(new SpannableStringBuilder(sequence));
        // The untrimmed length is used as the end, which is at least the builder's length, so
        // every URL span is found.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        textView.setText(strBuilder, TextView.BufferType.SPANNABLE);
        addView(textView);
    }
}
