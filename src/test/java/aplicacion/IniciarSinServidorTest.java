package aplicacion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start-up with no server answering: the request fails. */
@RunWith(RobolectricTestRunner.class)
public class IniciarSinServidorTest {

    @Test
    public void failedRequestShowsTheErrorView() {
        Iniciar start = Robolectric.buildActivity(Iniciar.class).setup().get();
        AppRun.waitFor(() -> start.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, start.progressBar.getVisibility());
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
