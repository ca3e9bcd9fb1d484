package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer's TrackGroupArray (not served): a listener parameter type only. */
public final class TrackGroupArray {
}
