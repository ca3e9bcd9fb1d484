/*
 * Tests go from the drawer's GALERÍAS list to a gallery's grid, and on to the full-screen
 * ImagenVista. They also reach the same grid from the home screen's gallery strip, and cover a
 * gallery with no images and one with a single image. The helpers chain in that order: galleries,
 * then grid, then list for each RecyclerView, then view. view carries the grid's started Intent
 * through a Parcel into a new viewer, and tap sends real touches. A StationServer serves the
 * fixture, started once per class.
 */
package componentes.galerias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.File;

import api.AppConfig;
import aplicacion.AppRun;
import aplicacion.TuRadioInfo;
import server.StationServer;

/** Galleries: the list, a gallery's grid, the full-screen viewer. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // Robolectric's Conscrypt breaks the JDK's TLS for the stand-in's https
public class GalleryFragmentTest {
    private static StationServer server;

    @BeforeClass
    public static void up() throws Exception {
        server = StationServer.start(new File("src/test/resources/schedule-videos-galleries.json"));
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    /** The drawer's GALERÍAS: the gallery rows. */
    private static RecyclerView galleries(TuRadioInfo main) {
        AppRun.drawer(main, "GALERÍAS");
        // The fixture has three galleries; row 1 has one image and row 2 has none.
        return list(main, 3);
    }

    private static void grid(TuRadioInfo main, View tapped) {
        tapped.performClick();
        // Done once the fragment in the content container is a GalleryFragment.
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contenido_fragmento) instanceof GalleryFragment);
    }

    private static RecyclerView list(Activity a, int rows) {
        // Waits for the exact row count, so the layout holds every row before any is read.
        AppRun.waitFor(() -> a.findViewById(R.id.list) != null && ((RecyclerView) a.findViewById(R.id.list)).getChildCount() == rows);
        return a.findViewById(R.id.list);
    }

    private static boolean loaded(ImageView image) {
        Drawable d = image.getDrawable();
        // With Glide's crossfade the loaded image is layer 1 of the TransitionDrawable.
        return (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d) instanceof GlideDrawable;
    }

    private static int spinners(View v) {
        // Counts this view if it is a visible progressBar, then recurses through any children, so
        // the whole window can be checked.
        int n = v.getId() == R.id.progressBar && v.getVisibility() == View.VISIBLE ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += spinners(((ViewGroup) v).getChildAt(i));
        return n;
    }

    private static void tap(RecyclerView list, int i) {
        View c = list.getChildAt(i);
        long t = SystemClock.uptimeMillis();
        // The touch goes to the list, 5 px inside the child's corner, so whatever handles touches
        // on the list receives it.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.getLeft() + 5, c.getTop() + 5, 0));
        // Lifted 10 ms later, a short press at the same point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, c.getLeft() + 5, c.getTop() + 5, 0));
    }

    /** Taps grid cell i and opens the viewer with the Intent the grid started, parcelled as Android hands it on. */
    private static ImagenVista view(TuRadioInfo main, RecyclerView grid, int i) {
        tap(grid, i);
        Parcel p = Parcel.obtain();
        // The Intent is written to a Parcel and read back, so the viewer gets only what survives
        // parcelling, as between real activities.
        Shadows.shadowOf(main).getNextStartedActivity().writeToParcel(p, 0);
        // Rewinds to read from the start.
        p.setDataPosition(0);
        return AppRun.start(ImagenVista.class, Intent.CREATOR.createFromParcel(p));
    }

    /** Drawer, gallery row, grid, viewer (from the parcelled GalleryItem list: titles and URLs survive), strip tap, close. */
    @Test
    public void listGridAndViewer() {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        View row = galleries(main).getChildAt(0);
        assertEquals("Primavera", ((TextView) row.findViewById(R.id.titulo)).getText().toString());
        assertEquals("Fotos del parque", ((TextView) row.findViewById(R.id.fecha)).getText().toString());
        AppRun.waitFor(() -> loaded(row.findViewById(R.id.imagen)));
        // The gallery list's subtitle; once a gallery opens, it changes to that gallery's title.
        assertEquals("ÚLTIMAS GALERÍAS", TuRadioInfo.toolbar.getSubtitle().toString());
        grid(main, row);
        RecyclerView grid = list(main, 3);
        assertEquals("Primavera", TuRadioInfo.toolbar.getSubtitle().toString());
        // The last of the three cells has its image.
        AppRun.waitFor(() -> loaded(grid.getChildAt(2).findViewById(R.id.item_img)));

        ImagenVista viewer = view(main, grid, 1);
        RecyclerView strip = list(viewer, 3);
        ViewPager pager = viewer.findViewById(R.id.container);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The pager opens at the tapped cell, 1.
        assertEquals(1, pager.getCurrentItem());
        // Page titles come from the gallery, so page 2 also reads Primavera.
        assertEquals("Primavera", pager.getAdapter().getPageTitle(2).toString());
        AppRun.waitFor(() -> loaded((ImageView) strip.getChildAt(2)));
        tap(strip, 2);
        // A strip tap moves the pager to the tapped thumbnail.
        assertEquals(2, pager.getCurrentItem());
        AppRun.waitFor(() -> spinners(viewer.getWindow().getDecorView()) == 0); // each page hides its spinner once its image is in
        viewer.findViewById(R.id.cerrar).performClick();
        // Closing finishes the viewer rather than hiding a view.
        assertTrue(viewer.isFinishing());
    }

    /** The home screen's gallery strip opens the same grid for its gallery. */
    @Test
    public void homeStripOpensTheGrid() {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        RecyclerView home = main.findViewById(R.id.rv);
        // An array, so the lambda can set the found cell.
        View[] cell = new View[1];
        AppRun.waitFor(() -> {
            // Scrolls 100 px each time it is polled until the row holding the gallery strip is
            // laid out.
            home.scrollBy(0, 100);
            for (int i = 0; i < home.getChildCount(); i++) {
                RecyclerView strip = home.getChildAt(i).findViewById(R.id.post_list);
                // Only a strip whose adapter is an ItemAdapter counts, not other horizontal lists
                // on the home screen.
                if (strip != null && strip.getAdapter() instanceof aplicacion.mod.ItemAdapter) cell[0] = strip.getChildAt(0);
            }
            return cell[0] != null;
        });
        grid(main, cell[0]);
        list(main, 3);
        assertEquals("Primavera", TuRadioInfo.toolbar.getSubtitle().toString());
        // Opening from home saves this gallery's path under DATOSID.
        assertEquals("galerias/id-12", AppConfig.getInstance().getValue(main, "DATOSID"));
    }

    /** A gallery without images shows the notice instead of the grid. */
    @Test
    public void emptyGalleryShowsTheNotice() {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        grid(main, galleries(main).getChildAt(2));
        // The list is set to GONE when the gallery has no images.
        AppRun.waitFor(() -> main.findViewById(R.id.list).getVisibility() == View.GONE);
        assertEquals("DISCULPE!!! No hay Registros Disponibles.", ((TextView) main.findViewById(R.id.textView)).getText().toString());
    }

    /** With one image there is nothing to pick: the viewer hides its thumbnail strip. */
    @Test
    public void oneImageViewerHasNoStrip() {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        grid(main, galleries(main).getChildAt(1));
        // Row 1's grid has a single cell, and cell 0 is opened.
        ImagenVista viewer = view(main, list(main, 1), 0);
        assertEquals(View.GONE, viewer.findViewById(R.id.list).getVisibility());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.container)).getAdapter().getCount());
    }
}
