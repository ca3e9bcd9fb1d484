package servicios;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity state. register() makes the listener current, registers this receiver for
 * connectivity changes once per application context and checks the state at once; each time
 * the state differs from the last one known, it is stored and the listener is told. Until the
 * first check the state reads as connected.
 */
public class InternetEstado extends BroadcastReceiver {
    private static boolean connected = true;
    private static InternetListener listener;
    private static final InternetEstado receiver = new InternetEstado();
    private static Context registeredOn;

    public interface InternetListener {
        void onInternetChanged(boolean status);
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void register(Context context, InternetListener internetListener) {
        listener = internetListener;
        if (registeredOn != context.getApplicationContext()) {
            registeredOn = context.getApplicationContext();
            registeredOn.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        receiver.onReceive(context, null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean status = network != null && network.isConnected();
        if (status != connected) {
            connected = status;
            listener.onInternetChanged(status);
        }
    }
}
