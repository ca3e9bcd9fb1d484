package fuentes.iconos;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Weather text ("icon temperature"): renders its {fa-...} icon tokens like Textos.
 */
public class ClimaVer extends Textos {
    public ClimaVer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
