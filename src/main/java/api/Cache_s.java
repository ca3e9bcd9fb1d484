package api;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * GET without a loading dialog; callers show their own placeholders. queue is the queue of the
 * latest load (null before the first), which fragments stop in onStop.
 */
public class Cache_s {
    public static RequestQueue queue;
    private final Context context;

    public Cache_s(Context context) {
        this.context = context;
    }

    public void load(String url, Callback callback) {
        queue = HttpGet.send(context, url, callback);
    }

    public interface Callback extends HttpGet.Callback {
    }
}
