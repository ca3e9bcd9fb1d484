package b.d.a.a;

/** Stand-in for ExoPlayer's Timeline (shrunk name b.d.a.a.g0, not served): a listener parameter type only. */
public final class g0 {
}
