/*
 * Builds one vertical block from a jsoup element: a full-width LinearLayout holding a single
 * styled Boton whose look and tap action come from the element's attributes and inline style.
 * buildView creates the button with default size, white bold text and small padding. It then
 * applies the "color", "link" and "modal" attributes, then walks the map from parseStyle, and
 * finally hands the element's text to setText, which adds the button to the block. The button
 * field is shared between these methods, so setText only works after buildView has created it.
 */
package api.element.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Browser;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.Toast;

import api.ActivityLauncher;
import api.atv.DimensionConverter;
import api.atv.ElementView;
import api.atv.StyleUtils;

import aplicacion.TuRadioInfo;
import aplicacion.WebFragment;

import com.turadioinfo.app252044radiooasis.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.nodes.Element;

import radioinfolib.boton.Boton;

public class StyledBlockView extends ElementView {

    public StyledBlockView(Context context, Element element) {
        super(context, element);
    }

    /**
     * Looks a dimen resource up by name in the app's own package. getIdentifier returns 0 when no
     * resource has that name, and that case gives null. Otherwise the result is the resource's
     * value as a string, which buildView passes on to DimensionConverter.
     */
    public static String getDimenString(String dimen, Context context) {

        int id = context.getResources().getIdentifier(dimen, "dimen", context.getApplicationInfo().packageName);
        if (id == 0) {
            return null;
        } else {
            return context.getString(id);
        }
    }

   /**
    * Three checks must all pass: java.net.URL must accept the string, URLUtil.isValidUrl must
    * accept it, and Patterns.WEB_URL must match the whole string. A MalformedURLException from the
    * first check gives false instead of propagating.
    */
   private static boolean isWebUrl (String webUrl){
        try {
            URL query = new URL(webUrl);
            if (!URLUtil.isValidUrl(webUrl) || !Patterns.WEB_URL.matcher(webUrl).matches()){
                return false;
            } else {
                return true;
            }
        } catch (MalformedURLException ex) {
            return false;
        }
    }


    /**
     * Created in buildView and read by setText; it stays null until buildView runs.
     */
    Boton button;

    @Override
    public void buildView() {

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        button = new Boton(getContext());
        // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
        // scaling it a second time. The font-size style below can override it.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen._17font_mdp));
        button.setTextColor(Color.parseColor("#ffffff"));
        button.setTypeface(button.getTypeface(), Typeface.BOLD);
        button.setPadding(6,6,6,6);
        button.setMovementMethod(LinkMovementMethod.getInstance());

        // The "color" attribute colours the block behind the button, not the button itself.
        if (getElement().hasAttr("color")) {
            try {
                setBackgroundColor(Color.parseColor(getElement().attr("color")));
            } catch (IllegalArgumentException e) {
                // a colour the parser does not know leaves the block without a background
            }
            // Only the left and right padding are converted from 5dp; the top and bottom values of
            // 5 are raw pixels.
            setPadding(StyleUtils.dpToPx(getContext(), 5),5,StyleUtils.dpToPx(getContext(), 5),5);
        }

        // On a tap, the URL is opened in another app only when isWebUrl accepts it; any other
        // value makes the tap do nothing. EXTRA_APPLICATION_ID lets a browser reuse one window for
        // every link sent from this app.
        if (getElement().hasAttr("link")) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = getElement().attr("link");
                    if (isWebUrl(url)){
                        Uri uri = Uri.parse(url);
                        Intent i;
                        i = new Intent( Intent.ACTION_VIEW, uri);
                        i.putExtra(Browser.EXTRA_APPLICATION_ID, getContext().getPackageName());
                        try {
                            getContext().startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            // Without this catch, a device with no app for the URL would crash on
                            // the tap.
                            Toast.makeText(getContext(), "Error al Abrir, "+i.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        // A view keeps a single click listener, so when an element has both "link" and "modal"
        // this listener replaces the link one. The cast means the context must be a TuRadioInfo,
        // or the tap throws ClassCastException. The same URL is passed as both arguments to open.
        if (getElement().hasAttr("modal")) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = getElement().attr("modal");
                    ActivityLauncher activityLauncher = new ActivityLauncher((TuRadioInfo) getContext());
                    activityLauncher.open(WebFragment.class, url, url);
                }
            });
        }

        // parseStyle runs again for every lookup inside this loop, so each branch sees a freshly
        // built copy of the same map.
        if (getElement() != null) {
            for (String key : parseStyle(getElement()).keySet()) {
                if (key.equals("background-color")) {
                    // Three named colours map to fixed hex values. Any other value goes through
                    // Color.parseColor.
                    if (parseStyle(getElement()).get(key).equals("rojo")) {
                        button.setBackgroundColor(Color.parseColor("#de0034"));
                    } else if (parseStyle(getElement()).get(key).equals("verde")) {
                        button.setBackgroundColor(Color.parseColor("#4CAF50"));
                    } else if (parseStyle(getElement()).get(key).equals("naranja")) {
                    } else if (parseStyle(getElement()).get(key).equals("oscuro")) {
                        button.setBackgroundColor(Color.parseColor("#2F3C4B"));
                    } else {
                        try {
                            button.setBackgroundColor(Color.parseColor(parseStyle(getElement()).get(key)));
                        } catch (IllegalArgumentException e) {
                            // An unparsable color falls back to the dark background
                            button.setBackgroundColor(Color.parseColor("#2F3C4B"));
                        }
                    }
                } else if (key.equals("text-align")) {
                    // Only "center" is handled; any other alignment keeps the button's default
                    // gravity.
                    if (parseStyle(getElement()).get(key).equals("center")) {
                        button.setGravity(Gravity.CENTER);
                    }
                } else if (key.equals("font-weight")) {
                    // Only "bold" and "italic" change the typeface. Any other weight keeps the
                    // bold set when the button was created.
                    if (parseStyle(getElement()).get(key).equals("bold")) {
                        button.setTypeface(button.getTypeface(), Typeface.BOLD);
                    } else if (parseStyle(getElement()).get(key).equals("italic")) {
                        button.setTypeface(button.getTypeface(), Typeface.ITALIC);
                    }
                } else if (key.equals("padding")) {
                    String padd = parseStyle(getElement()).get(key);
                    if (padd != null) {
                        // Of the first value everything except digits and dots is stripped and the
                        // fraction dropped, so "12.5px 4px" gives 12. The value is used as raw
                        // pixels on all four sides; a value with no number sets no padding.
                        String p = padd.trim().split("\\s+")[0].replaceAll("[^\\d.]", "");
                        // Both minimums are cleared, the TextView one and the View one, so that a
                        // small padding can actually make the button shorter.
                        button.setMinHeight(0);
                        button.setMinimumHeight(0);
                        try {
                            int n = (int) Float.parseFloat(p);
                            button.setPadding(n, n, n, n);
                        } catch (NumberFormatException e) {}
                    }
                } else if (key.equals("font-size")) {
                    String size = parseStyle(getElement()).get(key);
                    if (size != null) {
                        // Only the digits and dots are kept to build a resource name. For example,
                        // "14px" becomes "14", which looks up "_14font_mdp". If no such resource
                        // exists, the size falls back to _16font_mdp.
                        String s = size.replaceAll("[^\\d.]", "");
                        String dimen = "_" + s + "font_mdp";
                        String dimenString = getDimenString(dimen, getContext());
                        if (dimenString != null) {
                            try {
                                // If DimensionConverter rejects the string, the button keeps
                                // whatever size it already had.
                                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionConverter.toPixels(dimenString, getResources().getDisplayMetrics()));
                            } catch (NumberFormatException exception) {}
                        } else {
                            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._16font_mdp));
                        }
                    }
                } else if (key.equals("color")) {
                    try {
                        // A colour that cannot be parsed falls back to white, the same colour the
                        // button starts with.
                        button.setTextColor(Color.parseColor(parseStyle(getElement()).get(key)));
                    } catch (IllegalArgumentException e) { button.setTextColor(Color.parseColor("#ffffff")); }
                }
            }

            // setText is only called when the text is non-empty. An element with empty text
            // therefore gets no button at all, only the block with its background and padding.
            String text = getElement().text();
            if (!text.isEmpty()) {
                setText(text);
            }
        }
    }

   // Splits the inline "style" attribute into property/value pairs.
   public Map<String, String> parseStyle(Element element) {
        // The style is split on ':'. Each piece between the first and the last then holds
        // "value;nextKey". For example, "color: red; font-size: 14px" gives ["color", " red;
        // font-size", " 14px"], and the loop builds {color=red, font-size=14px}. A later duplicate
        // key overwrites an earlier one.
        Map<String, String> attributes = new HashMap<String, String>();
        String key , value;

        if (!element.hasAttr("style")) {
            return attributes;
        }

        String raw = element.attr("style");
        // With fewer than two pieces there is no ':' in the style, so the map comes back empty.
        String[] temp =raw.split(":");
        if (temp.length <= 1) {
            return attributes;
        }

        for (int i = 0; i < temp.length; i++) {

            // At odd indexes the key is the part after the first ';'. When that piece has no ';',
            // as with the trailing "red;" in "color:red;", no further pair can follow and the map
            // is returned.
            if (i % 2 != 0) {
                String[] keyParts = temp[i].split(";");

                if (keyParts.length == 1) {
                    return attributes;
                }

                key = keyParts[1].trim();
                value = temp[i+1].split(";")[0];
            } else {
                String[] keyParts = temp[i].split(";");

                // The last piece only holds a value, and that value was already read in the
                // previous step.
                if (i+1 == temp.length) {
                    return attributes;
                }

                key = temp[i].split(";")[keyParts.length-1].trim();
                value = temp[i+1].split(";")[0];

            }
            attributes.put(key, value.trim());
        }

        return attributes;
    }

    /**
     * Sets the label and adds the button with margins of 8px above and below and 10px on each
     * side. These params replace the ones set just before. A second call would add a button that
     * already has a parent, which Android rejects with IllegalStateException.
     */
    public void setText(String text){


        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.topMargin = 8;
        buttonLayoutParams.bottomMargin = 8;
        buttonLayoutParams.leftMargin = 10;
        buttonLayoutParams.rightMargin = 10;
        button.setText(text);

        addView(button, buttonLayoutParams);
    }
}
