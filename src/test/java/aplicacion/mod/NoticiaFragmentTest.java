/*
 * Exercises the article screen against a server holding paged news and an article. article() opens
 * the news list from drawer row 1, clicks its first card and waits until the article's adapter
 * holds more than 15 cards. Helpers render cards to text, bind every card off screen, read the
 * title font size and find the fragment shown inside the "dialog" popup. Tests check parsed blocks
 * and card order, font sizes and sharing, the gallery and image viewer popups, recycled video
 * cards, a late answer after leaving a page, and the web popup's error page.
 */
package aplicacion.mod;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.*;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import api.parser.html.ContentBlock;
import aplicacion.*;
import com.turadioinfo.app252044radiooasis.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import radioinfolib.items.ListItem;
import server.StationServer;

/** The article screen, opened from a card of the news list, and the image, gallery and web popups of its cards. */
@RunWith(RobolectricTestRunner.class)
public class NoticiaFragmentTest {
    private static StationServer server;

    @BeforeClass
    public static void up() throws Exception { server = AppRun.server("src/test/resources/news-paging-and-article.json"); }

    @AfterClass
    public static void down() { server.stop(); }

    /** The news list's first article, opened from its card. */
    private static RecyclerView article(TuRadioInfo main) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 1, 1);
        // Waits for the news list to replace the home screen before clicking its first card.
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contenido_fragmento) instanceof aplicacion.noticias.NewsFragment);
        card(main.findViewById(R.id.rv), 0).performClick();
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contenido_fragmento) instanceof NoticiaFragment);
        RecyclerView rv = main.findViewById(R.id.rv);
        // More than 15 cards means the body and related news have arrived; tests click cards up to
        // position 15.
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() > 15);
        return rv;
    }

    private static View card(RecyclerView rv, int position) {
        AppRun.waitFor(() -> {
            rv.scrollToPosition(position); // again, as cards above may grow when their content arrives
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        // The wait above left this position laid out, so its holder is found.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The visible texts, icons left out; cards one a line. */
    private static String shown(View... views) {
        // Each TextView adds its text followed by "|", with Private Use Area characters removed
        // because icon fonts draw with them. Groups recurse into their children, and hidden views
        // add nothing.
        String s = "";
        for (View v : views) {
            if (v.getVisibility() != View.VISIBLE) continue;
            if (v instanceof TextView) s += ((TextView) v).getText().toString().replaceAll("[\\uE000-\\uF8FF]", "") + "|";
            else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += shown(((ViewGroup) v).getChildAt(i));
            // The newline is added only when several views are given, so shown(oneView) gives a
            // single line; hidden cards get no line, because the continue skips this step as well.
            if (views.length > 1) s += "\n";
        }
        return s;
    }

    /** Every card, bound as when scrolled into view. */
    private static View[] cards(RecyclerView rv) {
        // Creates and binds a fresh holder for each position instead of reading on-screen
        // children, so cards outside the viewport are rendered too. These views are never attached
        // to rv.
        RecyclerView.Adapter a = rv.getAdapter();
        View[] cards = new View[a.getItemCount()];
        for (int i = 0; i < cards.length; i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            // Gives each detached view the layout params the list's layout manager would, as
            // binding may read them.
            h.itemView.setLayoutParams(rv.getLayoutManager().generateDefaultLayoutParams());
            a.bindViewHolder(h, i);
            cards[i] = h.itemView;
        }
        return cards;
    }

    private static float size(RecyclerView rv) { // of the title card
        // Waits until no layout is pending, so the size read reflects the last font change.
        AppRun.waitFor(() -> !rv.isLayoutRequested());
        return ((TextView) card(rv, 0).findViewById(R.id.texto)).getTextSize();
    }

    /** The fragment the dialog shows. */
    private static Fragment popup(TuRadioInfo main) {
        // The dialog fragment is tagged "dialog" and holds its content in its child manager at
        // android.R.id.widget_frame; both must exist before the content is returned.
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null && main.getSupportFragmentManager()
                .findFragmentByTag("dialog").getChildFragmentManager().findFragmentById(android.R.id.widget_frame) != null);
        return main.getSupportFragmentManager().findFragmentByTag("dialog").getChildFragmentManager().findFragmentById(android.R.id.widget_frame);
    }

    /** A request of the page itself (main) or of a part of it. */
    private static android.webkit.WebResourceRequest request(boolean main) {
        // A dynamic proxy implements WebResourceRequest with only isForMainFrame answering; every
        // other method returns null.
        return (android.webkit.WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(NoticiaFragmentTest.class.getClassLoader(),
                new Class<?>[] {android.webkit.WebResourceRequest.class}, (p, m, a) -> m.getName().equals("isForMainFrame") ? main : null);
    }

    private static void closed(TuRadioInfo main) {
        // Passes once no fragment tagged "dialog" remains.
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") == null);
    }

    @Test
    public void articleShowsBodyBlocksRelatedNewsFontSizesAndShares() {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        RecyclerView rv = article(main);
        View[] cards = cards(rv);
        // Waits for the texts of cards filled by later answers, the two videos and the post, so
        // the card text is complete before it is compared.
        AppRun.waitFor(() -> shown(cards).contains("Video del tranvía") && shown(cards).contains("Video de Facebook") && shown(cards).contains("Posteo"));
        assertEquals("Tranvía en Córdoba", TuRadioInfo.toolbar.getTitle());
        assertEquals("NOTICIAS / Locales", TuRadioInfo.toolbar.getSubtitle());
        String kinds = "", tags = "";
        for (ListItem item : NoticiaFragment.items) kinds += item.getClass().getSimpleName() + " ";
        // Each entry is the block's kind followed by its tag, for example 5youtube: two kind-1
        // text blocks, ten kind-5 blocks, then two text blocks again.
        for (ContentBlock b : NoticiaFragment.contentBlocks) tags += b.getKind() + b.getTag() + " ";
        assertEquals("1text 1text 5li 5blockquote 5youtube 5fbv 5web 5audio 5twitter 5instagram 5fbp 5img 1text 1text ", tags);
        assertEquals("PostCard LinkADS PostCard PostCard PostCard PostCard H1AD PostCard H1AD VideoItem WebADD AudioBlockItem "
                + "TwitterItem InstagramItem FacebookPostItem PostCard PostCard H1AD PostCard H1AD PostCard PostCard PostCard ", kinds);
        String c = shown(cards);
        // The start, one card a line: title, date and category, image count, lead and first
        // paragraph, list item and quote.
        assertTrue(c, c.startsWith("Tranvía en Córdoba|\n 7/5  Locales|\n2 IMÁGENES|\nCopete.\n\nPrimer párrafo.|\nPunto uno|\nUna cita|\n"));
        assertTrue(c, c.endsWith("Cierre.|\n TE PUEDE INTERESAR |\n\n MÁS / Locales|\nLocales|Feria de Córdoba| 5/5|\nLocales|Tormentas en Córdoba| 3/5|\nLocales|Córdoba: obras| 1/5|\n"));
        // Title font size before any change; extra must set it to the _26font_mdp dimension, and
        // normal must bring back this value, within 0.1.
        float normal = size(rv);
        Shadows.shadowOf(main).clickMenuItem(R.id.extra);
        assertEquals(main.getResources().getDimension(R.dimen._26font_mdp), size(rv), 0.1);
        Shadows.shadowOf(main).clickMenuItem(R.id.normal);
        assertEquals(normal, size(rv), 0.1);

        // Sharing starts a chooser; its wrapped intent carries the article link, and the check
        // accepts one or two slashes before noticias.
        Shadows.shadowOf(main).clickMenuItem(R.id.compartir);
        Intent share = Shadows.shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches("https://251171\\.clientsite\\.example//?noticias/id-7"));
    }

    @Test
    public void imagesOpenInGalleryPagerAndImageViewer() {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        RecyclerView rv = article(main);
        card(rv, 2).performClick(); // "2 IMÁGENES"
        GalleryPopupFragment pager = (GalleryPopupFragment) popup(main);
        // The pager shows both gallery images, and the second points at b.jpg.
        assertEquals(2, ((ViewPager) pager.getView().findViewById(R.id.container)).getAdapter().getCount());
        assertEquals("https://cdnproxy.streamhost.example/251171/noticias/b.jpg", pager.galleryItems.get(1).getImageUrl());
        // Detaching and then attaching makes the pager build its view again, which must still have
        // both pages.
        pager.getFragmentManager().beginTransaction().detach(pager).commitNow();
        pager.getFragmentManager().beginTransaction().attach(pager).commitNow(); // its view made again
        assertEquals(2, ((ViewPager) pager.getView().findViewById(R.id.container)).getAdapter().getCount());
        ((DialogFragment) pager.getParentFragment()).dismiss();
        closed(main);
        card(rv, 15).performClick(); // the image in the body
        Fragment viewer = popup(main);
        assertEquals("https://cdnproxy.streamhost.example/251171/noticias/c.jpg", viewer.getArguments().getString("id"));
        // The loading indicator goes once the load ends; the close button must then dismiss the
        // popup.
        AppRun.waitFor(() -> viewer.getView().findViewById(R.id.cargando).getVisibility() == View.GONE); // loaded
        viewer.getView().findViewById(R.id.cerrar).performClick();
        closed(main);
        new api.ImageViewer(main).show("https://cdnproxy.streamhost.example/251171/noticias/falta", "null"); // the station has no such picture
        Fragment missing = popup(main);
        // A missing picture still ends the loading state, so the popup can be closed.
        AppRun.waitFor(() -> missing.getView().findViewById(R.id.cargando).getVisibility() == View.GONE);
        missing.getView().findViewById(R.id.cerrar).performClick();
        closed(main);
        // Opening the same article again must not add its images twice to the static galleryImages
        // list, which still holds 2.
        article(main); // the same article again
        assertEquals(2, NoticiaFragment.galleryImages.size());
    }

    @Test
    public void videoCardRecycledBeforeTheAnswerOfItsFormerCardKeepsItsOwnTitle() {
        RecyclerView rv = article(AppRun.start(TuRadioInfo.class, AppRun.launch()));
        // Takes the holder at position 7 through HomeFragmentTest.holder.
        RecyclerView.ViewHolder h = HomeFragmentTest.holder(rv, 7); // the YouTube video
        AppRun.waitFor(() -> shown(h.itemView).equals("Video del tranvía|")); // its own title
        rv.getAdapter().bindViewHolder(h, 9); // the Facebook video, asked for
        // Bound back to its own card before the answer for card 9 arrives; once
        // HomeFragmentTest.answered() has run, the text must still be this card's own title.
        rv.getAdapter().bindViewHolder(h, 7);
        HomeFragmentTest.answered();
        assertEquals("Video del tranvía|", shown(h.itemView));
    }

    @Test
    public void pageLeftBeforeItsAnswerIsHandedOverDropsTheLateAnswer() throws InterruptedException {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        // Opens the NOSOTROS route, which shows a NoticiaFragment page.
        AppRun.drawer(main, "NOSOTROS");
        main.getSupportFragmentManager().executePendingTransactions(); // the page asks, the main looper held
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contenido_fragmento) instanceof NoticiaFragment);
        Thread.sleep(1500); // the answer waits on the main looper
        // Leaves the page before the main looper delivers the waiting answer; the late delivery
        // must not set the toolbar title to the page's.
        main.onBackPressed();
        HomeFragmentTest.answered();
        assertNotEquals("Nosotros", TuRadioInfo.toolbar.getTitle());
    }

    @Test
    public void webButtonOpensPageInDialogWithRetryingErrorPage() {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        // The mas button of card 10 opens the web page inside the dialog.
        card(article(main), 10).findViewById(R.id.mas).performClick();
        Fragment page = popup(main);
        ShadowWebView web = Shadows.shadowOf((WebView) page.getView().findViewById(R.id.webView1));
        assertEquals("http://251171.clientsite.example/web", web.getLastLoadedUrl());
        web.getWebViewClient().onReceivedError(null, request(false), null); // a picture of the page does not load
        // An error for a sub-resource leaves the page alone, and no error HTML is loaded.
        assertNull(web.getLastLoadDataWithBaseURL());
        web.getWebViewClient().onReceivedError(null, request(true), null); // the page does not load
        String error = web.getLastLoadDataWithBaseURL().data;
        // The main-frame error loads HTML containing ERROR! and a link to the same URL, which
        // loads the page again.
        assertTrue(error, error.contains("ERROR!") && error.contains("<a href=\"http://251171.clientsite.example/web\""));
        // The VOLVER button is the second child of the dialog's root view.
        Button back = (Button) ((ViewGroup) page.getParentFragment().getView()).getChildAt(1);
        assertEquals("VOLVER", back.getText());
        back.performClick();
        closed(main);
    }
}
