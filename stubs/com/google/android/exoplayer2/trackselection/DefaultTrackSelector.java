package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer's DefaultTrackSelector (not served): the stand-in player has one track, so there is nothing to select. */
public class DefaultTrackSelector {
}
