package api;

import aplicacion.TuRadioInfo;

/**
 * Reloads the screen that is showing (TuRadioInfo.reloadCurrentFragment).
 */
public class ReloadTask {
    private final TuRadioInfo activity;

    public ReloadTask(TuRadioInfo activity) {
        this.activity = activity;
    }

    public void reload() {
        activity.reloadCurrentFragment();
    }
}
