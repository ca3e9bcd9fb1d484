/*
 * Checks that ItemAdapter keeps a list of its own and how adding, removing and replacing items
 * change it, reading each position's view type as that item's layout id.
 */
package radioinfolib.items;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import aplicacion.mod.H1AD;
import aplicacion.mod.PieItem;
import aplicacion.mod.VivoAD;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {

    @Test
    public void addsRemovesAndReplacesCardsOnAListOfItsOwn() {
        ListItem a = new PieItem(), b = new VivoAD(), c = new H1AD(null);
        int pie = a.getLayoutId(), vivo = b.getLayoutId(), h1 = c.getLayoutId();
        List<ListItem> mine = new ArrayList<>(Arrays.asList(a, b));
        ItemAdapter<ListItem> adapter = new ItemAdapter<>();
        adapter.setItems(mine);
        mine.add(c);
        assertEquals(Arrays.asList(pie, vivo), layouts(adapter)); // not the caller's list
        adapter.addItems(mine);
        adapter.addItem(c);
        adapter.removeItem(a);
        // From [pie, vivo], addItems appends pie, vivo and h1, and addItem adds another h1.
        // removeItem(a) drops only the first pie, giving vivo, pie, vivo, h1, h1.
        assertEquals(Arrays.asList(vivo, pie, vivo, h1, h1), layouts(adapter));
        adapter.setItems(Collections.singletonList(c));
        assertEquals(Arrays.asList(h1), layouts(adapter));
    }

    static List<Integer> layouts(ItemAdapter<ListItem> adapter) {
        List<Integer> l = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) l.add(adapter.getItemViewType(i));
        return l;
    }
}
