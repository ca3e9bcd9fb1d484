package aplicacion;

import static org.junit.Assert.*;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.turadioinfo.app252044radiooasis.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import server.StationServer;
import ui.sheets.OptionsDialog;

/** The image viewer, the gallery pager and the web page dialog, opened from an article's cards. */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
    private static StationServer server;

    @BeforeClass
    public static void up() throws Exception {
        server = StationServer.start(new File("src/test/resources/j11.json"));
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    /** The first article of the news list, opened from its card. */
    private static RecyclerView article(TuRadioInfo main) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 1, 1);
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contenido_fragmento) instanceof aplicacion.noticias.NewsFragment);
        card(main.findViewById(R.id.rv), 0).performClick();
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contenido_fragmento) instanceof aplicacion.mod.NoticiaFragment);
        RecyclerView rv = main.findViewById(R.id.rv);
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() > 15);
        return rv;
    }

    private static View card(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        AppRun.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static DialogFragment dialog(TuRadioInfo main) {
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof DialogFragment
                && content((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")) != null);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static Fragment content(DialogFragment dialog) {
        return dialog.getChildFragmentManager().findFragmentById(android.R.id.widget_frame);
    }

    private static void closed(TuRadioInfo main) {
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") == null);
    }

    @Test
    public void articleImagesOpenInGalleryPagerAndImageViewer() {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        RecyclerView rv = article(main);
        card(rv, 2).performClick(); // "2 IMÁGENES"
        DialogFragment gallery = dialog(main);
        assertEquals("NOTICIAS", ((Toolbar) ((ViewGroup) gallery.getView()).getChildAt(0)).getTitle());
        GalleryPopupFragment pager = (GalleryPopupFragment) content(gallery);
        assertEquals(2, ((ViewPager) pager.getView().findViewById(R.id.container)).getAdapter().getCount());
        assertEquals("https://cdnproxy.streamhost.example/251171/noticias/b.jpg", pager.galleryItems.get(1).getImageUrl());
        gallery.dismiss();
        closed(main);
        card(rv, 15).performClick(); // the image of the article's body
        Fragment viewer = content(dialog(main));
        assertEquals("https://cdnproxy.streamhost.example/251171/noticias/c.jpg", viewer.getArguments().getString("id"));
        AppRun.waitFor(() -> viewer.getView().findViewById(R.id.cargando).getVisibility() == View.GONE); // loaded
        viewer.getView().findViewById(R.id.cerrar).performClick();
        closed(main);
    }

    @Test
    public void webButtonOpensPageInDialogWithRetryingErrorPage() {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        card(article(main), 10).findViewById(R.id.mas).performClick();
        DialogFragment dialog = dialog(main);
        assertTrue(dialog instanceof OptionsDialog);
        ShadowWebView web = Shadows.shadowOf((WebView) content(dialog).getView().findViewById(R.id.webView1));
        assertEquals("http://251171.clientsite.example/web", web.getLastLoadedUrl());
        web.getWebViewClient().onReceivedError(null, null, null); // the page does not load
        String page = web.getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("ERROR!") && page.contains("<a href=\"http://251171.clientsite.example/web\""));
        Button back = (Button) ((ViewGroup) dialog.getView()).getChildAt(1);
        assertEquals("VOLVER", back.getText());
        back.performClick();
        closed(main);
    }
}
