package b.d.a.a.q0;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Stand-in for ExoPlayer's upstream.DefaultDataSourceFactory (shrunk name b.d.a.a.q0.m, not served): opens HTTP(S) sources with the given User-Agent. */
public class m {
    private final String userAgent;

    public m(Context context, String userAgent, Object transferListener) {
        this.userAgent = userAgent;
    }

    /** Opens uri for the stand-in player f0. */
    public HttpURLConnection open(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        return connection;
    }
}
