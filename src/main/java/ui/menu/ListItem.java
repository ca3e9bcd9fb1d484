package ui.menu;

import android.view.Menu;

/**
 * The menu a dialog shows above its hosted fragment, handed to that fragment's ActionCallback.
 */
public class ListItem {

    public final Menu menu;

    public ListItem(Menu menu) {
        this.menu = menu;
    }
}
