/*
 * Drives the app from the launcher to the home feed of a StationServer serving
 * home-feed-all-modules.json, and checks what each card shows and what taps, menu items, poll and
 * ranking votes, HTML blocks and an opened article do. The static helpers are reused by other
 * tests. home starts a fresh app and waits for cards. rv and laid lay the list out on a tall
 * canvas so the cards exist as children. card finds one by its text, and text flattens shown texts
 * with '|' separators. After a tap, started, opened and dialog read what it produced. The server
 * lives for the whole class.
 */
package aplicacion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.turadioinfo.app252044radiooasis.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import api.AppConfig;
import radioinfolib.Badge;
import server.StationServer;

/** The home feed of src/test/resources/home-feed-all-modules.json from the launcher: cards, sheets, taps, menu, poll, ranking, embeds. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in's https, made before the test, stays on the JDK's TLS
public class HomeFragmentTest {
    /**
     * One server for every test of the class; each home() call reaches it again through
     * AppRun.launch.
     */
    private static StationServer server;

    @BeforeClass
    public static void up() throws Exception {
        server = AppRun.server("src/test/resources/home-feed-all-modules.json");
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    /**
     * Every call launches anew and builds a new TuRadioInfo, so a second home() in a test reloads
     * the feed from the server; it returns as soon as the adapter holds one card, not once every
     * card has loaded.
     */
    static TuRadioInfo home() {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        AppRun.waitFor(() -> rv(main).getAdapter() != null && rv(main).getAdapter().getItemCount() > 0);
        return main;
    }

    static RecyclerView rv(TuRadioInfo main) {
        // Calls laid on every lookup, so the children match the adapter's current contents.
        return laid(main.findViewById(R.id.rv));
    }

    /** The list laid out tall enough for every card. */
    static RecyclerView laid(RecyclerView rv) {
        // With 90000 px of height the layout manager creates views for cards down to that depth
        // instead of only the first screenful; a card lower than that would not be found by card.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(90000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 90000);
        return rv;
    }

    static View card(TuRadioInfo main, String s) {
        RecyclerView rv = rv(main);
        // Returns the first laid-out child whose flattened text contains s; on no match the error
        // lists all shown text of the list.
        for (int i = 0; i < rv.getChildCount(); i++) if (text(rv.getChildAt(i)).contains(s)) return rv.getChildAt(i);
        throw new AssertionError(s + " not in " + text(rv));
    }

    /** The texts of the shown views under v, each followed by '|', without icon glyphs. */
    static String text(View v) {
        // A view that is not VISIBLE contributes nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) return "";
        // \p{Co} matches private-use code points, where icon fonts put their glyphs; a glyph
        // followed by " Programa Uno" yields " Programa Uno|".
        String s = v instanceof TextView ? ((TextView) v).getText().toString().replaceAll("\\p{Co}", "") + "|" : "";
        // Depth-first in child order, so the string follows the order of views in the tree.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += text(((ViewGroup) v).getChildAt(i));
        return s;
    }

    static String dialog() {
        // Flattens the whole window of the most recently shown dialog, that is, the one the last
        // tap opened.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the view id of the card (0: the card, post_list: its strip's first row). */
    static View tap(View card, int id) {
        // id 0 taps the card itself; post_list is a ViewGroup whose first child row is tapped; any
        // other id is looked up inside the card.
        View v = id == 0 ? card : id == R.id.post_list ? ((ViewGroup) card.findViewById(id)).getChildAt(0) : card.findViewById(id);
        // performClick returns false when no click listener is set, so this also asserts the view
        // is tappable.
        assertTrue(v.performClick());
        // Runs what the click posted, such as a fragment transaction, before the caller checks the
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }

    /** What the last tap started: the activity class, or the address of a view intent; and VIDEOID. */
    static String started(TuRadioInfo main) {
        // Pops the next started intent, so each call consumes one start and a second call for the
        // same tap gets null.
        Intent i = shadowOf(main).getNextStartedActivity();
        // Explicit intents give their class name, view intents their data address; VIDEOID follows
        // a space and reads as "" when unset, which is why view intents end in a trailing space.
        String s = (i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString()) + " " + AppConfig.getInstance().getValue(main, "VIDEOID");
        // Clearing VIDEOID keeps one tap's video id out of the next call's result.
        AppConfig.getInstance().remove(main, "VIDEOID");
        return s;
    }

    static String opened() {
        // currentFragment is static on TuRadioInfo, so this names whatever the latest navigation
        // opened, together with its ids argument.
        return TuRadioInfo.currentFragment.getClass().getSimpleName() + " " + TuRadioInfo.currentFragment.getArguments().getString("ids");
    }

    @Test
    public void feedShowsEveryModuleAndTapsOpenWhatTheCardsOpen() {
        TuRadioInfo main = home(); // the latest news include Deportes, whose colour is the short "#e53"
        // The schedule arrives after the first cards, so the test waits until no CARGANDO
        // placeholder remains and the programme row shows.
        AppRun.waitFor(() -> !text(rv(main)).contains("CARGANDO") && text(rv(main)).contains("|Programa Uno| Programa Uno|"));
        String all = text(rv(main));
        // Each expected string is a run of adjacent shown texts in tree order, so it checks both
        // the content of a card and its order.
        for (String s : new String[] {"El Clima en Villa Test| 19℃|Nublado|", "PROGRAMACIÓN |Programa Uno| Programa Uno|DE 00:00 HASTA 24:00 HS|Con: Ana|Todo el día",
                "ÚLTIMAS NOTICIAS |Deportes|Titular deportivo| 02/05/2024|Locales|Titular local|", "|Bloque HTML de prueba|",
                " DEPORTES|Titular deportivo|", " LOCALES|Titular local|", " ENCUESTA|¿Te gusta?\n\n|Sí|No|VOTAR|",
                " Tweets @cuentatest|Un tweet| hace 1 h|", " RANKING|1|Artista|Canción|VOTAR", " TAPA DE DIARIOS|Diario Test|",
                " NOTICIAS ARGENTINA|Nota argentina|", " ÚLTIMAS GALERÍAS|Galería test|", "|Aries|$999,50| VIDEO|Video test|",
                " NOTICIAS DEL MUNDO|Noticia del mundo|", " VIDEOS RECIENTES|Video test| 06/05/2024|"})
            assertTrue(s + " in " + all, all.contains(s));

        // The weather card's mas opens a forecast dialog, and the horoscope's click opens the
        // sign's text.
        tap(card(main, "El Clima en"), R.id.mas);
        assertTrue(dialog(), dialog().contains("Lunes|Lluvia|21|9|"));
        tap(card(main, "Aries|"), R.id.click);
        assertTrue(dialog(), dialog().contains("Aries\n\nBuen día"));

        tap(card(main, "Video test|"), 0);
        // The video module card and the recent videos card both start VideoPlay, each having saved
        // the same id as VIDEOID.
        assertEquals("componentes.youtube.VideoPlay AbCdEfGhIjK", started(main));
        tap(card(main, "06/05/2024|"), 0);
        assertEquals("componentes.youtube.VideoPlay AbCdEfGhIjK", started(main));
        // Taps the imagen of the row right after the card with the local headline; it starts a
        // view intent and saves no video id.
        tap(rv(main).getChildAt(rv(main).indexOfChild(card(main, "Titular local| 01/05/2024|")) + 1), R.id.imagen);
        assertEquals("https://ad.example/promo ", started(main));
        tap(card(main, "Un tweet"), R.id.post_list);
        // The tweet row starts a view intent whose address ends in /77, with VIDEOID empty.
        assertTrue(started(main).endsWith("/77 "));
        tap(card(main, "Diario Test"), R.id.post_list);
        // The cover row shows a dialog fragment tagged dialog, whose nested arguments bundle
        // carries the image address as id.
        assertEquals("https://cdn.media-host.example/tapa.jpg", main.getSupportFragmentManager().findFragmentByTag("dialog").getArguments().getBundle("arguments").getString("id"));

        // The ticker row, news card and gallery card are taken before any tap, since the taps open
        // other fragments.
        View ticker = ((ViewGroup) card(main, "Titular deportivo|").findViewById(R.id.marqueeView)).getChildAt(0);
        View news = card(main, "Deportes|Titular deportivo"), gallery = card(main, "Galería test");
        tap(ticker, 0);
        assertEquals("NoticiaFragment noticias/id-12", opened());
        tap(news, 0);
        // The ticker passes the article's ids without a leading slash, the news card with one.
        assertEquals("NoticiaFragment /noticias/id-12", opened());
        tap(gallery, R.id.post_list);
        assertEquals("GalleryFragment galerias/id-5", opened());
        // Opening a gallery also stores its ids as DATOSID.
        assertEquals("galerias/id-5", AppConfig.getInstance().getValue(main, "DATOSID"));
    }

    @Test
    public void portadaMenuShowsChatAndWhatsappAndItsItemsOpenTheirScreens() {
        TuRadioInfo main = home();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progressBar).getVisibility()); // LoadingAlert's, in the window
        Menu menu = TuRadioInfo.toolbar.getMenu();
        // In this feed search is not in the menu at all (null), while chat and whatsapp show.
        assertTrue(menu.findItem(R.id.buscar) == null && menu.findItem(R.id.chat).isVisible() && menu.findItem(R.id.whatsapp).isVisible());
        menu.performIdentifierAction(R.id.info, 0);
        assertTrue(dialog(), dialog().startsWith("Radio Prueba\n\nDetalles de la radio"));
        menu.performIdentifierAction(R.id.whatsapp, 0);
        // Without the com.whatsapp package the item only shows a toast; once the shadow package
        // manager has it installed, the same item starts a view intent to the send page with the
        // feed's number.
        assertEquals("Whatsapp app No Instalada...", ShadowToast.getTextOfLatestToast());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(main.getPackageManager()).installPackage(whatsapp);
        menu.performIdentifierAction(R.id.whatsapp, 0);
        assertEquals("https://api.whatsapp.com/send?phone=5491100000000 ", started(main));
        menu.performIdentifierAction(R.id.chat, 0);
        // The chat item opens its fragment in posted work, hence the idle before opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ChatFragment JJAJAJA", opened());
    }

    @Test
    public void pollVoteShowsResultsWithPercentagesAndTheNextViewShowsResultsNotOptions() {
        View poll = card(home(), "¿Te gusta?");
        ((ViewGroup) ((ViewGroup) poll.findViewById(R.id.customOptionLL)).getChildAt(0)).getChildAt(0).performClick();
        tap(poll, R.id.enviar);
        // The server's answer replaces the options with counts; 4 of the 5 votes give 80% and 1
        // gives 20%.
        AppRun.waitFor(() -> text(poll).contains("%"));
        String results = "¿Te gusta?\n\n|Sí (80%,votos:4)|No (20%,votos:1)|";
        assertEquals(results, text(poll));
        // A second home() reloads the feed, and the poll card shows results rather than options.
        assertEquals(results, text(card(home(), "¿Te gusta?")));
    }

    @Test
    public void pollShowsItsOptionsInANewView() {
        TuRadioInfo main = home();
        rv(main).setAdapter(rv(main).getAdapter()); // every card is bound again to a new view
        // A freshly created view of the poll shows its options and VOTAR.
        assertEquals("¿Te gusta?\n\n|Sí|No|VOTAR|", text(card(main, "¿Te gusta?")));
    }

    /** A new view of the card at this position, bound to it. */
    public static RecyclerView.ViewHolder holder(RecyclerView rv, int position) {
        // Builds a holder of the right view type outside the list, so the test chooses what it is
        // bound to and in which order.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(position));
        // Gives the detached view the layout params a child of this list would have, before it is
        // bound.
        h.itemView.setLayoutParams(rv.getLayoutManager().generateDefaultLayoutParams());
        rv.getAdapter().bindViewHolder(h, position);
        return h;
    }

    /** Runs the main looper for 1.5 s, time for the stand-in to answer what was asked. */
    public static void answered() {
        // Waits by time, not by state: waitFor keeps running the main looper until 1.5 s have
        // passed, delivering whatever answers arrive meanwhile.
        long end = System.currentTimeMillis() + 1500;
        AppRun.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void htmlBlocksReadCssPaddingAndColourNamesAndARecycledRowShowsItsOwnBlock() {
        TuRadioInfo main = home();
        // total is the container of the second HTML block's rendered elements.
        ViewGroup block = card(main, "Otro bloque").findViewById(R.id.total);
        assertEquals(10, ((ViewGroup) block.getChildAt(0)).getChildAt(0).getPaddingTop()); // padding:10px 20px
        assertEquals(4, ((ViewGroup) block.getChildAt(1)).getChildAt(0).getPaddingTop()); // padding:4.5px
        RecyclerView rv = rv(main);
        int first = rv.getChildAdapterPosition(card(main, "Bloque HTML de prueba"));
        // A holder made for the next block is then bound to the first, as a recycled row would be;
        // it must show only the first block's text, nothing left from the second.
        RecyclerView.ViewHolder h = holder(rv, first + 1);
        rv.getAdapter().bindViewHolder(h, first); // the row recycled for the other block
        assertEquals("Bloque HTML de prueba|", text(h.itemView));
    }

    @Test
    public void rankingVoteShowsListoWithCountPlusOneWhichStaysAfterAReload() throws Exception {
        // The vote button is read from the first home; its count is a badge drawable inside an
        // ImageSpan of its text.
        TextView vote = card(home(), "Artista|").findViewById(R.id.votar);
        tap(vote, 0);
        AppRun.waitFor(() -> vote.getText().toString().startsWith("LISTO "));
        // After the vote the badge reads 10 and the toast repeats that total.
        assertEquals("10", badge(vote));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("suma 10 votos."));
        // A new home reloads from the server, which still returns 10; the button stays LISTO and
        // disabled, and its badge adds the local vote: 10 + 1 = 11.
        TextView again = card(home(), "Artista|").findViewById(R.id.votar);
        assertTrue(again.getText().toString().startsWith("LISTO ") && !again.isEnabled());
        assertEquals("11", badge(again)); // the reloaded count (10) + 1
    }

    static String badge(TextView v) throws Exception {
        // Reads Badge's private text field by reflection, from the drawable of the first ImageSpan
        // in the text; a text without span fails on the index.
        Field text = Badge.class.getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(((Spanned) v.getText()).getSpans(0, v.length(), ImageSpan.class)[0].getDrawable());
    }

    @Test
    public void articleOpenedFromACardShowsItsFacebookVideoAndPostCards() {
        TuRadioInfo main = home();
        // The tap opens the article, whose video and post cards load afterwards into the list rv
        // finds.
        tap(card(main, "Locales|Titular local|"), 0);
        AppRun.waitFor(() -> text(rv(main)).contains("Texto del post") && text(rv(main)).contains("Video de Facebook"));
        assertTrue(text(rv(main)), text(rv(main)).contains(" VIDEO|Video de Facebook|08/05/2024|Texto del post\n\n|Usuario FB|\uFFFC|"));
        tap(card(main, "Video de Facebook|"), 0);
        // The address after the class is the VIDEOID this card saved, here the video file.
        assertEquals("componentes.player.ExoPlayerActivity https://cdn.media-host.example/medios/v1.mp4", started(main));
        RecyclerView rv = rv(main);
        int post = rv.getChildAdapterPosition(card(main, "Texto del post"));
        // A new holder is first bound to the post, then rebound below to the next position.
        RecyclerView.ViewHolder h = holder(rv, post);
        rv.getAdapter().bindViewHolder(h, post + 1); // the row recycled, before the answer, for a post that does not load
        // Once the answers have had time to arrive, the rebound row must not show the post from
        // its first binding.
        answered();
        assertFalse(text(h.itemView), text(h.itemView).contains("Texto del post"));
    }
}
