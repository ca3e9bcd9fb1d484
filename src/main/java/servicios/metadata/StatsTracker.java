package servicios.metadata;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ICY metadata reader, one for the app. start() ends the previous read, then opens the URL with
 * "Icy-MetaData: 1" and the PlayerType's User-Agent on a thread of its own, reports the headers
 * once and then every StreamTitle of the metadata blocks sent each icy-metaint bytes; both reach
 * the listener on the main thread. The read runs until the stream ends, fails or start() is called
 * again. Only the read's own thread touches its connection: a read ended by start() closes it
 * quietly once it has connected or its next block has arrived, and reports nothing more.
 */
public class StatsTracker {
    private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");
    private static StatsTracker instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private IcyMetadataListener listener;
    private PlayerType playerType = PlayerType.WINDOWS_MEDIA_PLAYER;
    private Reader reader;

    public static synchronized StatsTracker create() {
        if (instance == null) {
            instance = new StatsTracker();
        }
        return instance;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setListener(IcyMetadataListener listener) {
        this.listener = listener;
    }

    public void setPlayerType(PlayerType playerType) {
        this.playerType = playerType;
    }

    public synchronized void start() {
        if (reader != null) {
            reader.stop();
        }
        reader = new Reader(url, listener, playerType.userAgent);
        new Thread(reader, "StatsTracker").start();
    }

    private static List<String> header(Map<String, List<String>> headers, String name) {
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                values.addAll(entry.getValue());
            }
        }
        return values;
    }

    private class Reader implements Runnable {
        private final String uri;
        private final IcyMetadataListener listener;
        private final String userAgent;
        private volatile boolean stopped;

        Reader(String uri, IcyMetadataListener listener, String userAgent) {
            this.uri = uri;
            this.listener = listener;
            this.userAgent = userAgent;
        }

        /** The read's thread sees this at its next step and closes the connection itself. */
        void stop() {
            stopped = true;
        }

        /** A report still queued when stop() comes is dropped. */
        private void post(final Runnable report) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stopped) {
                        report.run();
                    }
                }
            });
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(uri).openConnection();
                connection.setRequestProperty("Icy-MetaData", "1");
                connection.setRequestProperty("User-Agent", userAgent);
                DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
                if (stopped) {
                    return;
                }
                final Map<String, List<String>> headers = connection.getHeaderFields();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNewHeaders(uri, header(headers, "icy-name"), header(headers, "icy-description"),
                                header(headers, "icy-br"), header(headers, "icy-genre"), header(headers, "ice-audio-info"));
                    }
                });
                int metaint = connection.getHeaderFieldInt("icy-metaint", 0);
                byte[] audio = new byte[metaint];
                while (metaint > 0 && !stopped) {
                    in.readFully(audio);
                    byte[] block = new byte[in.readUnsignedByte() * 16];
                    in.readFully(block);
                    Matcher matcher = STREAM_TITLE.matcher(new String(block, "UTF-8"));
                    if (matcher.find()) {
                        final String title = matcher.group(1);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onMetadataChanged(uri, title);
                            }
                        });
                    }
                }
            } catch (IOException e) {
                // End of stream, a failed request or stop(): the read is over.
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
