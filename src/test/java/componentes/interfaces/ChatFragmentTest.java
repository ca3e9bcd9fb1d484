/*
 * Tests open the chat from the home menu against a fixture with no messages and go through the
 * name dialog, sending, refused input, leaving, and the ServicioChat service with its websocket.
 * Helpers read chat rows, fill the name dialog, send a message, and post as another listener
 * straight to the server. ServicioChat.chatClient is static and outlives each test, so closeChat
 * closes any open connection after every test. Connections are counted by the service's log lines.
 * Started services are not run by Robolectric, so tests build the chat service from the recorded
 * Intent.
 */
package componentes.interfaces;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.turadioinfo.app252044radiooasis.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import api.AppConfig;
import aplicacion.AppRun;
import aplicacion.TuRadioInfo;
import server.StationServer;
import servicios.ServicioChat;

/** The chat of src/test/resources/contact-and-chat.json (no messages yet), opened from the home menu, with its websocket service. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    private static StationServer server;

    @BeforeClass
    public static void up() throws Exception {
        // Started through AppRun.server, not StationServer.start directly.
        server = AppRun.server("src/test/resources/contact-and-chat.json");
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    /** The websocket client is static, so a connection left open would outlive the test. */
    @After
    public void closeChat() {
        // Only an open connection is closed, and the wait lets the close finish before the next
        // test.
        if (ServicioChat.chatClient.isConnected()) {
            ServicioChat.chatClient.sendClose();
            AppRun.waitFor(() -> !ServicioChat.chatClient.isConnected());
        }
    }

    /** How often the service's websocket has opened (its handler logs each opening). */
    private static long openings() {
        // Counts log lines under the "radioi" tag that start with "Status: Connected"; the log is
        // not cleared within a test, so the count grows with each opening.
        return ShadowLog.getLogsForTag("radioi").stream().filter(log -> log.msg.startsWith("Status: Connected")).count();
    }

    /** The app from its launcher, then the chat item of the home menu. */
    private static TuRadioInfo openChat() {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        // The home fragment must be in place before its menu item can be clicked.
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("index") != null);
        shadowOf(main).clickMenuItem(R.id.chat);
        AppRun.waitFor(() -> main.findViewById(R.id.datosContenedor) != null);
        return main;
    }

    /** The shown chat row whose message is text, or null. */
    private static View row(TuRadioInfo main, String text) {
        // Only laid-out rows are searched.
        RecyclerView list = main.findViewById(R.id.datosContenedor);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.ddf)).getText().toString().equals(text)) return list.getChildAt(i);
        return null;
    }

    private static void name(String name) {
        // Works on the newest dialog, so the name dialog must be the one shown last.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.nombre)).setText(name);
        // Btneliminar is the button that submits the name.
        dialog.findViewById(R.id.Btneliminar).performClick();
    }

    private static void send(TuRadioInfo main, String text) {
        ((EditText) main.findViewById(R.id.mensaje)).setText(text);
        // Login is the send button.
        main.findViewById(R.id.Login).performClick();
    }

    /** Volley's network threads alive now. */
    static long volleyThreads() {
        // Counts Volley NetworkDispatcher threads across the whole JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    /** Another listener's post, straight to the station. */
    private static void postAs(String name, String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://251171.radiohost.example/?modulo=chat&accion=enviar").openConnection();
        // The form body goes out unencoded, so names and texts here must be plain.
        c.setDoOutput(true);
        c.getOutputStream().write(("name=" + name + "&comment=" + text).getBytes(StandardCharsets.UTF_8));
        // A 200 answer means the server took the post.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void chatWithNameMessagesAndWebsocketNotices() throws Exception {
        TuRadioInfo main = openChat();
        AppRun.waitFor(() -> row(main, "No es posible cargar el CHAT.") != null); // nothing said yet
        name("Ana");
        // A name that is accepted closes the dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Intent started;
        // Services are recorded in start order; this skips others until the chat one. If it was
        // never started, the loop fails with a NullPointerException.
        do started = shadowOf(main.getApplication()).getNextStartedService();
        while (!started.getComponent().getClassName().equals(ServicioChat.class.getName()));
        // Robolectric does not run started services, so the chat service is created from its
        // Intent here.
        Robolectric.buildService(ServicioChat.class, started).create().startCommand(0, 1);

        // The thread count is taken before sending, so the wait below can show the post's threads
        // are gone.
        long threads = volleyThreads();
        send(main, "Hola radio");
        AppRun.waitFor(() -> row(main, "Hola radio") != null);
        AppRun.waitFor(() -> volleyThreads() <= threads); // the post's queue ends with it
        View own = row(main, "Hola radio");
        // Own messages get this background and no name line.
        assertEquals(0xFFFFD89D, ((ColorDrawable) own.findViewById(R.id.fe).getBackground()).getColor());
        assertEquals(View.GONE, own.findViewById(R.id.titulo).getVisibility());
        // The box is emptied after a successful send.
        assertEquals("", ((EditText) main.findViewById(R.id.mensaje)).getText().toString());
        // The placeholder row goes once a real message exists.
        assertNull(row(main, "No es posible cargar el CHAT."));

        postAs("Luis", "Saludos");
        AppRun.waitFor(() -> row(main, "Saludos") != null);
        View other = row(main, "Saludos");
        // Other people's messages get a different background and show their name.
        assertEquals(0xFFF4F3F3, ((ColorDrawable) other.findViewById(R.id.fe).getBackground()).getColor());
        assertTrue(((TextView) other.findViewById(R.id.titulo)).getText().toString().endsWith(" Luis")); // after the user icon

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(547)); // not while the chat shows
        main.onBackPressed();
        AppRun.waitFor(() -> main.findViewById(R.id.datosContenedor) == null);
        postAs("Luis", "Otra");
        // Once the chat screen is left, a new post brings the notification.
        AppRun.waitFor(() -> shadowOf(nm).getNotification(547) != null);
        assertEquals("Tienes Nuevos Mensajes", shadowOf(nm).getNotification(547).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void emptyNameAndEmptyMessageAreRefused() {
        TuRadioInfo main = openChat();
        name("");
        assertEquals("Escribe tu Nombre.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A refused name is not saved under CCHATID.
        assertEquals("", AppConfig.getInstance().getValue(main, "CCHATID"));
        name("Ana");
        send(main, "");
        assertEquals("Escribe un Mensaje.", ShadowToast.getTextOfLatestToast());
        // An empty message is refused before anything is sent, so the button stays enabled.
        assertTrue(main.findViewById(R.id.Login).isEnabled());
    }

    @Test
    public void refusedPostKeepsTheText() {
        TuRadioInfo main = openChat();
        name(" "); // the app takes it, the station does not
        send(main, "Hola");
        // The button stays disabled while the post is in flight.
        assertFalse(main.findViewById(R.id.Login).isEnabled());
        AppRun.waitFor(() -> main.findViewById(R.id.Login).isEnabled());
        assertEquals("ERROR! al enviar.", ShadowToast.getTextOfLatestToast());
        // After the failure the typed text is kept, so the user can send it again.
        assertEquals("Hola", ((EditText) main.findViewById(R.id.mensaje)).getText().toString());
    }

    @Test
    public void leavingForgetsTheName() {
        TuRadioInfo main = openChat();
        name("Ana");
        shadowOf(main).clickMenuItem(R.id.salir);
        // Leaving shows this toast and the chat screen closes.
        assertEquals("Se desconecto del CHAT...", ShadowToast.getTextOfLatestToast());
        AppRun.waitFor(() -> main.findViewById(R.id.datosContenedor) == null);
        // The saved name is cleared on leaving.
        assertEquals("", AppConfig.getInstance().getValue(main, "CCHATID"));
        shadowOf(main).clickMenuItem(R.id.chat);
        AppRun.waitFor(() -> main.findViewById(R.id.datosContenedor) != null);
        // So the next visit asks for a name again.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** The service's end closes its connection (wss); the system's restart of it (a null intent) opens it again. */
    @Test
    public void serviceEndClosesTheChatAndItsRestartOpensItAgain() {
        TuRadioInfo main = openChat();
        name("Ana");
        Intent started;
        do started = shadowOf(main.getApplication()).getNextStartedService();
        while (!started.getComponent().getClassName().equals(ServicioChat.class.getName()));
        // Kept as a controller so the service can be destroyed below.
        org.robolectric.android.controller.ServiceController<ServicioChat> chat = Robolectric.buildService(ServicioChat.class, started).create().startCommand(0, 1);
        // The first connection opens once the service starts.
        AppRun.waitFor(() -> openings() == 1);
        chat.destroy();
        AppRun.waitFor(() -> !ServicioChat.chatClient.isConnected());
        // Built without an Intent and started with a null one, with start id 2.
        Robolectric.buildService(ServicioChat.class).create().get().onStartCommand(null, 0, 2); // the system restarts it
        AppRun.waitFor(() -> openings() == 2); // no post here: the other cases count on an empty chat
    }
}
