package b.d.a.a.p0;

/** Stand-in for ExoPlayer's trackselection.DefaultTrackSelector (shrunk name b.d.a.a.p0.c, not served): the stand-in player has one track, so there is nothing to select. */
public class c_2 {
}
