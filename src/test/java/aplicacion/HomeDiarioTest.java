/*
 * Runs the home screen against a variant of the all-modules feed in which diario is SI, the
 * WhatsApp number is null and the chat module is removed. It checks that the toolbar hides chat,
 * WhatsApp and the search field until the search action is used, and that a search opens a results
 * list. The server is built once per class from an edited temp copy of the feed. The test reaches
 * the home and reads the results through HomeFragmentTest's helpers.
 */
package aplicacion;

import static org.junit.Assert.*;

import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.Menu;

import com.turadioinfo.app252044radiooasis.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.file.Files;

import server.StationServer;

/** The home menu of a newspaper station (diario "SI") without chat module and without WhatsApp number. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeDiarioTest {
    /**
     * Shared by the whole class: up starts it and down stops it, so a test must not stop it
     * itself.
     */
    private static StationServer server;

    @BeforeClass
    public static void up() throws Exception {
        File content = File.createTempFile("diario", ".json");
        // The JVM deletes the edited copy when it exits, after down has already stopped the server
        // that reads it.
        content.deleteOnExit();
        // Each replace must match the resource text exactly, spacing included; a pattern that no
        // longer matches leaves that module or value in the feed, and the menu assertions below
        // fail rather than this setup.
        Files.writeString(content.toPath(), Files.readString(new File("src/test/resources/home-feed-all-modules.json").toPath())
                .replace("\"diario\": \"NO\"", "\"diario\": \"SI\"").replace("\"5491100000000\"", "null").replace("{\"modulo_nombre\": \"chat\"}, ", ""));
        server = AppRun.server(content.getPath());
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    @Test
    public void diarioMenuHidesChatAndWhatsappAndItsSearchOpensTheResults() {
        HomeFragment.chatEnabled = 0; // as in a fresh app: only a chat module sets it
        TuRadioInfo main = HomeFragmentTest.home();
        Menu menu = TuRadioInfo.toolbar.getMenu();
        // The expression is true if any one of the three items shows, so all three must start
        // hidden.
        assertFalse(menu.findItem(R.id.chat).isVisible() || menu.findItem(R.id.whatsapp).isVisible() || menu.findItem(R.id.buscar).isVisible());
        menu.performIdentifierAction(R.id.buscarg, 0);
        // Runs what the search action posted on the main looper before buscar's visibility is
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.findItem(R.id.buscar).isVisible());
        SearchView search = (SearchView) menu.findItem(R.id.buscar).getActionView();
        Shadows.shadowOf(main).setCurrentFocus(search); // the user types there (Robolectric reports focus only when told)
        // Submitting (true) fires the query listener, which opens the results; the wait then polls
        // until their news list exists and shows a Titular.
        search.setQuery("deportivo", true);
        AppRun.waitFor(() -> main.findViewById(R.id.noticias_mundi) != null && text(main).contains("Titular"));
        // The pipes bound one whole TextView, so the sports headline must stand alone, and the
        // local article must be absent.
        assertTrue(text(main), text(main).contains("|Titular deportivo|") && !text(main).contains("local"));
        // The results fragment gets the search module query, built from the typed word, as its ids
        // argument.
        assertEquals("?modulo=buscadorapp&palabra=deportivo", TuRadioInfo.currentFragment.getArguments().getString("ids"));
    }

    /**
     * Looks up noticias_mundi anew on each call and lays it out at full size, so every result row
     * exists before its shown texts are flattened.
     */
    static String text(TuRadioInfo main) {
        return HomeFragmentTest.text(HomeFragmentTest.laid(main.findViewById(R.id.noticias_mundi)));
    }
}
