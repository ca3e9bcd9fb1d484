package b.d.a.a.n0;

import android.net.Uri;

import b.d.a.a.q0.m;

/** Stand-in for ExoPlayer's source.ExtractorMediaSource (shrunk name b.d.a.a.n0.d, not served): the URI and the factory that opens it. */
public class d_2 {
    public final Uri uri;
    public final m dataSourceFactory;

    d_2(Uri uri, m dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** ExtractorMediaSource.Factory */
    public static class b_2 {
        private final m dataSourceFactory;

        public b_2(m dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /** createMediaSource */
        public d_2 a(Uri uri) {
            return new d_2(uri, dataSourceFactory);
        }
    }
}
