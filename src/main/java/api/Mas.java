package api;

import android.content.Context;

/**
 * GET of a card's extra data (video title, post, embed).
 */
public class Mas {
    private final Context context;

    public Mas(Context context) {
        this.context = context;
    }

    public void fetch(String url, FetchCallback callback) {
        HttpGet.send(context, url, callback);
    }

    public interface FetchCallback extends HttpGet.Callback {
    }
}
