/*
 * Starts the station server from the content system property, by default
 * stubs/server/station.json, then launches the app as a user would. It prints where Iniciar went,
 * the station name, the drawer titles and the fragments shown. It asserts nothing; it returns
 * early after printing when Iniciar started nothing, and stops the server in every case.
 */
package aplicacion;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.turadioinfo.app252044radiooasis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StationServer;

/** The README's start command: the stand-in server, then the app from its launcher; prints the first screens. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StationServer server = AppRun.server(System.getProperty("content", "stubs/server/station.json"));
        try {
            Intent next = AppRun.launch();
            // launch returns null when Iniciar started no activity, as when it shows its error
            // view.
            System.out.println("Iniciar -> " + (next == null ? "error view" : next.getComponent().getClassName()));
            if (next == null) return;
            TuRadioInfo main = AppRun.start(TuRadioInfo.class, next);
            // Waits until the main screen has added a fragment before anything is read from it.
            AppRun.waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0);
            System.out.println("Station: " + ((TextView) main.findViewById(R.id.nombre)).getText());
            ListView drawer = main.findViewById(R.id.drawer_list);
            for (int i = 0; i < drawer.getAdapter().getCount(); i++)
                System.out.println("Drawer: " + ((aplicacion.navegacion.NavItem) drawer.getAdapter().getItem(i)).getTitle());
            System.out.println("Screen: " + main.getSupportFragmentManager().getFragments());
        } finally {
            // Runs even after the early return or a failure, so the port is freed.
            server.stop();
        }
    }
}
