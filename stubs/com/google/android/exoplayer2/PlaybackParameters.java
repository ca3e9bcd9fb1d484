package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's PlaybackParameters (not served): a listener parameter type only. */
public final class PlaybackParameters {
}
