/*
 * Checks the info screen that replaces the home feed for a one-player station, using a local
 * server started once per class. open launches the app and optionally overwrites the saved
 * whatsapp value. It then waits until the fragment tagged "radios" is an InfoFragment and the
 * toolbar menu holds its web item, since every menu check depends on both. The tests click menu
 * items and read the started intents, dialogs and toasts.
 */
package componentes.interfaces;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.turadioinfo.app252044radiooasis.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.AppConfig;
import aplicacion.AppRun;
import aplicacion.TuRadioInfo;
import server.StationServer;

/** The single-player station of src/test/resources/single-player-station.json ("basico": "SI"): the info screen replaces the home feed. */
@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {
    private static StationServer server;

    @BeforeClass
    public static void up() throws Exception {
        server = AppRun.server("src/test/resources/single-player-station.json");
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    /** The app from its launcher (whatsapp replaced when given), on its info screen with its menu. */
    private static TuRadioInfo open(String whatsapp) {
        Intent next = AppRun.launch();
        // Saved between launch and start, so the menu is built with the replaced value.
        if (whatsapp != null) AppConfig.getInstance().save(RuntimeEnvironment.getApplication(), whatsapp, "whatsapp");
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, next);
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("radios") instanceof InfoFragment
                && menu(main).findItem(R.id.web) != null);
        return main;
    }

    private static Menu menu(TuRadioInfo main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void stationInfo() {
        TuRadioInfo main = open(null);
        Toolbar bar = main.findViewById(R.id.toolbar);
        // 0xFF224466 is the opaque colour (alpha FF) that the toolbar background is expected to
        // have.
        assertEquals(0xFF224466, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals("RADIO EN VIVO", bar.getSubtitle().toString());
        assertTrue(menu(main).findItem(R.id.whatsapp).isVisible());

        shadowOf(main).clickMenuItem(R.id.web);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://251171.clientsite.example/", web.getDataString());

        shadowOf(main).clickMenuItem(R.id.info);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String sheet = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.texto)).getText().toString();
        assertTrue(sheet, sheet.contains("Radio Prueba") && sheet.contains("Música desde 1990"));

        shadowOf(main).clickMenuItem(R.id.whatsapp);
        // Robolectric's package manager has no WhatsApp package, so the number toast is followed
        // by the not-installed toast, which ends up as the latest.
        assertTrue(ShadowToast.showedToast("Whatsapp 541155"));
        assertEquals("Whatsapp app No Instalada...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whatsappItemHiddenWhenNull() {
        // The string "null", not a null reference, is what hides the item.
        assertFalse(menu(open("null")).findItem(R.id.whatsapp).isVisible());
    }

    @Test
    public void whatsappOpensTheChatWhenInstalled() {
        TuRadioInfo main = open(null);
        PackageInfo app = new PackageInfo();
        app.packageName = "com.whatsapp";
        // Once a package named com.whatsapp is registered, the same click starts a chat link
        // carrying the saved number instead of showing the not-installed toast.
        shadowOf(main.getPackageManager()).installPackage(app);
        shadowOf(main).clickMenuItem(R.id.whatsapp);
        assertEquals("https://api.whatsapp.com/send?phone=541155", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
