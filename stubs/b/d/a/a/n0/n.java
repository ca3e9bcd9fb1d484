package b.d.a.a.n0;

/** Stand-in for ExoPlayer's source.TrackGroupArray (shrunk name b.d.a.a.n0.n, not served): a listener parameter type only. */
public final class n {
}
