package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Stand-in for ExoPlayer's Player (not served). Only its EventListener is used; see
 * SimpleExoPlayer for which callbacks the stand-in player makes.
 */
public interface Player {
    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest, int reason);
        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);
        void onLoadingChanged(boolean isLoading);
        /** playbackState: 1 idle, 2 buffering, 3 ready, 4 ended */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);
        void onSeekProcessed();
        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
        void onPlayerError(ExoPlaybackException error);
        void onPositionDiscontinuity(int reason);
        void onRepeatModeChanged(int repeatMode);
    }
}
