/*
 * Tests ICY metadata reading against a local server loaded from a JSON fixture. One test plays an
 * article's live audio through the screens and reads the station and status in the notification.
 * The others drive StatsTracker directly with a recording listener. They check that each start
 * gives headers first and then repeated titles, that create returns the same tracker, and that a
 * burst of restarts leaves one reading thread and throws nothing uncaught.
 */
package servicios;

import static aplicacion.RadioPlayerTest.*;
import static org.junit.Assert.*;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import aplicacion.AppRun;
import aplicacion.TuRadioInfo;

import com.turadioinfo.app252044radiooasis.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.StationServer;
import servicios.metadata.IcyMetadataListener;
import servicios.metadata.PlayerType;
import servicios.metadata.StatsTracker;

/** ICY metadata of the station's stream: StatsTracker and what Servicio's notification makes of it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StatsTrackerTest {
    private static StationServer server;

    @BeforeClass public static void up() throws Exception { server = StationServer.start(new File("src/test/resources/podcasts-and-icy-metadata.json")); }
    @AfterClass public static void down() { server.stop(); }
    /**
     * reset, serve and notification come from the static import of RadioPlayerTest; reset runs
     * after every test.
     */
    @After public void after() { reset(); }

    @Test public void liveAudioOfAnArticleShowsTheStationInTheNotification() throws Exception {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        serve();
        ListView drawer = main.findViewById(R.id.drawer_list);
        drawer.performItemClick(null, 1, 1); // NOTICIAS
        AppRun.waitFor(() -> main.findViewById(R.id.rv) != null && ((RecyclerView) main.findViewById(R.id.rv)).getChildCount() > 0);
        ((RecyclerView) main.findViewById(R.id.rv)).getChildAt(0).performClick();
        // A one-element array lets the polling lambda hand out the view it found.
        View[] play = new View[1];
        AppRun.waitFor(() -> {
            RecyclerView rv = main.findViewById(R.id.rv);
            for (int i = 0; i < rv.getChildCount(); i++) if ((play[0] = rv.getChildAt(i).findViewById(R.id.play_pause_view)) != null) return true;
            // The play button may lie below the visible rows, so each failed poll scrolls 300 px
            // further down.
            rv.scrollBy(0, 300);
            return false;
        });
        play[0].performClick();
        serve();
        AppRun.waitFor(() -> notification() != null && "EN VIVO".equals(text(R.id.radio)));
        // The expected status keeps its trailing space.
        assertEquals("Oasis Rock ", text(R.id.estado));
    }

    private static String text(int id) { return ((TextView) notification().findViewById(id)).getText().toString(); }

    /** Records what a listener hears, and whether it hears it on the main thread. */
    private static IcyMetadataListener recorder(final List<String> heard) {
        return new IcyMetadataListener() {
            @Override public void onMetadataChanged(String uri, String title) { add("title " + title); }
            @Override public void onNewHeaders(String uri, List<String> name, List<String> description, List<String> bitrate, List<String> genre, List<String> audioInfo) {
                add("headers " + name + description + bitrate + genre + audioInfo);
            }
            // The prefix marks calls made off the main looper; the expected strings have none, so
            // they also assert delivery on the main thread.
            private void add(String s) { heard.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off main: ") + s); }
        };
    }

    @Test public void headersOnceThenEachTitleUntilTheNextStart() throws Exception {
        List<String> first = new ArrayList<>(), second = new ArrayList<>();
        StatsTracker tracker = StatsTracker.create();
        tracker.setUrl("http://251171.radiohost.example/stream");
        tracker.setPlayerType(PlayerType.WINDOWS_MEDIA_PLAYER);
        tracker.setListener(recorder(first));
        tracker.start();
        AppRun.waitFor(() -> first.size() >= 3);
        // Each header list prints in brackets: name, description, bitrate, genre, then an empty
        // audioInfo.
        assertEquals("headers [Oasis Rock][Rock todo el día][128][Rock][]", first.get(0));
        assertEquals("title Oasis Rock", first.get(1));
        assertEquals("title Oasis Rock", first.get(2));

        // create gives back the same instance, so the second start restarts this tracker with the
        // new listener.
        assertSame(tracker, StatsTracker.create());
        tracker.setListener(recorder(second));
        tracker.start();
        AppRun.waitFor(() -> second.size() >= 2);
        // first's size is taken once second has heard. After 1200 ms and two more entries on
        // second, first must not have grown.
        int heard = first.size();
        Thread.sleep(1200);
        AppRun.waitFor(() -> second.size() >= 4);
        assertEquals(heard, first.size());
        assertTrue(second.get(0).startsWith("headers"));
    }

    /** Restarts while earlier reads are still connecting: they end quietly, and only the last one reports. */
    @Test public void restartsWhileConnectingEndQuietly() {
        // A thread-safe list, because the handler runs on whichever thread failed.
        List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Replaced for the whole JVM while the test runs; the finally block puts the previous
        // handler back.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            List<String> earlier = new ArrayList<>(), last = new ArrayList<>();
            StatsTracker tracker = StatsTracker.create();
            tracker.setUrl("http://251171.radiohost.example/stream");
            tracker.setListener(recorder(earlier));
            // 1000 starts in a row, each while the one before may still be connecting.
            for (int i = 0; i < 1000; i++) tracker.start();
            tracker.setListener(recorder(last));
            tracker.start();
            // Waits for the final listener's two entries and for exactly one thread named
            // StatsTracker to remain.
            AppRun.waitFor(() -> last.size() >= 2 && Thread.getAllStackTraces().keySet().stream()
                    .filter(t -> t.getName().equals("StatsTracker")).count() == 1);
            assertEquals(List.of(), thrown);
            assertEquals(List.of(), earlier);
            assertTrue(last.get(0).startsWith("headers"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
