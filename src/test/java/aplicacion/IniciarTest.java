/*
 * Runs Iniciar against a portada holding only suspendido and color. Iniciar saves COLOR, then
 * fails on the first missing key with its error view. Retry restarts Iniciar, and the new run
 * already takes its colours from the saved COLOR. The start helper waits for either outcome of
 * start-up, finishing or showing the error view.
 */
package aplicacion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.AppConfig;
import server.StationServer;

/** Start-up against a portada that lacks keys (portada-missing-keys.json: only suspendido and color). */
@RunWith(RobolectricTestRunner.class)
public class IniciarTest {
    private static StationServer server;

    @BeforeClass
    public static void up() throws Exception {
        server = AppRun.server("src/test/resources/portada-missing-keys.json");
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    private static Iniciar start(Intent intent) {
        Iniciar start = Robolectric.buildActivity(Iniciar.class, intent).setup().get();
        // Waits for either end state; a run that neither finishes nor shows the error view fails
        // after 20 s.
        AppRun.waitFor(() -> start.isFinishing() || start.errorLayout.getVisibility() == View.VISIBLE);
        return start;
    }

    @Test
    public void missingKeyShowsTheErrorViewAndRetryAsksAgain() {
        Iniciar start = start(null);
        assertEquals(View.GONE, start.progressBar.getVisibility());
        assertFalse(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals("#2e7d32", AppConfig.getInstance().getValue(start, "COLOR")); // saved before the missing key
        assertSame("", AppConfig.getInstance().getValue(start, "DOMINIO")); // an absent key reads as the literal ""
        // Retry starts a new Iniciar and finishes this one instead of asking again in place.
        start.retryButton.performClick();
        Intent again = shadowOf(start).getNextStartedActivity();
        assertEquals(Iniciar.class.getName(), again.getComponent().getClassName());
        assertTrue(start.isFinishing());
        Iniciar second = start(again); // coloured from the COLOR the first run saved
        // The status bar and the root background both use the saved colour on the second run.
        assertEquals(Color.parseColor("#2e7d32"), second.getWindow().getStatusBarColor());
        assertEquals(Color.parseColor("#2e7d32"), ((ColorDrawable) second.root.getBackground()).getColor());
        // The second run meets the same missing key and shows the error view again.
        assertEquals(View.VISIBLE, second.errorLayout.getVisibility());
    }
}
