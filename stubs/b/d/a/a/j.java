package b.d.a.a;

import android.content.Context;

import b.d.a.a.p0.c_2;

/** Stand-in for ExoPlayerFactory (shrunk name b.d.a.a.j, not served). */
public final class j {
    /** newSimpleInstance: a new stand-in player whose callbacks run on the calling thread's Looper. */
    public static f0 a(Context context, c_2 trackSelector) {
        return new f0();
    }
}
