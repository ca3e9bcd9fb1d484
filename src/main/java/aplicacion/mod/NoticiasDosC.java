package aplicacion.mod;

import android.support.v7.widget.RecyclerView;

/**
 * Holds the view that NoticiasDosC_ViewBinding binds (recyclerView).
 */
public class NoticiasDosC {
    RecyclerView recyclerView;
}
