package api;

import aplicacion.TuRadioInfo;

/**
 * Hands on to TuRadioInfo.showIdsDialog: position "null" shows one image, another value a gallery
 * of the listed names, and "NO" closes the dialog.
 */
public class ImageViewer {
    private final TuRadioInfo activity;

    public ImageViewer(TuRadioInfo activity) {
        this.activity = activity;
    }

    public void show(String gest, String position) {
        activity.showIdsDialog(gest, position);
    }
}
