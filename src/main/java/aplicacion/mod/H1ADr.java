package aplicacion.mod;

import android.support.v7.widget.RecyclerView;

/**
 * Holds the view that H1ADr_ViewBinding binds (recyclerView).
 */
public class H1ADr {
    RecyclerView recyclerView;
}
