package b.d.a.a;

/** Stand-in for ExoPlayer's PlaybackParameters (shrunk name b.d.a.a.w, not served): a listener parameter type only. */
public final class w {
}
