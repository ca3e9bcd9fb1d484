package aplicacion;

import servicios.InternetEstado;

/**
 * Runs on every resume of the main screen: makes it the listener of connectivity changes, so it
 * shows the offline message on start and whenever the connection drops.
 */
public class AppIniciar {
    private static AppIniciar instance;

    public static AppIniciar getInstance() {
        if (instance == null) {
            instance = new AppIniciar();
        }
        return instance;
    }

    public void start(TuRadioInfo activity) {
        InternetEstado.register(activity, activity);
    }
}
