package api.atv;

import android.content.Context;
import android.widget.LinearLayout;

import org.jsoup.nodes.Element;

/**
 * LinearLayout showing one jsoup Element. The constructor keeps the element and then runs the
 * subclass's buildView, which creates the children from it.
 */
public abstract class ElementView extends LinearLayout {

    private final Element element;

    public ElementView(Context context, Element element) {
        super(context);
        this.element = element;
        buildView();
    }

    public Element getElement() {
        return element;
    }

    public abstract void buildView();
}
