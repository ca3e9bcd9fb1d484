package aplicacion.mod;

import android.support.v7.widget.RecyclerView;

/**
 * Holds the view that NoticiasHorizontalC_ViewBinding binds (recyclerView).
 */
public class NoticiasHorizontalC {
    RecyclerView recyclerView;
}
