/*
 * Tests open the schedule from the drawer of an app started from its launcher. They check the rows
 * of programmes served by a StationServer fixture, including their day chips and Glide images. A
 * second case launches ScheduleFragment by hand for a page whose answer has no data, and checks
 * the notice and the empty list. open, text, loaded and chips are helpers for these checks; the
 * static server is started once per class.
 */
package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.annotation.ConscryptMode;

import java.io.File;

import api.AppConfig;
import api.FragmentLauncher;
import aplicacion.AppRun;
import aplicacion.TuRadioInfo;
import server.StationServer;

/** The schedule from the drawer. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // Robolectric's Conscrypt breaks the JDK's TLS for the stand-in's https
public class ScheduleFragmentTest {
    private static StationServer server;

    @BeforeClass
    public static void up() throws Exception {
        server = StationServer.start(new File("src/test/resources/schedule-videos-galleries.json"));
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    /**
     * A fresh launch each time, so no test depends on another's navigation.
     */
    private static TuRadioInfo open(String entry) {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        AppRun.drawer(main, entry);
        return main;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The picture Glide loaded, not the placeholder or the error image. */
    private static boolean loaded(ImageView image) {
        Drawable d = image.getDrawable();
        // Glide's crossfade can wrap the image in a TransitionDrawable; layer 1 holds the incoming
        // picture.
        return (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d) instanceof GlideDrawable;
    }

    private static String chips(View row) {
        ViewGroup days = row.findViewById(R.id.ll_dots);
        StringBuilder b = new StringBuilder();
        // Each chip's text is followed by one space, so two days read "Lun Mié " with a trailing
        // space.
        for (int i = 0; i < days.getChildCount(); i++) b.append(((TextView) days.getChildAt(i)).getText()).append(' ');
        return b.toString();
    }

    @Test
    public void drawerShowsTheProgrammes() {
        TuRadioInfo main = open("PROGRAMACIÓN");
        // Waits for exactly the fixture's two programmes to be laid out before reading row 0.
        AppRun.waitFor(() -> main.findViewById(R.id.list) != null && ((RecyclerView) main.findViewById(R.id.list)).getChildCount() == 2);
        RecyclerView list = main.findViewById(R.id.list);
        assertEquals("PROGRAMACIÓN", TuRadioInfo.toolbar.getTitle().toString());
        View row = list.getChildAt(0);
        // Only the end is fixed; the title has something in front of the name.
        assertTrue(text(row, R.id.titulo).endsWith(" La Mañana"));
        // The host line and the hours line are built from separate fields of the row.
        assertEquals("Con: Carla", text(row, R.id.fecha));
        assertEquals("DE 06:00 HASTA 12:00 HS", text(row, R.id.hora));
        assertEquals("Noticias y clima", text(row, R.id.datos));
        assertEquals("Lun Mié ", chips(row));
        // The second programme airs on one day only.
        assertEquals("Dom ", chips(list.getChildAt(1)));
        AppRun.waitFor(() -> loaded(row.findViewById(R.id.imagen)));
    }

    /** A page past the end answers "api": null: the notice shows in the screen and no row. */
    @Test
    public void emptyAnswerShowsTheNotice() {
        // The app is started and the fragment is launched by hand below, instead of through a
        // drawer entry.
        TuRadioInfo main = open("");
        // The path is saved under COMPID before the launch, so the fragment loads that page.
        AppConfig.getInstance().save(main, "programacion/2", "COMPID");
        new FragmentLauncher(main).launch(new ScheduleFragment(), "programacion/2", true);
        // The notice is added to contenido as a second child, so more than one child means it is
        // shown.
        AppRun.waitFor(() -> main.findViewById(R.id.contenido) != null && ((ViewGroup) main.findViewById(R.id.contenido)).getChildCount() > 1);
        ViewGroup notice = (ViewGroup) ((ViewGroup) main.findViewById(R.id.contenido)).getChildAt(1);
        assertEquals("No hay registros disponibles.", ((TextView) notice.getChildAt(0)).getText().toString());
        // The list exists but holds no rows.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals(0xFFAEDFFF, ((ColorDrawable) main.findViewById(R.id.textView).getBackground()).getColor());
    }
}
