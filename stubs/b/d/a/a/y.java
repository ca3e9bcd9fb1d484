package b.d.a.a;

/**
 * Stand-in for ExoPlayer's Player (shrunk name b.d.a.a.y, not served). Only its event listener
 * y.b_2 (Player.EventListener) is used; see f0 for which callbacks the stand-in player makes.
 */
public interface y {
    /** Player.EventListener; the letters follow catalog G4a.md 4.1. */
    interface b_2 {
        /** onTimelineChanged */
        void g(g0 timeline, Object manifest, int reason);
        /** onTracksChanged */
        void n(b.d.a.a.n0.n trackGroups, b.d.a.a.p0.g_2 trackSelections);
        /** onLoadingChanged */
        void d(boolean isLoading);
        /** onPlayerStateChanged: 1 idle, 2 buffering, 3 ready, 4 ended */
        void c(boolean playWhenReady, int playbackState);
        /** onShuffleModeEnabledChanged */
        void o(boolean shuffleModeEnabled);
        /** onSeekProcessed */
        void j();
        /** onPlaybackParametersChanged */
        void b(w playbackParameters);
        /** onPlayerError */
        void h(h error);
        /** onPositionDiscontinuity */
        void e(int reason);
        void onRepeatModeChanged(int repeatMode);
    }
}
