package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer's SimpleExoPlayer (ExoPlayer is not served and is a renderer). It renders
 * no sound: it opens the source over HTTP on a background thread and reads it at the stream's
 * bitrate (icy-br header, else 128 kbit/s), so the position moves as playback would. Listeners
 * hear, on the Looper of the thread that made the player (at once when a call on that thread makes
 * the change): onPlayerStateChanged(playWhenReady, 2) while connecting, 3 once bytes arrive, 4 at
 * the end of the stream, 1 after stop(), (newFlag, state) when setPlayWhenReady changes the flag,
 * and onPlayerError on an I/O error.
 */
public class SimpleExoPlayer {
    /** C.TIME_UNSET: the duration while it is unknown (no Content-Length). */
    private static final long UNSET = Long.MIN_VALUE + 1;
    private final Handler handler;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private ExtractorMediaSource source;
    private Reader reader;
    private volatile boolean playWhenReady;
    private volatile int state = 1;
    private volatile long position;
    private volatile long duration = UNSET;

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** Connects and reads from the start. */
    public synchronized void prepare(ExtractorMediaSource mediaSource) {
        source = mediaSource;
        load(0);
    }

    /** The source is read on only while this is true. */
    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyAll();
            report(state);
        }
    }

    /** In ms: Content-Length at the bitrate, or UNSET. */
    public long getDuration() {
        return duration;
    }

    /** In ms: the bytes read so far at the bitrate. */
    public long getCurrentPosition() {
        return position;
    }

    public synchronized void stop() {
        halt();
        if (state != 1) report(1);
    }

    /** Reads again from positionMs; while stopped it only sets the position. */
    public synchronized void seekTo(long positionMs) {
        position = positionMs;
        if (state != 1) load(positionMs);
    }

    public synchronized void release() {
        halt();
        listeners.clear();
    }

    private void load(long fromMs) {
        halt();
        report(2);
        reader = new Reader(fromMs);
        reader.start();
    }

    private void halt() {
        if (reader != null) reader.interrupt();
        reader = null;
    }

    /** Like ExoPlayer: a change made by a call is told at once, one found by the reading thread through the Looper. */
    private void report(final int newState) {
        state = newState;
        final boolean play = playWhenReady;
        Runnable tell = new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : listeners) listener.onPlayerStateChanged(play, newState);
            }
        };
        if (Looper.myLooper() == handler.getLooper()) tell.run(); else handler.post(tell);
    }

    /** One connection to the source, read on from fromMs; it ends quietly once halted. */
    private class Reader extends Thread {
        private final long fromMs;
        private volatile HttpURLConnection connection;

        Reader(long fromMs) {
            this.fromMs = fromMs;
        }

        @Override
        public void interrupt() {
            super.interrupt();
            if (connection != null) connection.disconnect();
        }

        @Override
        public void run() {
            try {
                connection = source.dataSourceFactory.open(source.uri);
                InputStream in = connection.getInputStream();
                int kbps = connection.getHeaderFieldInt("icy-br", 0); // kbit/s = bits per ms
                if (kbps <= 0) kbps = 128;
                long length = connection.getContentLengthLong();
                if (length >= 0) duration = length * 8 / kbps;
                long skip = fromMs * kbps / 8, done = 0;
                byte[] buffer = new byte[4096];
                for (int count; (count = in.read(buffer)) != -1; ) {
                    done += count;
                    if (done <= skip) continue;
                    synchronized (SimpleExoPlayer.this) {
                        if (reader != this) return;
                        if (state == 2) report(3);
                        while (!playWhenReady) SimpleExoPlayer.this.wait();
                    }
                    sleep(count * 8L / kbps);
                    position = done * 8 / kbps;
                }
                synchronized (SimpleExoPlayer.this) {
                    if (reader == this) report(4);
                }
            } catch (final IOException e) {
                synchronized (SimpleExoPlayer.this) {
                    if (reader != this) return;
                    reader = null;
                    state = 1;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Player.EventListener listener : listeners) listener.onPlayerError(new ExoPlaybackException(e));
                    }
                });
            } catch (InterruptedException e) {
                // halted by stop, seekTo or release
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
    }
}
