package aplicacion.mod;

import android.support.v7.widget.RecyclerView;

/**
 * Holds the view that NoticiasListadoC_ViewBinding binds (recyclerView).
 */
public class NoticiasListadoC {
    RecyclerView recyclerView;
}
