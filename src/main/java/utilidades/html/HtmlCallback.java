package utilidades.html;

import android.widget.TextView;

import html.HtmlImageGetter;

/**
 * Image getter for HtmlTextView.setHtml: loads each <img src> into the given view.
 */
public class HtmlCallback extends HtmlImageGetter {

    public HtmlCallback(TextView textView) {
        super(textView.getContext(), textView);
    }
}
