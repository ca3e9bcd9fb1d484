/*
 * Checks that a station the server reports as suspended is routed by the launcher to Suspendido
 * rather than the main screen. It also checks that INDEX reads back empty and that the close
 * button finishes the screen. One server serves the whole class: it is started before the test and
 * stopped after it.
 */
package aplicacion;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.AppConfig;
import server.StationServer;

/** A station the server marks suspended (suspended-station.json). */
@RunWith(RobolectricTestRunner.class)
public class SuspendidoTest {
    private static StationServer server;

    @BeforeClass
    public static void up() throws Exception {
        server = AppRun.server("src/test/resources/suspended-station.json");
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    @Test
    public void suspendedStationShowsSuspendidoAndItsButtonClosesIt() {
        Intent next = AppRun.launch();
        assertEquals(Suspendido.class.getName(), next.getComponent().getClassName());
        Suspendido screen = AppRun.start(Suspendido.class, next);
        assertEquals("", AppConfig.getInstance().getValue(screen, "INDEX"));
        screen.closeButton.performClick();
        assertTrue(screen.isFinishing());
    }
}
