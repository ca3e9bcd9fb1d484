/*
 * Plays the station stream from the main screen's player and checks the status text,
 * TuRadioInfo.playerState, the play/pause view and Servicio's foreground notification. The cases
 * are play, pause, notification buttons, recreation of the screen and a failing stream.
 * Robolectric records started services without running them, so serve hands each start to one
 * Servicio controller; clicks and presses are followed by serve. Servicio's players and flags are
 * static, so reset releases and clears them after every test and can be called from other tests.
 * step, moving and AppRun.waitFor wait on the main looper or on real time while a player reads the
 * server's stream.
 */
package aplicacion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import api.AppConfig;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.turadioinfo.app252044radiooasis.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.StationServer;
import servicios.Servicio;

/** The radio player of the main screen: play/pause through Servicio, its broadcasts and notification. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RadioPlayerTest {
    /**
     * Serves station.json for the whole class.
     */
    private static StationServer server;
    /**
     * Null while no Servicio runs: serve creates it on the first start and drops it once the
     * service stops itself.
     */
    public static ServiceController<Servicio> service;
    /**
     * Kept so a test can recreate the main screen through it.
     */
    private ActivityController<TuRadioInfo> screen;

    @BeforeClass public static void up() throws Exception { server = StationServer.start(new File("stubs/server/station.json")); }
    @AfterClass public static void down() { server.stop(); }

    /** Players and Servicio's state outlive a test: release and clear them. */
    @After public void after() { reset(); }

    public static void reset() {
        // Releases each player still held before both static fields are nulled.
        for (SimpleExoPlayer p : new SimpleExoPlayer[] {Servicio.radioPlayer, Servicio.podcastPlayer}) if (p != null) p.release();
        Servicio.radioPlayer = Servicio.podcastPlayer = null;
        Servicio.playing = Servicio.playWhenReady = Servicio.buffering = false;
        service = null;
        // Chained assignments set both players to null and all three flags to false.
        TuRadioInfo.pendingAction = 0; // set by the podcast list, it would reopen it at the next start
    }

    /** Runs each start of Servicio the app asked for in one service instance, as the system does. */
    public static void serve() {
        // Drains the pending service starts in order; each reaches onStartCommand with flags 0 and
        // startId 1.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service == null) service = Robolectric.buildService(Servicio.class, i).create();
            service.get().onStartCommand(i, 0, 1);
            // After Servicio stops itself the controller is dropped, so the next start creates a
            // new instance.
            if (shadowOf(service.get()).isStoppedBySelf()) service = null;
        }
    }

    /** Runs the main looper one task at a time until cond holds, so short-lived states are seen. */
    public static void step(BooleanSupplier cond) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !cond.getAsBoolean(); ) {
            // Fails after 20 s; otherwise runs exactly one queued task, or sleeps 5 ms when none
            // is queued so work from other threads can post.
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask(); else Thread.sleep(5);
        }
    }

    /** The notification's own view, as the system draws it; null when there is none. */
    public static View notification() {
        Context ctx = RuntimeEnvironment.getApplication();
        // 15588 is the id the notification is read under, the same id playAndPause checks as
        // Servicio's foreground notification.
        Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(15588);
        // Inflates the notification's RemoteViews into a parent so its views can be searched and
        // clicked.
        return n == null ? null : n.contentView.apply(ctx, new FrameLayout(ctx));
    }

    /** A tap on a notification button: its broadcast reaches the receiver, which may start Servicio. */
    public static void press(View button) {
        button.performClick();
        // Idle delivers the broadcast; serve then runs any Servicio start the receiver asked for.
        shadowOf(Looper.getMainLooper()).idle();
        serve();
    }

    public static boolean paused(View playPause) throws Exception {
        // Reads the play/pause view's private paused field by reflection.
        java.lang.reflect.Field f = playPause.getClass().getDeclaredField("paused");
        f.setAccessible(true);
        return f.getBoolean(playPause);
    }

    private TuRadioInfo main;

    private View view(int id) { return main.findViewById(R.id.dragView).findViewById(id); }

    private String status() { return ((TextView) view(R.id.statusTextView)).getText().toString(); }

    private void start() {
        // Launches through Iniciar, so the main screen gets the intent a user start gives it.
        show(Robolectric.buildActivity(TuRadioInfo.class, AppRun.launch()).setup());
    }

    /** The main screen's start asks Servicio "PLAYER"; its answer arrives before this returns. */
    private void show(ActivityController<TuRadioInfo> controller) {
        screen = controller;
        main = screen.get();
        // serve runs the PLAYER start first; idle then delivers Servicio's answer to the screen.
        serve();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the stand-in player goes on reading the stream (after the read under way ends). */
    public static void moving(boolean expected, SimpleExoPlayer player) throws InterruptedException {
        // The first sleep lets a read under way end; the position must then grow over 1.2 s while
        // playing and stay put when paused.
        Thread.sleep(400);
        long at = player.getCurrentPosition();
        Thread.sleep(1200);
        assertEquals(expected, player.getCurrentPosition() > at);
    }

    @Test public void playAndPause() throws Exception {
        start();
        assertEquals("Detenido", status());
        assertEquals(0, TuRadioInfo.playerState);
        view(R.id.play_pause_view).performClick();
        serve();
        // step checks after every task, so the short Conectando state, with playerState 3, is seen
        // before it turns into En vivo.
        step(() -> view(R.id.cargando).getVisibility() == View.VISIBLE);
        assertEquals("Conectando…", status());
        assertEquals(3, TuRadioInfo.playerState);
        AppRun.waitFor(() -> "En vivo".equals(status()));
        assertEquals(View.GONE, view(R.id.cargando).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.vumeter).getVisibility());
        assertFalse(paused(view(R.id.play_pause_view)));
        // Servicio runs in the foreground under the notification checked below.
        assertEquals(15588, shadowOf(service.get()).getLastForegroundNotificationId());
        View n = notification();
        assertEquals("En vivo", ((TextView) n.findViewById(R.id.estado)).getText().toString());
        assertEquals(View.VISIBLE, n.findViewById(R.id.pausa).getVisibility());
        assertEquals(View.GONE, n.findViewById(R.id.notification_button_play).getVisibility());
        assertEquals(View.VISIBLE, n.findViewById(R.id.notification_button_close).getVisibility());
        moving(true, Servicio.radioPlayer);

        // A second click pauses: the status returns to Detenido, playerState to 0, and the stream
        // stops moving.
        view(R.id.play_pause_view).performClick();
        serve();
        AppRun.waitFor(() -> "Detenido".equals(status()));
        assertTrue(paused(view(R.id.play_pause_view)));
        assertEquals(0, TuRadioInfo.playerState);
        moving(false, Servicio.radioPlayer);
    }

    @Test public void notificationButtonsAndStatusQuery() throws Exception {
        start();
        view(R.id.play_pause_view).performClick();
        serve();
        AppRun.waitFor(() -> "En vivo".equals(status()));
        press(notification().findViewById(R.id.pausa));
        AppRun.waitFor(() -> "Detenido".equals(status()));
        assertEquals(View.VISIBLE, notification().findViewById(R.id.notification_button_play).getVisibility());
        moving(false, Servicio.radioPlayer);
        press(notification().findViewById(R.id.notification_button_play));
        AppRun.waitFor(() -> "En vivo".equals(status()));
        moving(true, Servicio.radioPlayer);

        show(screen.recreate()); // the new main screen is told the radio plays
        // show already served the recreated screen's PLAYER request, so the status is read without
        // waiting.
        assertEquals("En vivo", status());
        assertFalse(paused(view(R.id.play_pause_view)));

        // Close stops Servicio, which serve then drops, and removes the notification; the player
        // still held in the static field stops advancing.
        press(notification().findViewById(R.id.notification_button_close));
        AppRun.waitFor(() -> "Detenido".equals(status()));
        assertNull(service);
        assertNull(notification());
        moving(false, Servicio.radioPlayer);
    }

    @Test public void failingStream() throws Exception {
        start();
        // A STREAMING address that fails makes playback end in the error state.
        AppConfig.getInstance().save(main, "http://251171.radiohost.example/caido", "STREAMING");
        view(R.id.play_pause_view).performClick();
        serve();
        AppRun.waitFor(() -> "Error de reproducción".equals(status()));
        assertEquals(0, TuRadioInfo.playerState);
        assertTrue(paused(view(R.id.play_pause_view)));
        View bar = main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Error de reproducción", ((TextView) bar).getText().toString());
        // The snackbar's layout, two parents up from its text view, carries the 0xFFC60000
        // background.
        assertEquals(0xFFC60000, ((android.graphics.drawable.ColorDrawable) ((View) bar.getParent().getParent()).getBackground()).getColor());
        assertEquals("Error de reproducción", ((TextView) notification().findViewById(R.id.estado)).getText().toString());
    }
}
