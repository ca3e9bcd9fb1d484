package api;

import aplicacion.TuRadioInfo;

/**
 * Shows the load state in the main activity (TuRadioInfo.setErrorState): 1 loading, 0 data,
 * 2 error with its text, 3 home screen.
 */
public class ApiLoader {
    private final TuRadioInfo activity;

    public ApiLoader(TuRadioInfo activity) {
        this.activity = activity;
    }

    public void showStatus(int state, String text) {
        activity.setErrorState(state, text);
    }
}
