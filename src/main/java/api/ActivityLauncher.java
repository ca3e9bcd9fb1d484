package api;

import aplicacion.TuRadioInfo;

/**
 * Shows a fragment class in the main activity's options dialog (TuRadioInfo.showOptionsDialog);
 * pos reaches the fragment as its "id" argument.
 */
public class ActivityLauncher {
    private final TuRadioInfo activity;

    public ActivityLauncher(TuRadioInfo activity) {
        this.activity = activity;
    }

    public void open(Class fragmentClass, String pos, String tempo) {
        activity.showOptionsDialog(fragmentClass, pos, tempo);
    }
}
