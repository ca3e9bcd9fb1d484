package aplicacion.mod;

import android.widget.SeekBar;

/**
 * Holds the view that INAudioPlayer_ViewBinding binds (bar).
 */
public class INAudioPlayer {
    SeekBar bar;
}
