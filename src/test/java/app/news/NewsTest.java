/*
 * Covers search from the news list's toolbar and the article screen reached from the home strip,
 * against the paged news server. search() opens the news list from drawer row 1, expands the
 * search action view, focuses its text field and submits the word, then waits for SearchFragment.
 * Result lists page the same way as the news list: scroll to the bottom, wait for the PieItem
 * footer to go, and repeat until the count stops growing. The Argentina tests open
 * NewsDetailFragment, both with and without the stored ARGE list.
 */
package app.news;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.*;
import android.support.v7.widget.SearchView;
import android.view.*;
import android.widget.*;

import aplicacion.AppRun;
import aplicacion.TuRadioInfo;
import com.turadioinfo.app252044radiooasis.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import server.StationServer;

/** Search from the news list's menu, and the Argentina articles of the home strip. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private static StationServer server;

    @BeforeClass
    public static void up() throws Exception { server = AppRun.server("src/test/resources/news-paging-and-article.json"); }

    @AfterClass
    public static void down() { server.stop(); }

    /**
     * Hidden views add nothing; TextViews add their text without Private Use Area icon glyphs,
     * followed by "|"; groups join their children's text.
     */
    private static String shown(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString().replaceAll("[\\uE000-\\uF8FF]", "") + "|";
        String s = "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += shown(((ViewGroup) v).getChildAt(i));
        return s;
    }

    private static Object screen(TuRadioInfo main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.contenido_fragmento);
    }

    /** Types the word into the news list's search menu and submits it. */
    private static TuRadioInfo search(String word) {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 1, 1);
        AppRun.waitFor(() -> screen(main) instanceof aplicacion.noticias.NewsFragment);
        // The buscars item reveals the SearchView of the buscar item; the wait makes sure it shows
        // before typing.
        Shadows.shadowOf(main).clickMenuItem(R.id.buscars);
        AppRun.waitFor(() -> TuRadioInfo.toolbar.getMenu().findItem(R.id.buscar).getActionView().isShown());
        SearchView field = (SearchView) TuRadioInfo.toolbar.getMenu().findItem(R.id.buscar).getActionView();
        // Gives the query field focus as a tap would, before setQuery submits the word.
        Shadows.shadowOf(main).setCurrentFocus(field.findViewById(R.id.search_src_text));
        field.setQuery(word, true);
        AppRun.waitFor(() -> screen(main) instanceof SearchFragment);
        return main;
    }

    @Test
    public void searchShowsResultsPageByPageToTheEnd() {
        TuRadioInfo main = search("cordoba");
        RecyclerView rv = main.findViewById(R.id.noticias_mundi);
        // The first page holds 4 items: a leading item showing " Locales|" and three results.
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals("REGISTROS RELACIONADOS.", TuRadioInfo.toolbar.getSubtitle());
        assertEquals(" Locales|Tranvía en Córdoba| 7/5|Clásico en Córdoba| 6/5|Feria de Córdoba| 5/5|", shown(rv));
        rv.scrollBy(0, 10000);
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100); // at the bottom again while page 2 loads: no page may be skipped
        // footer and n share one declaration; n is the count before each scroll.
        int footer = new aplicacion.mod.PieItem().getLayoutId(), n;
        do {
            n = rv.getAdapter().getItemCount();
            rv.scrollBy(0, 10000);
            AppRun.waitFor(() -> rv.getAdapter().getItemViewType(rv.getAdapter().getItemCount() - 1) != footer);
        } while (rv.getAdapter().getItemCount() > n);
        // At the end a toast shows Total de Registros, and the list holds 8 items.
        assertEquals("Total de Registros", ShadowToast.getTextOfLatestToast());
        assertEquals(8, n);
        assertTrue(shown(rv).endsWith("Córdoba: obras| 1/5|"));
    }

    /** A further page that fails is asked again at the next scroll to the end. */
    @Test
    public void failedSearchPageIsAskedAgain() throws Exception {
        RecyclerView rv = search("cordoba").findViewById(R.id.noticias_mundi);
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 4);
        // Stopping the server makes the next page fail; the footer must still go away.
        server.stop();
        rv.scrollBy(0, 10000);
        int footer = new aplicacion.mod.PieItem().getLayoutId();
        AppRun.waitFor(() -> rv.getAdapter().getItemViewType(rv.getAdapter().getItemCount() - 1) != footer);
        // With the server back, a small scroll up and then down at the bottom must ask for the
        // failed page again, which gives 7 items.
        server = AppRun.server("src/test/resources/news-paging-and-article.json");
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100);
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 7);
        rv.scrollToPosition(6);
        AppRun.waitFor(() -> rv.findViewHolderForAdapterPosition(6) != null);
        assertEquals("Básquet en Córdoba| 2/5|", shown(rv.findViewHolderForAdapterPosition(6).itemView));
    }

    @Test
    public void searchWithoutResultsSaysSo() {
        TuRadioInfo main = search("granizo");
        // No results set the subtitle and show the suggestion text inside the contenido view.
        AppRun.waitFor(() -> "SIN RESULTADOS.".equals(TuRadioInfo.toolbar.getSubtitle()));
        assertTrue(shown(main.findViewById(R.id.contenido)).contains("Intente Buscar con otras Palabras.|SIN RESULTADOS...|"));
    }

    @Test
    public void argentinaArticleFromHomeStripListsTheOthersAndShares() {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        RecyclerView home = main.findViewById(R.id.rv);
        // Waits until the home list has a post_list strip with at least one child, then clicks the
        // first child.
        AppRun.waitFor(() -> home.findViewById(R.id.post_list) != null && ((RecyclerView) home.findViewById(R.id.post_list)).getChildCount() > 0);
        ((RecyclerView) home.findViewById(R.id.post_list)).getChildAt(0).performClick();
        AppRun.waitFor(() -> screen(main) instanceof NewsDetailFragment);
        ViewGroup article = main.findViewById(R.id.customOptionLL);
        // Shows the title, date and category, summary, the MÁS EN ARGENTINA heading and the other
        // stored article.
        assertEquals("Plan de obras viales|14/05 / Política|Tres mil kilómetros. Leer Más... |MÁS EN ARGENTINA|Récord de turistas|13/05|", shown(article));
        assertEquals("ARGENTINA", TuRadioInfo.toolbar.getSubtitle());
        Object first = screen(main);
        // The last child of customOptionLL is the other article's entry; in the article it opens,
        // the first article is listed as the other one.
        article.getChildAt(article.getChildCount() - 1).performClick();
        AppRun.waitFor(() -> screen(main) != first);
        assertEquals("Récord de turistas|13/05 / Turismo|Un millón.|MÁS EN ARGENTINA|Plan de obras viales|14/05|", shown(main.findViewById(R.id.customOptionLL)));
        Shadows.shadowOf(main).clickMenuItem(R.id.compartir);
        Intent share = Shadows.shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link is the article's own address, ending in its id 502.
        assertEquals("http://251171.sitio-ejemplo.example/argentina/502", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Without a stored Argentina list the article screen still opens, with only its heading. */
    @Test
    public void argentinaArticleWithoutStoredList() {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        RecyclerView home = main.findViewById(R.id.rv);
        AppRun.waitFor(() -> home.findViewById(R.id.post_list) != null); // the home saved ARGE
        // Removes ARGE after the home saved it, so the article must open without the list.
        api.AppConfig.getInstance().remove(main, "ARGE");
        // Launches NewsDetailFragment for id "501" directly through FragmentLauncher, without the
        // strip.
        new api.FragmentLauncher(main).launch(new NewsDetailFragment(), "501", true);
        AppRun.waitFor(() -> screen(main) instanceof NewsDetailFragment);
        // Only the heading shows: no article text and no entries.
        assertEquals("MÁS EN ARGENTINA|", shown(main.findViewById(R.id.customOptionLL)));
    }
}
