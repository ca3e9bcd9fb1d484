package ui.menu;

import android.view.MenuItem;

/**
 * Implemented by a fragment hosted in an IdsDialog: told when the dialog's menu is created,
 * prepared, clicked and destroyed. Return true when the call was handled.
 */
public interface ActionCallback {

    boolean onCreateMenu(ListItem menuFrom);

    boolean onPrepareMenu(ListItem menuFrom);

    boolean onMenuItemClick(MenuItem menuItem, ListItem menuFrom);

    void onDestroyMenu(ListItem menuFrom);
}
