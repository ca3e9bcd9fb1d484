package api;

import android.support.v4.app.Fragment;

import aplicacion.TuRadioInfo;

/**
 * Opens a fragment in the main activity's content area through TuRadioInfo.openFragment, which
 * puts ids in the fragment's "ids" argument and stores it as REG_ID.
 */
public class FragmentLauncher {
    private final TuRadioInfo activity;

    public FragmentLauncher(TuRadioInfo activity) {
        this.activity = activity;
    }

    public void launch(Fragment fragment, String ids, boolean addToBackStack) {
        activity.openFragment(fragment, ids, addToBackStack);
    }
}
