/*
 * Tests open the drawer's PODCAST list, fed by a server fixture, and drive its episode rows: play,
 * seeking by touch on a row's SeekBar, pause, closing from the notification, handing over between
 * the radio and podcast players, and stopping row updates once the list is left. Player state is
 * read from static fields of Servicio, and through helpers imported from RadioPlayerTest. reset
 * runs after every test, and serve runs after each action. open() sets main and list, which every
 * row helper reads, so it must come first in each test.
 */
package app.podcast;

import static aplicacion.RadioPlayerTest.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import aplicacion.AppRun;
import aplicacion.TuRadioInfo;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.turadioinfo.app252044radiooasis.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;

import server.StationServer;
import servicios.Servicio;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PodcastFragmentTest {
    private static StationServer server;
    /**
     * Assigned inside open()'s wait condition.
     */
    private RecyclerView list;
    private TuRadioInfo main;

    @BeforeClass public static void up() throws Exception { server = StationServer.start(new File("src/test/resources/podcasts-and-icy-metadata.json")); }
    @AfterClass public static void down() { server.stop(); }
    /**
     * The players live in static fields of Servicio, so each test ends with RadioPlayerTest's
     * reset.
     */
    @After public void after() { reset(); }

    /** The app from its start, the drawer's PODCAST entry, and the list from the server. */
    private void open() {
        main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        serve();
        AppRun.drawer(main, "PODCAST");
        // The assignment in the condition leaves the field ready once both episode rows show.
        AppRun.waitFor(() -> (list = main.findViewById(R.id.noticias_mundi)) != null && list.getChildCount() == 2);
    }

    private View row(int i, int id) { return list.getChildAt(i).findViewById(id); }

    private String text(int i, int id) { return ((TextView) row(i, id)).getText().toString(); }

    /**
     * serve() follows each click, as after every action in these tests.
     */
    private void tap(int i) { row(i, R.id.play_pause_view).performClick(); serve(); }

    /** A user's touch on the row's seek bar at the given second. */
    private void drag(int seconds) {
        SeekBar bar = (SeekBar) row(0, R.id.SeekBarTestPlay);
        // Maps a second to an x inside the track between the paddings, split into getMax() steps;
        // +0.5 aims halfway into that second's step. Example: width 400, no padding, max 40,
        // seconds 30 gives x = 10 * 30.5 = 305.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (seconds + 0.5f) / bar.getMax();
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same x make a tap, so the bar jumps to that spot rather than
        // sliding.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
        serve();
    }

    @Test public void playSeekPauseClose() throws Exception {
        open();
        assertEquals("Entrevista a Los Caballos", text(0, R.id.textView4));
        assertEquals("Viernes", text(1, R.id.sub));
        assertEquals("0:20", text(1, R.id.times));
        tap(0);
        // A max of 40 together with a shown time means the row has taken on the prepared episode's
        // length.
        AppRun.waitFor(() -> ((SeekBar) row(0, R.id.SeekBarTestPlay)).getMax() == 40 && !text(0, R.id.time).isEmpty());
        assertEquals("Entrevista a Los Caballos", notificationText(R.id.estado));
        assertEquals("AUDIO STREAMING", notificationText(R.id.radio));
        // The service runs in the foreground with the notification id checked here.
        assertEquals(15588, org.robolectric.Shadows.shadowOf(service.get()).getLastForegroundNotificationId());
        assertFalse(paused(row(0, R.id.play_pause_view)));
        // Progress of at least one second shows playback is moving before the shown time is
        // checked.
        AppRun.waitFor(() -> ((SeekBar) row(0, R.id.SeekBarTestPlay)).getProgress() >= 1);
        assertEquals("0:01", text(0, R.id.time).substring(0, 4));

        drag(30);
        // Waits for both the shown time and the end of buffering, so the position read next is the
        // settled one.
        AppRun.waitFor(() -> text(0, R.id.time).startsWith("0:3") && !Servicio.buffering);
        assertTrue(Servicio.podcastPlayer.getCurrentPosition() >= 30000);

        tap(0); // the second tap pauses
        assertTrue(paused(row(0, R.id.play_pause_view)));
        moving(false, Servicio.podcastPlayer);
        drag(10); // seeking while paused leaves it paused
        AppRun.waitFor(() -> !Servicio.buffering);
        // Whole seconds, so any milliseconds past the seek target do not matter.
        assertEquals(10, Servicio.podcastPlayer.getCurrentPosition() / 1000);
        moving(false, Servicio.podcastPlayer);

        tap(0); // and the next tap plays: the episode starts anew
        AppRun.waitFor(() -> Servicio.playWhenReady && text(0, R.id.time).startsWith("0:0"));
        moving(true, Servicio.podcastPlayer);
        // Held in a local so the same player can be checked after closing ends the service.
        SimpleExoPlayer player = Servicio.podcastPlayer;
        press(notification().findViewById(R.id.notification_button_close));
        // RadioPlayerTest's service handle is null once the close button ended the service.
        assertNull(service);
        assertNull(notification());
        moving(false, player);
    }

    @Test public void radioAndPodcastTakeTurns() throws Exception {
        open();
        tap(0);
        // The episode must be playing before the radio button is pressed, or the hand-over would
        // not be tested.
        AppRun.waitFor(() -> Servicio.playWhenReady && !Servicio.buffering);
        SimpleExoPlayer episode = Servicio.podcastPlayer;
        main.findViewById(R.id.dragView).findViewById(R.id.play_pause_view).performClick(); // the radio stops the episode
        serve();
        AppRun.waitFor(() -> Servicio.playing);
        moving(false, episode);
        tap(1); // and another episode pauses the radio
        // The radio's status reads "Detenido" once the new episode has taken over.
        AppRun.waitFor(() -> "Detenido".equals(((TextView) main.findViewById(R.id.statusTextView)).getText().toString()) && Servicio.playWhenReady && !Servicio.buffering);
        assertEquals("Resumen de la semana", notificationText(R.id.estado));
        moving(false, Servicio.radioPlayer);
        moving(true, Servicio.podcastPlayer);
    }

    @Test public void leavingTheListStopsItsTicks() throws Exception {
        open();
        tap(0);
        AppRun.waitFor(() -> Servicio.playWhenReady && !text(0, R.id.time).isEmpty());
        TextView time = (TextView) row(0, R.id.time);
        main.onBackPressed();
        AppRun.waitFor(() -> main.findViewById(R.id.noticias_mundi) == null);
        String shown = time.getText().toString();
        // Waiting two seconds through waitFor gives any leftover row updates time to change the
        // text.
        long end = System.currentTimeMillis() + 2000;
        AppRun.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(shown, time.getText().toString()); // the row left behind is no longer updated
        moving(true, Servicio.podcastPlayer); // while the episode plays on
    }

    private static String notificationText(int id) { return ((TextView) notification().findViewById(id)).getText().toString(); }
}
