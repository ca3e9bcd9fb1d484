package utilidades.html;

import android.app.AlertDialog;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;

/**
 * Link span laid over a table in an HtmlTextView (whose text shows the table one row a line). A
 * tap shows the whole table in a dialog.
 */
public class HtmlLinkSpan extends ClickableSpan {

    private String tableHtml;

    /** A span of the same kind for one table. */
    HtmlLinkSpan newInstance(String tableHtml) {
        HtmlLinkSpan span = new HtmlLinkSpan();
        span.tableHtml = tableHtml;
        return span;
    }

    @Override
    public void onClick(View widget) {
        WebView webView = new WebView(widget.getContext());
        webView.loadDataWithBaseURL(null, tableHtml, "text/html", "UTF-8", null);
        new AlertDialog.Builder(widget.getContext()).setView(webView).show();
    }
}
