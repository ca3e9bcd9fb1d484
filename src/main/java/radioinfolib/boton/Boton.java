package radioinfolib.boton;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's button view, made in code (StyledBlockView) or from layouts (aa_ranking).
 */
public class Boton extends AppCompatButton {
    public Boton(Context context) {
        super(context);
    }

    public Boton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
