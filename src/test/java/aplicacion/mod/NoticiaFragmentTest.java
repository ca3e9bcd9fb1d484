package aplicacion.mod;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import api.parser.html.ContentBlock;
import api.parser.html.HtmlView;

import aplicacion.AppRun;
import aplicacion.TuRadioInfo;

import com.turadioinfo.app252044radiooasis.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;

import radioinfolib.items.ListItem;
import server.StationServer;

/** The article screen, opened from a card of the news list, and the HTML parser its body rests on. */
@RunWith(RobolectricTestRunner.class)
public class NoticiaFragmentTest {
    private static StationServer server;

    @BeforeClass
    public static void up() throws Exception {
        server = StationServer.start(new File("src/test/resources/j11.json"));
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    private static String shown(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString().replaceAll("[\\uE000-\\uF8FF]", "") + "|";
        String s = "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += shown(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** Every card, each bound as the list binds it when scrolled there. */
    private static View[] cards(RecyclerView rv) {
        RecyclerView.Adapter a = rv.getAdapter();
        View[] cards = new View[a.getItemCount()];
        for (int i = 0; i < cards.length; i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            h.itemView.setLayoutParams(rv.getLayoutManager().generateDefaultLayoutParams());
            a.bindViewHolder(h, i);
            cards[i] = h.itemView;
        }
        return cards;
    }

    private static String shown(View[] cards) {
        String s = "";
        for (View v : cards) s += shown(v) + "\n";
        return s;
    }

    private static float size(RecyclerView rv) {
        AppRun.waitFor(() -> !rv.isLayoutRequested());
        return ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.texto)).getTextSize();
    }

    @Test
    public void articleFromNewsCardShowsBodyBlocksRelatedNewsFontSizesAndShares() {
        TuRadioInfo main = AppRun.start(TuRadioInfo.class, AppRun.launch());
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 1, 1);
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contenido_fragmento) instanceof aplicacion.noticias.NewsFragment);
        RecyclerView news = main.findViewById(R.id.rv);
        AppRun.waitFor(() -> news.getAdapter().getItemCount() == 3);
        news.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contenido_fragmento) instanceof NoticiaFragment);
        RecyclerView rv = main.findViewById(R.id.rv);
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() > 1);
        View[] cards = cards(rv);
        AppRun.waitFor(() -> shown(cards).contains("Video del tranvía") && shown(cards).contains("Video de Facebook") && shown(cards).contains("Posteo"));
        assertEquals("Tranvía en Córdoba", TuRadioInfo.toolbar.getTitle());
        assertEquals("NOTICIAS / Locales", TuRadioInfo.toolbar.getSubtitle());
        String kinds = "", tags = "";
        for (ListItem item : NoticiaFragment.items) kinds += item.getClass().getSimpleName() + " ";
        for (ContentBlock b : NoticiaFragment.contentBlocks) tags += b.getKind() + b.getTag() + " ";
        assertEquals("1text 1text 5li 5blockquote 5youtube 5fbv 5web 5audio 5twitter 5instagram 5fbp 5img 1text 1text ", tags);
        assertEquals("PostCard LinkADS PostCard PostCard PostCard PostCard H1AD PostCard H1AD VideoItem WebADD AudioBlockItem "
                + "TwitterItem InstagramItem FacebookPostItem PostCard PostCard H1AD PostCard H1AD PostCard PostCard PostCard ", kinds);
        String c = shown(cards);
        assertTrue(c, c.startsWith("Tranvía en Córdoba|\n 7/5  Locales|\n2 IMÁGENES|\nCopete.\n\nPrimer párrafo.|\nPunto uno|\nUna cita|\n"
                + " VIDEO|\nVideo del tranvía|\n VIDEO|\nVideo de Facebook|\nVER CONTENIDO|\nTranvía en Córdoba|| AUDIO|||\n"));
        assertTrue(c, c.endsWith("hoy|Posteo\n\n|Oasis|\n\nCierre.|\n TE PUEDE INTERESAR |\n\n MÁS / Locales|\n"
                + "Feria de Córdoba| 5/5|\nTormentas en Córdoba| 3/5|\nCórdoba: obras| 1/5|\n"));

        float normal = size(rv);
        Shadows.shadowOf(main).clickMenuItem(R.id.extra);
        assertEquals(main.getResources().getDimension(R.dimen._26font_mdp), size(rv), 0.1);
        Shadows.shadowOf(main).clickMenuItem(R.id.normal);
        assertEquals(normal, size(rv), 0.1);

        Shadows.shadowOf(main).clickMenuItem(R.id.compartir);
        Intent share = Shadows.shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches("https://251171\\.clientsite\\.example//?noticias/id-7"));
    }

    @Test
    public void parserOpensContainersAndNamesEmbeddedFacebookAndAudio() {
        NoticiaFragment.contentBlocks.clear();
        new HtmlView(null).parse("<div><p>a</p><img src=\"//h.example/x.jpg\"></div>"
                + "<iframe src=\"https://www.facebook.com/plugins/video.php?href=https%3A%2F%2Fwww.facebook.com%2Fo%2Fvideos%2F123%2F\"></iframe>"
                + "<div class=\"fb-post\" data-href=\"https://www.facebook.com/o/posts/456\"></div><audio><source src=\"http://h.example/a.mp3\"></audio>");
        String blocks = "";
        for (ContentBlock b : NoticiaFragment.contentBlocks) blocks += b.getKind() + " " + b.getTag() + " " + b.getContent() + "|";
        assertEquals("1 text <p>a</p>|5 img https://h.example/x.jpg|5 fbv 123|5 fbp 456|5 audio http://h.example/a.mp3|", blocks);
    }
}
