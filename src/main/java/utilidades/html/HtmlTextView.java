/*
 * setHtml works in two passes over the same HTML. When a link span is set, Jsoup first collects
 * the outer HTML of each outermost table in document order. Html.fromHtml then calls the tag
 * handler, which counts table nesting and, at each outermost close, gives the next collected table
 * its own span over the text produced since that table opened. This pairing relies on both parsers
 * seeing the same outermost tables in the same order.
 */
package utilidades.html;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.xml.sax.XMLReader;

/**
 * TextView showing HTML through android.text.Html, with clickable links. Tables come out one row a
 * line; with a table link span set, each outermost table also gets a copy of that span.
 */
public class HtmlTextView extends TextView {

    private HtmlLinkSpan drawTableLinkSpan;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawTableLinkSpan(HtmlLinkSpan drawTableLinkSpan) {
        this.drawTableLinkSpan = drawTableLinkSpan;
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        final List<String> tables = new ArrayList<>();
        if (drawTableLinkSpan != null) {
            for (Element table : Jsoup.parseBodyFragment(html).select("table")) {
                // parents() holds all ancestors, so any table nested at any depth is skipped.
                if (!table.parents().is("table")) {
                    tables.add(table.outerHtml());
                }
            }
        }
        setText(Html.fromHtml(html, imageGetter, new Html.TagHandler() {
            int level, start, count;

            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                if (tag.equalsIgnoreCase("table")) {
                    // Nesting <table><table></table></table> takes level 0→1→2→1→0, so start is
                    // taken only at the first open, and a span only at the last close.
                    if (opening && level++ == 0) {
                        start = output.length();
                    } else if (!opening && --level == 0 && count < tables.size()) {
                        output.setSpan(drawTableLinkSpan.newInstance(tables.get(count++)), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (!opening && tag.equalsIgnoreCase("tr")) {
                    output.append('\n');
                } else if (!opening && (tag.equalsIgnoreCase("td") || tag.equalsIgnoreCase("th"))) {
                    output.append("  ");
                }
            }
        }));
        // Taps on the table spans and on links only reach them through this movement method.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
