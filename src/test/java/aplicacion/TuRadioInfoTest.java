/*
 * Drives the main screen through Robolectric against one station server that answers every drawer
 * route, started once for the class. Each test reaches the screen through main(), which waits
 * until a fragment fills the content frame. screen(), value() and services() then read back the
 * shown fragment, the stored settings and the queued service starts. Because services() drains
 * that queue, a test calls it to discard earlier starts before checking the starts made by a later
 * step. The tests cover start-up, player-only and DIARIO modes, drawer routing, the offline bar,
 * the volume bar and the exit menu.
 */
package aplicacion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.turadioinfo.app252044radiooasis.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import api.AppConfig;
import aplicacion.mod.NoticiaFragment;
import aplicacion.navegacion.NavItem;
import aplicacion.noticias.NewsFragment;
import app.news2.VideoFragment;
import app.podcast.PodcastFragment;
import app.schedule.ScheduleFragment;
import componentes.galerias.LatestGalleryFragment;
import componentes.interfaces.Contactos;
import componentes.interfaces.InfoFragment;
import componentes.web.WebNavegador;
import server.StationServer;
import servicios.Servicio;

/** The main screen reached from the launcher (all-drawer-routes.json: every drawer route), and its drawer, connectivity, volume and menu. */
@RunWith(RobolectricTestRunner.class)
public class TuRadioInfoTest {
    private static StationServer server;

    @BeforeClass
    public static void up() throws Exception {
        server = AppRun.server("src/test/resources/all-drawer-routes.json");
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    /**
     * Launches as the launcher would and fails unless the next activity is TuRadioInfo; the screen
     * it returns already shows a first fragment.
     */
    private static TuRadioInfo main() {
        Intent next = AppRun.launch();
        assertEquals(TuRadioInfo.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /**
     * Waits until a fragment sits in the content frame, so callers can inspect screen(main)
     * without racing the first load.
     */
    private static TuRadioInfo open(Intent intent) {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, intent);
        AppRun.waitFor(() -> screen(main) != null);
        return main;
    }

    private static Fragment screen(TuRadioInfo main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.contenido_fragmento);
    }

    /**
     * Runs the tasks due on the main looper, so posted UI work such as a snackbar or a fragment
     * commit has happened before a check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a stored setting by key, with the application as context.
     */
    private static String value(String key) {
        return AppConfig.getInstance().getValue(RuntimeEnvironment.getApplication(), key);
    }

    /**
     * Drains the service starts Robolectric recorded, asserting that each one targets Servicio and
     * collecting its action in start order. Because the queue is empty afterwards, a second call
     * returns only the starts made since the first; an empty list means nothing was started.
     */
    private static List<String> services() {
        List<String> actions = new ArrayList<>();
        // getNextStartedService removes and returns the oldest recorded start, or null once none
        // is left, which ends the loop.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertEquals(Servicio.class.getName(), i.getComponent().getClassName());
            actions.add(i.getAction());
        }
        return actions;
    }

    /** The red offline bar's text, or null when none shows. */
    private static String offlineBar(TuRadioInfo main) {
        // Idles first so that a snackbar shown by a posted task or a broadcast is already in the
        // view tree.
        idle();
        TextView text = main.findViewById(R.id.snackbar_text);
        // No snackbar text view in the tree means no bar is showing.
        if (text == null) return null;
        // Takes the view two parents above the text as the bar, and asserts that its background is
        // the red #C60000.
        View bar = (View) text.getParent().getParent();
        assertEquals(Color.parseColor("#C60000"), ((ColorDrawable) bar.getBackground()).getColor());
        return text.getText().toString();
    }

    /**
     * Makes the shadow connectivity manager report either a connected Wi-Fi network or no active
     * network at all. It then broadcasts CONNECTIVITY_ACTION so that any receiver listening for
     * connectivity changes reacts.
     */
    private static void setOnline(boolean online) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void startUpSavesTheStationAndOpensTheMainScreen() {
        TuRadioInfo main = main();
        // Start-up has stored the scenario's client id and an INDEX that contains navegacion.
        assertEquals("251171", value("IDCLIENTE"));
        assertTrue(value("INDEX").contains("navegacion"));
        // The status bar takes the station colour, the same #0d47a1 that each drawer row's tag is
        // checked against below.
        assertEquals(Color.parseColor("#0d47a1"), main.getWindow().getStatusBarColor());
        assertEquals("Radio Central", main.nameText.getText().toString());
        AppRun.waitFor(() -> { // the logo from the server: faded in from the placeholder, or at once from Glide's cache
            Drawable d = main.logoImage.getDrawable();
            return (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d) instanceof GlideBitmapDrawable;
        });
        ListView drawer = main.findViewById(R.id.drawer_list);
        StringBuilder titles = new StringBuilder();
        // Builds every row through the adapter rather than reading visible children, so rows off
        // screen are checked too. Each title is followed by a comma, which the expected string
        // mirrors.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            titles.append(((TextView) row.findViewById(R.id.txvDrawerItemTitle)).getText()).append(',');
            assertEquals(Color.parseColor("#0d47a1"), ((ColorDrawable) row.findViewById(R.id.drawerTagColor).getBackground()).getColor());
            assertEquals(View.GONE, row.findViewById(R.id.txvDrawerItemCounter).getVisibility());
        }
        assertEquals("INICIO,NOTICIAS,PROGRAMACIÓN,VIDEOS,GALERÍAS,PODCAST,QUIÉNES SOMOS,CONTACTO,MENSAJES,RADIOS,", titles.toString());
        // The first screen is HomeFragment with ids "index", and exactly one service start, with
        // action PLAYER, was made.
        assertTrue(screen(main) instanceof HomeFragment);
        assertEquals("index", screen(main).getArguments().getString("ids"));
        assertEquals(List.of("PLAYER"), services());
        // Copies the current configuration so that only the orientation differs, then hands it to
        // the activity directly.
        Configuration land = new Configuration(main.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.onConfigurationChanged(land); // the manifest lets TuRadioInfo handle turns itself
        // In landscape the logos block hides, and the station name shows inside the logoss block
        // instead.
        assertEquals(View.GONE, main.findViewById(R.id.logos).getVisibility());
        assertEquals("Radio Central", ((TextView) main.findViewById(R.id.logoss).findViewById(R.id.nombre)).getText().toString());
        // the refresh button rebuilds the screen showing
        View before = screen(main).getView();
        main.refreshButton.performClick();
        // Passes only once a view exists that is not the one captured before, so a refresh that
        // kept the old view would time out.
        AppRun.waitFor(() -> screen(main).getView() != null && screen(main).getView() != before);
    }

    @Test
    public void layoutModesAndAnEmptyColour() {
        // The first launch stores the station settings; the screens opened below with plain
        // intents read those stored values.
        main();
        // With PLAYER_UNI at SI, the next screen opens InfoFragment for "radios" and leaves the
        // drawer without an adapter.
        AppConfig.getInstance().save(RuntimeEnvironment.getApplication(), "SI", "PLAYER_UNI");
        // new String makes an instance distinct from the literal, so only a check by content sees
        // it as empty; the screen must still open.
        AppConfig.getInstance().save(RuntimeEnvironment.getApplication(), new String(""), "COLOR"); // as read from JSON
        TuRadioInfo player = open(new Intent(RuntimeEnvironment.getApplication(), TuRadioInfo.class));
        assertTrue(screen(player) instanceof InfoFragment);
        assertEquals("radios", screen(player).getArguments().getString("ids"));
        assertNull(((ListView) player.findViewById(R.id.drawer_list)).getAdapter());
        // Discards the player-mode starts so the DIARIO check below sees only its own.
        services();
        AppConfig.getInstance().save(RuntimeEnvironment.getApplication(), "NO", "PLAYER_UNI");
        AppConfig.getInstance().save(RuntimeEnvironment.getApplication(), "#0d47a1", "COLOR");
        // DIARIO at SI, with player-only off and the colour restored, gives HomeFragment and no
        // service start at all.
        AppConfig.getInstance().save(RuntimeEnvironment.getApplication(), "SI", "DIARIO");
        TuRadioInfo diario = open(new Intent(RuntimeEnvironment.getApplication(), TuRadioInfo.class));
        assertTrue(screen(diario) instanceof HomeFragment);
        assertEquals(List.of(), services()); // no radio in DIARIO mode
    }

    @Test
    public void drawerOpensEachComponent() {
        TuRadioInfo main = main();
        ListView drawer = main.findViewById(R.id.drawer_list);
        // Each row holds a drawer title, the expected class, the expected ids and the expected
        // COMPID. A non-null ids means the route swaps the content fragment, and a class without
        // ids means it starts an activity. A row with neither must only toast that the component
        // is unavailable.
        Object[][] routes = {
                {"GALERÍAS", LatestGalleryFragment.class, "galerias", "galerias"},
                {"NOTICIAS", NewsFragment.class, "/noticias", "noticias"},
                {"PROGRAMACIÓN", ScheduleFragment.class, "programacion/1", "programacion/1"},
                {"VIDEOS", VideoFragment.class, "videos/1", "videos/1"},
                {"PODCAST", PodcastFragment.class, "?modulo=podcast", "?modulo=podcast"},
                {"QUIÉNES SOMOS", NoticiaFragment.class, "paginas/id-1", "paginas/id-1"},
                {"CONTACTO", Contactos.class, null, null},
                {"MENSAJES", WebNavegador.class, null, null},
                {"RADIOS", null, null, null}};
        for (Object[] r : routes) {
            int pos = 0;
            while (!((NavItem) drawer.getAdapter().getItem(pos)).getTitle().equals(r[0])) pos++;
            // Clicks with the row view built for that position, then idles so the fragment commit
            // or the activity start is done.
            drawer.performItemClick(drawer.getAdapter().getView(pos, null, drawer), pos, pos);
            idle();
            // Read for every route, so a route that both swaps a fragment and starts an activity
            // fails the null check.
            Intent started = shadowOf(main).getNextStartedActivity();
            if (r[2] != null) {
                assertEquals(r[1], screen(main).getClass());
                assertEquals(r[2], screen(main).getArguments().getString("ids"));
                assertEquals(r[3], value("COMPID"));
                assertNull(started);
            } else if (r[1] != null) {
                assertEquals(((Class<?>) r[1]).getName(), started.getComponent().getClassName());
                // Both activity routes receive the same pos extra.
                assertEquals("?modulo=facebook&mensajes=app", started.getStringExtra("pos"));
            } else {
                assertNull(started);
                assertEquals("ERROR!Componente No disponible para la App", ShadowToast.getTextOfLatestToast());
            }
        }
        // COMPTITULO keeps the title of the last route in the table that swapped a fragment,
        // QUIÉNES SOMOS; the three routes after it left it unchanged.
        assertEquals("QUIÉNES SOMOS", value("COMPTITULO"));
    }

    @Test
    public void offlineShowsTheRedBarOnStartAndOnChange() {
        // Going offline before launch means the bar must show at start, not only after a later
        // change.
        setOnline(false);
        TuRadioInfo main = main();
        assertEquals("Sin Conexión a Internet", offlineBar(main));
        // After ten seconds of looper time the bar has gone on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(offlineBar(main));
        // Coming back online shows nothing, and dropping again brings the bar back, so the screen
        // reacts to each broadcast.
        setOnline(true);
        assertNull(offlineBar(main));
        setOnline(false);
        assertEquals("Sin Conexión a Internet", offlineBar(main));
    }

    @Test
    public void volumeBarFollowsAndSetsTheMusicVolume() {
        TuRadioInfo main = main();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = main.findViewById(R.id.volumebar);
        // The bar's range and position follow the music stream when the screen opens.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), bar.getProgress());
        // Moving the bar writes straight to STREAM_MUSIC.
        bar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Changes the stream volume outside the screen and then sends a volume-up key; after that
        // key event the bar shows 9, the stream's value.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(9, bar.getProgress());
        // The bar still writes to the stream after being resynced.
        bar.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void desconectarStopsThePlayerAndCloses() {
        TuRadioInfo main = main();
        // Clears the launch's PLAYER start so that only the starts made by the exit remain.
        services();
        // The fin item on the static toolbar's menu opens a confirmation dialog rather than
        // closing at once.
        assertTrue(TuRadioInfo.toolbar.getMenu().performIdentifierAction(R.id.fin, 0));
        View dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("DESCONECTAR", ((TextView) dialog.findViewById(R.id.Btneliminar)).getText().toString());
        dialog.findViewById(R.id.Btneliminar).performClick();
        // Confirming sends exactly one start, carrying the stop-foreground action, and finishes
        // the activity.
        assertEquals(List.of(TuRadioInfo.actionStopForeground), services());
        assertTrue(main.isFinishing());
    }
}
