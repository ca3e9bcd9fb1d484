/*
 * Renders a full-width rich-text row. bind converts data.content from HTML into spans, loading
 * inline images through HtmlImageGetter, and strips leading and trailing newlines. It then swaps
 * every URLSpan for a bold ClickableSpan. Clicking a link whose target fails isUrl stores that
 * target under "COMPID" in AppConfig and opens a NewsFragment for it, while clicking a web address
 * does nothing. Link color comes from the "COLOR" AppConfig value, and LinkMovementMethod makes
 * the spans respond to touches.
 */
package aplicacion.mod;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.util.Preconditions;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import api.AppConfig;
import api.FragmentLauncher;

import aplicacion.TuRadioInfo;
import aplicacion.noticias.NewsFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.turadioinfo.app252044radiooasis.R;

import html.HtmlImageGetter;

import fuentes.iconos.Textos;

import java.net.MalformedURLException;
import java.net.URL;

import radioinfolib.items.EmptyMessage;
import radioinfolib.items.ListItem;

public class LinkADS implements ListItem {
    private Unbinder unbinder;

    @BindView(R.id.texto)
    Textos titulo;

    private final EmptyMessage data;

     /**
      * True only when java.net.URL parses the string and both URLUtil.isValidUrl and
      * Patterns.WEB_URL accept it. A scheme-less target such as "noticias/5" raises
      * MalformedURLException and yields false.
      */
     private static boolean isUrl(String url) {
        boolean valid = false;
        try {
            URL urlObj  = new URL(url);
            if (URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()) {
                valid = true;
            }
        } catch (MalformedURLException e) {
        }
        return valid;
    }

    public LinkADS(EmptyMessage data) {
        this.data = data;
    }

    @SuppressLint("RestrictedApi")
    private static SpannableStringBuilder trimNewlines(SpannableStringBuilder s) {
        Preconditions.checkNotNull(s);
        int start = 0;
        String spannedString = s.toString();
        int spannedLength = spannedString.length();
        while (spannedLength > 0 && spannedString.startsWith("\n")) {
            spannedString = spannedString.substring(1);
            start++;
        }
        int end = 0;
        spannedLength = spannedString.length();
        while (spannedLength > 0 && spannedString.endsWith("\n")) {
            spannedString = spannedString.substring(0, spannedString.length() - 1);
            end++;
        }
        s.delete(0, start);
        s.delete(s.length() - end, s.length());
        return s;
    }

    @Override
    public void unbind() {
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void bind(final View view) {
        unbinder = ButterKnife.bind(this, view);
        /* ANCHO COMPLETO */
        StaggeredGridLayoutManager.LayoutParams layoutParams; layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.setFullSpan(true);

        titulo.setSelected(true);
        Html.ImageGetter imgGetter = new HtmlImageGetter(titulo.getContext(), titulo);
        Spanned text = Html.fromHtml(data.content, imgGetter, null);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        spannableString = trimNewlines(spannableString);
        // Measured on the untrimmed text, which is never shorter than the trimmed builder, so the
        // getSpans range still covers all of it.
        int textLength = text.length();
        for (final URLSpan span : spannableString.getSpans(0, textLength, URLSpan.class)) {
            int start = spannableString.getSpanStart(span);
            int end = spannableString.getSpanEnd(span);
            int flags = spannableString.getSpanFlags(span);
            ClickableSpan clickable = new ClickableSpan() {
                public void onClick(View view) {
                    // Links that are not web addresses are opened inside the app
                    if (!isUrl(span.getURL())) {
                        AppConfig d = AppConfig.getInstance();
                        d.save(titulo.getContext(), span.getURL(), "COMPID");
                        new FragmentLauncher((TuRadioInfo) titulo.getContext()).launch(new NewsFragment(), span.getURL(), true );
                    }
                }
            };
            // The new span takes the URLSpan's range and flags before the URLSpan is removed. A
            // tap then runs only the handler above, not the URLSpan's own URL opening.
            spannableString.setSpan(clickable, start, end, flags);
            spannableString.removeSpan(span);
            spannableString.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        titulo.setText(spannableString, TextView.BufferType.SPANNABLE);
        AppConfig d = AppConfig.getInstance();
        // parseColor throws IllegalArgumentException if the stored "COLOR" value is not a color
        // string it recognizes.
        titulo.setLinkTextColor(Color.parseColor(d.getValue(titulo.getContext(), "COLOR")));
        titulo.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getLayoutId() {
        return R.layout.link_item_texto_s;
    }
}
