package b.d.a.a;

/** Stand-in for ExoPlayer's ExoPlaybackException (shrunk name b.d.a.a.h, not served): the I/O error that stopped the stand-in player f0. */
public class h extends Exception {
    public h(Throwable cause) {
        super(cause);
    }
}
