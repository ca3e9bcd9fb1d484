package api.atv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import api.element.view.StyledBlockView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;

/**
 * Vertical container for a home-page HTML module: setText adds one view per top-level element, a
 * StyledBlockView button for a <button> or an element with a "link" or "modal" attribute, an
 * HtmlView text block otherwise. Loose top-level text counts as a paragraph.
 */
public class HTMLInterfacesAPI extends LinearLayout {

    public HTMLInterfacesAPI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setText(String html) {
        Element body = Jsoup.parseBodyFragment(html).body();
        for (TextNode text : body.textNodes()) {
            if (!text.isBlank()) {
                text.wrap("<p></p>");
            }
        }
        for (Element element : body.children()) {
            if (element.tagName().equals("button") || element.hasAttr("link") || element.hasAttr("modal")) {
                addView(new StyledBlockView(getContext(), element));
            } else {
                addView(new HtmlView(getContext(), element));
            }
        }
    }
}
