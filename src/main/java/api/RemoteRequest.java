package api;

import android.content.Context;

/**
 * GET of a list the caller keeps (polls, chat messages).
 */
public class RemoteRequest {
    private final Context context;

    public RemoteRequest(Context context) {
        this.context = context;
    }

    public void get(String url, Callback callback) {
        HttpGet.send(context, url, callback);
    }

    public interface Callback extends HttpGet.Callback {
    }
}
