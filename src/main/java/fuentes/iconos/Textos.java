package fuentes.iconos;

import android.content.Context;
import android.util.AttributeSet;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.widget.IconTextView;

/**
 * TextView that renders {fa-...} icon tokens in its text as FontAwesome glyphs (iconify).
 * The FontAwesome module is registered once, when the first icon view class is loaded.
 */
public class Textos extends IconTextView {
    static {
        Iconify.with(new FontAwesomeModule());
    }

    public Textos(Context context) {
        super(context);
    }

    public Textos(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
