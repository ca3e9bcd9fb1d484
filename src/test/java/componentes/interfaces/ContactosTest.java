/*
 * Drives the contact screen against a local station server loaded once per class from a JSON
 * fixture. Each test launches the app, opens the form from the drawer's second entry, and checks
 * what the screen shows and does. The first test checks the address and the dial button, then
 * sends a full form and waits for the thank-you state. The others check that a tel saved as
 * "false" hides the phone button, and that empty or refused forms leave the form usable.
 */
package componentes.interfaces;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.turadioinfo.app252044radiooasis.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.AppConfig;
import aplicacion.AppRun;
import aplicacion.TuRadioInfo;
import server.StationServer;

/** The contact form of src/test/resources/contact-and-chat.json, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ContactosTest {
    /**
     * Shared by every test: up starts it before the first test and down stops it after the last.
     */
    private static StationServer server;

    @BeforeClass
    public static void up() throws Exception {
        server = AppRun.server("src/test/resources/contact-and-chat.json");
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    /** The app from its launcher (tel replaced when given), then the drawer's CONTACTO item. */
    private static Contactos open(String tel) {
        Intent next = AppRun.launch();
        // The value is saved between launch and start, so it is in place before the main screen
        // and the form are built.
        if (tel != null) AppConfig.getInstance().save(org.robolectric.RuntimeEnvironment.getApplication(), tel, "TELEFONO");
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, next);
        ListView drawer = main.findViewById(R.id.drawer_list);
        // Position 1 picks the drawer's second item; the assertion below confirms that the click
        // really started Contactos.
        drawer.performItemClick(null, 1, 1);
        // The click only records the intent; nothing is built until AppRun.start is called on it.
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(Contactos.class.getName(), form.getComponent().getClassName());
        return AppRun.start(Contactos.class, form);
    }

    private static void fill(Contactos c, String name, String mail, String text) {
        ((EditText) c.findViewById(R.id.nombre)).setText(name);
        ((EditText) c.findViewById(R.id.email)).setText(mail);
        ((EditText) c.findViewById(R.id.mensaje)).setText(text);
        c.findViewById(R.id.Login).performClick();
    }

    @Test
    public void contactFormSends() {
        Contactos c = open(null);
        assertEquals("Calle 1, Ciudad", ((TextView) c.findViewById(R.id.detalles)).getText().toString());
        TextView phone = c.findViewById(R.id.cel);
        assertEquals(View.VISIBLE, phone.getVisibility());
        assertEquals("+541144", phone.getText().toString());
        phone.performClick();
        Intent dial = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+541144", dial.getDataString());

        // The Volley thread count before sending, so the last wait can check that the send's
        // threads are gone again.
        long threads = ChatFragmentTest.volleyThreads();
        fill(c, "Ana", "ana@correo.example", "Quiero saludar");
        // A progress dialog shows while the request runs; once the ok view turns visible, that
        // dialog must be dismissed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppRun.waitFor(() -> c.findViewById(R.id.ok).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((TextView) c.findViewById(R.id.ok)).getText().toString().startsWith("GRACIAS POR SU CONTACTO!"));
        assertEquals(View.GONE, c.findViewById(R.id.nombre).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.Login).getVisibility());
        AppRun.waitFor(() -> ChatFragmentTest.volleyThreads() <= threads); // the post's queue ends with it
    }

    @Test
    public void phoneButtonHiddenWhenTelIsFalse() {
        assertEquals(View.GONE, open("false").findViewById(R.id.cel).getVisibility());
    }

    @Test
    public void incompleteFormsAreRefused() {
        Contactos c = open(null);
        // An empty mail is caught before any request is made, so there is a toast and no dialog at
        // all.
        fill(c, "Ana", "", "Hola");
        assertEquals("Por Favor Rellene todos los Campos.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        fill(c, " ", " ", " "); // the app sends these, the station refuses them
        // Blank text passes the app's own check, so a dialog opens; the test waits until the
        // refusal closes it.
        AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("ERROR! Algo Salio Mal", ShadowToast.getTextOfLatestToast());
        // After the refusal, the send button stays and the thank-you stays hidden, so the form can
        // be sent again.
        assertEquals(View.VISIBLE, c.findViewById(R.id.Login).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.ok).getVisibility());
    }
}
