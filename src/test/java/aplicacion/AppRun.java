package aplicacion;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.StationServer;

/** Test helper: the stand-in server, and the app run from its launcher the way a user starts it. */
public final class AppRun {

    private AppRun() {
    }

    public static StationServer server(String content) throws Exception {
        return StationServer.start(new File(content));
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), or fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts Iniciar, waits for the portada, and returns the activity it started. */
    public static Intent launch() {
        final Iniciar start = Robolectric.buildActivity(Iniciar.class).setup().get();
        waitFor(() -> start.isFinishing() || start.findViewById(com.turadioinfo.app252044radiooasis.R.id.error).getVisibility() == android.view.View.VISIBLE);
        return Shadows.shadowOf(start).getNextStartedActivity();
    }

    /** Taps the drawer entry with this title. */
    public static void drawer(TuRadioInfo main, String title) {
        android.widget.ListView drawer = main.findViewById(com.turadioinfo.app252044radiooasis.R.id.drawer_list);
        for (int i = 0; i < drawer.getCount(); i++)
            if (((aplicacion.navegacion.NavItem) drawer.getItemAtPosition(i)).getTitle().equals(title)) drawer.performItemClick(null, i, i);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
