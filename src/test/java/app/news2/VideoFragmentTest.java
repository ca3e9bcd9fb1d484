/*
 * Robolectric tests drive the app from its launcher into the drawer's VIDEOS list, fed by a
 * StationServer started once per class from a JSON fixture. They check the rows, paging on scroll,
 * and the address the player's WebView loads. open, text, loaded and play are the shared helpers;
 * play turns a row tap into a started VideoPlay. The static server is the only state shared across
 * tests, and failedPageIsAskedAgain stops it and starts it again.
 */
package app.news2;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.turadioinfo.app252044radiooasis.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import aplicacion.AppRun;
import aplicacion.TuRadioInfo;
import componentes.youtube.VideoPlay;
import server.StationServer;

/** The video list from the drawer, its pages, and the player; 9 videos, 4 a page. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // Robolectric's Conscrypt breaks the JDK's TLS for the stand-in's https
public class VideoFragmentTest {
    /**
     * Reassigned by failedPageIsAskedAgain, so down() stops whichever instance is running at the
     * end.
     */
    private static StationServer server;

    @BeforeClass
    public static void up() throws Exception {
        server = StationServer.start(new File("src/test/resources/schedule-videos-galleries.json"));
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    private static RecyclerView open(TuRadioInfo main) {
        AppRun.drawer(main, "VIDEOS");
        // Waits for rows as well as the view, because the RecyclerView can exist before the first
        // page is laid out, and getChildAt(0) would then be null.
        AppRun.waitFor(() -> main.findViewById(R.id.noticias_mundi) != null
                && ((RecyclerView) main.findViewById(R.id.noticias_mundi)).getChildCount() > 0);
        return main.findViewById(R.id.noticias_mundi);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The picture Glide loaded, not the placeholder or the error image. */
    private static boolean loaded(ImageView image) {
        Drawable d = image.getDrawable();
        // Glide can hand over a TransitionDrawable for its crossfade; layer 1 is the incoming
        // image, so that layer is checked rather than the wrapper.
        return (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d) instanceof GlideDrawable;
    }

    /** Taps the shown row with this title; returns the address VideoPlay opens. */
    private static String play(TuRadioInfo main, RecyclerView list, String title) {
        // Only laid-out rows are searched, so the title must be on screen; if no row matches,
        // nothing is clicked.
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.titulo).equals(title)) list.getChildAt(i).findViewById(R.id.items).performClick();
        // Under Robolectric the click only records the Intent; the player is built from that
        // Intent here, so the URL read below is the one VideoPlay derives from it.
        VideoPlay player = AppRun.start(VideoPlay.class, Shadows.shadowOf(main).getNextStartedActivity());
        return Shadows.shadowOf((WebView) player.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void drawerListsVideosAndATapPlaysOne() {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        RecyclerView list = open(main);
        // The first page holds 4 of the fixture's 9 videos.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("VIDEOS", TuRadioInfo.toolbar.getTitle().toString());
        View row = list.getChildAt(0);
        assertEquals("V1", text(row, R.id.titulo));
        // Only the text after its first two characters is compared.
        assertEquals("1/05", text(row, R.id.fecha).substring(2));
        assertEquals("V1", text(row, R.id.des));
        // Waiting on the image keeps Glide's load from finishing after the player starts.
        AppRun.waitFor(() -> loaded(row.findViewById(R.id.imagen)));
        // The second row's video opens as an embed address with autoplay.
        assertEquals("https://www.youtube.com/embed/Zx8vBn2WqEr?autoplay=1", play(main, list, "V2"));
    }

    /** A bounce at the bottom while a page loads asks no page twice or past it; later rows keep their video; after the last page, no more requests. */
    @Test
    public void nextPagesOnScrollToTheEnd() {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        RecyclerView list = open(main);
        // The first long scroll reaches the end and asks for page 2; the small bounce repeats the
        // end-of-list event while that page is still loading.
        list.scrollBy(0, 5000);
        list.scrollBy(0, -50);
        list.scrollBy(0, 50);
        // Exactly 8 items means the bounce asked for page 2 once and did not skip ahead to page 3.
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 8);
        list.scrollBy(0, 5000);
        // The third page holds only the last video: 4 + 4 + 1 = 9.
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 9);
        list.scrollBy(0, 5000);
        // A scroll past the last page brings this toast instead of a request.
        AppRun.waitFor(() -> "Total de Registros".equals(ShadowToast.getTextOfLatestToast()));
        list.scrollBy(0, -50);
        list.scrollBy(0, 50);
        // After the bounce past the end, R.id.mas stays hidden, so no further load began.
        assertEquals(View.GONE, main.findViewById(R.id.mas).getVisibility());
        assertEquals("V9", text(list.getChildAt(list.getChildCount() - 1), R.id.titulo));
        // V8 came with page 2, so rows added by later pages still open their own video.
        assertEquals("https://www.youtube.com/embed/Qr7St8Uv9Wx?autoplay=1", play(main, list, "V8"));
    }

    /** A further page that fails hides its spinner; the next scroll to the end asks that page again. */
    @Test
    public void failedPageIsAskedAgain() throws Exception {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        RecyclerView list = open(main);
        // With the server down, the request for page 2 fails.
        server.stop();
        list.scrollBy(0, 5000);
        AppRun.waitFor(() -> main.findViewById(R.id.mas).getVisibility() == View.GONE);
        // Same fixture as up(), and the static field is replaced so down() stops this instance.
        server = StationServer.start(new File("src/test/resources/schedule-videos-galleries.json"));
        // The bounce fires the end-of-list load again; a count of 8 shows page 2 was retried
        // rather than page 3 asked for.
        list.scrollBy(0, -50);
        list.scrollBy(0, 50);
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 8);
        list.scrollBy(0, 5000);
        assertEquals("V8", text(list.getChildAt(list.getChildCount() - 1), R.id.titulo));
    }
}
