/*
 * Checks that Iniciar shows its error view, hides its progress bar and starts no activity when
 * start-up gets no usable portada: either no server answers, or a local HTTPS server returns an
 * HTML page. The second test wraps the first, so both cases share the same assertions.
 */
package aplicacion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;

import server.StationServer;

/** Start-up with no station server answering: the request fails, or another server answers a page that is not JSON. */
@RunWith(RobolectricTestRunner.class)
public class IniciarSinServidorTest {

    @Test
    public void failedRequestShowsTheErrorView() {
        // This class starts no StationServer, so the request made during setup gets no station
        // answer.
        Iniciar start = Robolectric.buildActivity(Iniciar.class).setup().get();
        AppRun.waitFor(() -> start.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, start.progressBar.getVisibility());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void htmlPageShowsTheErrorView() throws Exception {
        // Binds the default HTTPS port, so the app's https request reaches this server.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(443), 0);
        // The keystore and password StationServer.ssl takes let the TLS handshake succeed, so only
        // the body is wrong.
        server.setHttpsConfigurator(new HttpsConfigurator(StationServer.ssl(new File("target/stub-keystore.jks"), "changeit".toCharArray())));
        server.createContext("/", ex -> {
            byte[] page = "<html><body>Error</body></html>".getBytes();
            // Status 200 with an HTML body: the error view must come from the unreadable body, not
            // from the HTTP status.
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        server.start();
        try {
            failedRequestShowsTheErrorView();
        } finally {
            // stop(0) closes at once and frees the port for later tests.
            server.stop(0);
        }
    }
}
