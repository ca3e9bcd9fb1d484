package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Stand-in for ExoPlayer's DefaultDataSourceFactory (not served): opens HTTP(S) sources with the given User-Agent. */
public class DefaultDataSourceFactory {
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, Object transferListener) {
        this.userAgent = userAgent;
    }

    /** Opens uri for the stand-in SimpleExoPlayer. */
    public HttpURLConnection open(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        return connection;
    }
}
