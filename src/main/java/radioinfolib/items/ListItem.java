package radioinfolib.items;

import android.view.View;

/**
 * One card of an ItemAdapter list: the layout to inflate, filling the inflated view, and releasing
 * what bind took.
 */
public interface ListItem {
    int getLayoutId();

    void bind(View view);

    void unbind();
}
