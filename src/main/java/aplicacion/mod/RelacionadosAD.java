package aplicacion.mod;

import android.support.v7.widget.RecyclerView;

/**
 * Holds the view that RelacionadosAD_ViewBinding binds (recyclerView).
 */
public class RelacionadosAD {
    RecyclerView recyclerView;
}
