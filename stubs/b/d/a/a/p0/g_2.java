package b.d.a.a.p0;

/** Stand-in for ExoPlayer's trackselection.TrackSelectionArray (shrunk name b.d.a.a.p0.g, not served): a listener parameter type only. */
public final class g_2 {
}
