package api;

import android.content.Context;

/**
 * GET of a "load more" page; the caller shows its own footer while it runs.
 */
public class CargarPie {
    private final Context context;

    public CargarPie(Context context) {
        this.context = context;
    }

    public void load(String url, Listener listener) {
        HttpGet.send(context, url, listener);
    }

    public interface Listener extends HttpGet.Callback {
    }
}
