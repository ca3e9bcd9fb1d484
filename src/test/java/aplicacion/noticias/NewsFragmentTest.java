/*
 * Tests news lists against the paged news server: drawer row 1 opens the latest news, and rows 2
 * and 3 open an empty section and a failing one. A category link in an article opens that
 * article's section. drawer() and list() wait until the content fragment changes, then return its
 * rv list. scroll() jumps to the bottom and waits until the last item is no longer the loading
 * footer, so each call has one page answered or refused. Paging tests repeat scroll() until a call
 * adds nothing.
 */
package aplicacion.noticias;

import static org.junit.Assert.*;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.*;

import aplicacion.AppRun;
import aplicacion.TuRadioInfo;
import com.turadioinfo.app252044radiooasis.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import server.StationServer;

/** News lists: from the drawer and from an article's category link, paging, empty and failing sections. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    private static StationServer server;

    @BeforeClass
    public static void up() throws Exception { server = AppRun.server("src/test/resources/news-paging-and-article.json"); }

    @AfterClass
    public static void down() { server.stop(); }

    /** Picks drawer entry i; the list of the screen it opens. */
    private static RecyclerView drawer(TuRadioInfo m, int i) {
        // Captures the current fragment so list() can wait for a different one.
        Object before = m.getSupportFragmentManager().findFragmentById(R.id.contenido_fragmento);
        ((DrawerLayout) m.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        ((ListView) m.findViewById(R.id.drawer_list)).performItemClick(null, i, i);
        return list(m, before);
    }

    private static RecyclerView list(TuRadioInfo m, Object before) {
        // Only the change of fragment is awaited, not its data; callers wait for item counts
        // themselves.
        AppRun.waitFor(() -> m.getSupportFragmentManager().findFragmentById(R.id.contenido_fragmento) != before);
        return m.findViewById(R.id.rv);
    }

    /** The visible texts, icons left out. */
    private static String shown(View v) {
        // Hidden views add nothing; TextViews add their text without Private Use Area icon glyphs,
        // followed by "|"; groups join their children's text in order.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString().replaceAll("[\\uE000-\\uF8FF]", "") + "|";
        String s = "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += shown(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** Scrolls to the bottom; waits for the loading footer, if a page was asked for, to go. */
    private static void scroll(RecyclerView rv) {
        rv.scrollBy(0, 10000);
        // The footer's view type is PieItem's layout id, which a fresh PieItem gives without
        // touching the adapter.
        int footer = new aplicacion.mod.PieItem().getLayoutId();
        // If no page was asked for, the last item is not a footer and the wait passes at once.
        AppRun.waitFor(() -> rv.getAdapter().getItemViewType(rv.getAdapter().getItemCount() - 1) != footer);
    }

    @Test
    public void drawerListLoadsPageAfterPageToTheEnd() {
        RecyclerView rv = drawer(AppRun.start(TuRadioInfo.class, AppRun.launch()), 1);
        // The first page holds 3 items.
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("ÚLTIMAS NOTICIAS", TuRadioInfo.toolbar.getSubtitle());
        assertTrue(shown(rv).startsWith("Locales|Tranvía en Córdoba| 7/5|Deportes|Clásico en Córdoba| 6/5|"));
        rv.scrollBy(0, 10000);
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100); // at the bottom again while page 2 loads: no page may be skipped
        // Repeats until a scroll leaves the count unchanged; n then holds the full length, 7
        // items.
        int n;
        do {
            n = rv.getAdapter().getItemCount();
            scroll(rv);
        } while (rv.getAdapter().getItemCount() > n); // until the server says the list ends
        assertEquals(7, n);
        assertTrue(shown(rv).endsWith("Deportes|Básquet en Córdoba| 2/5|Locales|Córdoba: obras| 1/5|"));
    }

    /** A further page that fails is asked again at the next scroll to the end. */
    @Test
    public void failedPageIsAskedAgain() throws Exception {
        RecyclerView rv = drawer(AppRun.start(TuRadioInfo.class, AppRun.launch()), 1);
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // Stopping the server makes the next page request fail, and the scroll's wait ends once
        // the footer is gone.
        server.stop();
        scroll(rv);
        // A new server from the same scenario; the next scroll must ask for the failed page again
        // rather than skip it, which gives 6 items with Básquet at position 5.
        server = AppRun.server("src/test/resources/news-paging-and-article.json");
        scroll(rv);
        assertEquals(6, rv.getAdapter().getItemCount());
        rv.scrollToPosition(5);
        AppRun.waitFor(() -> rv.findViewHolderForAdapterPosition(5) != null);
        assertEquals("Deportes|Básquet en Córdoba| 2/5|", shown(rv.findViewHolderForAdapterPosition(5).itemView));
    }

    @Test
    public void categoryLinkOfAnArticleOpensItsSection() {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        RecyclerView rv = drawer(main, 1);
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // Captured so the wait can detect the article replacing the list.
        Object news = main.getSupportFragmentManager().findFragmentById(R.id.contenido_fragmento);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView article = list(main, news);
        AppRun.waitFor(() -> article.findViewHolderForAdapterPosition(1) != null);
        TextView line = article.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.texto); // date, category
        ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class)[0].onClick(line);
        // Waits for a fragment other than the article, so the list returned is the section's.
        RecyclerView section = list(main, main.getSupportFragmentManager().findFragmentById(R.id.contenido_fragmento));
        AppRun.waitFor(() -> section.getAdapter().getItemCount() == 3);
        assertEquals("Locales", TuRadioInfo.toolbar.getSubtitle());
        // The first scroll adds the section's last item, and the second adds nothing, leaving 4.
        scroll(section);
        scroll(section); // the end
        assertEquals(4, section.getAdapter().getItemCount());
        assertTrue(shown(section).endsWith("Locales|Tormentas en Córdoba| 3/5|Locales|Córdoba: obras| 1/5|"));
    }

    @Test
    public void emptySectionSaysSoAndFailedOneOffersRefresh() {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        RecyclerView empty = drawer(main, 2);
        // An empty section shows its message card and the SIN DATOS! title.
        AppRun.waitFor(() -> shown(empty).equals("No Hay registros Disponibles...||"));
        assertEquals("SIN DATOS!", TuRadioInfo.toolbar.getTitle());
        // Back returns to the previous screen before the failing section is opened.
        main.onBackPressed();
        RecyclerView failed = drawer(main, 3);
        AppRun.waitFor(() -> shown(failed).equals("Algo Salio Mal...||REINTENTAR|"));
        // REINTENTAR builds a new list; the wait ends when the screen holds a different rv, and
        // the retried section shows the same failure.
        failed.findViewById(R.id.refre).performClick();
        AppRun.waitFor(() -> main.findViewById(R.id.rv) != failed);
        View again = main.findViewById(R.id.rv);
        AppRun.waitFor(() -> shown(again).equals("Algo Salio Mal...||REINTENTAR|"));
    }
}
