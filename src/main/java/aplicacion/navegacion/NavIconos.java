/*
 * A plain ImageView subclass with the two constructors needed to create it in code and from XML
 * layouts.
 */
package aplicacion.navegacion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Icon view of a drawer entry (drawer_item_layout).
 */
public class NavIconos extends ImageView {
    public NavIconos(Context context) {
        super(context);
    }

    public NavIconos(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
