/*
 * Shows one tweet in a feed cell by loading a small HTML page into a WebView. The escaped URL goes
 * into a twitter-tweet blockquote, and Twitter's widget script replaces that with the tweet. bind
 * repeats all the setup for each binding, and unbind is empty.
 */
package aplicacion.mod;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.turadioinfo.app252044radiooasis.R;

import radioinfolib.items.EmptyMessage;
import radioinfolib.items.ListItem;

/**
 * Tweet embedded in an article: the tweet URL in data.content rendered by Twitter's embed script
 * in a full-width WebView as tall as the tweet.
 */
public class TwitterItem implements ListItem {
    private final EmptyMessage data;

    public TwitterItem(EmptyMessage data) {
        this.data = data;
    }

    @Override
    public int getLayoutId() {
        return R.layout.aaaui_web;
    }

    @Override
    public void unbind() {
    }

    @Override
    public void bind(View view) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.setFullSpan(true);
        // WRAP_CONTENT lets the cell's height follow the WebView's content rather than a fixed
        // layout height.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        WebView webView = (WebView) view.findViewById(R.id.webView1);
        // Without JavaScript, widgets.js never runs and only an empty link is left.
        webView.getSettings().setJavaScriptEnabled(true);
        // htmlEncode escapes quotes and angle brackets, so the content cannot break out of the
        // href attribute built in embed.
        webView.loadDataWithBaseURL(null, embed(TextUtils.htmlEncode(data.content)), "text/html", "UTF-8", null);
    }

    /**
     * Expects an already escaped URL and inserts it unchanged.
     */
    String embed(String url) {
        return "<blockquote class=\"twitter-tweet\"><a href=\"" + url + "\"></a></blockquote>"
                + "<script async src=\"https://platform.twitter.com/widgets.js\"></script>";
    }
}
