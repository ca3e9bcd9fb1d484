package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's ExoPlaybackException (not served): the I/O error that stopped the stand-in SimpleExoPlayer. */
public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
