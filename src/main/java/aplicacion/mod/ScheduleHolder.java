/*
 * Turns the programme list, held as JSON text in the item's title, into ScheduleItem rows and
 * shows them in a horizontal RecyclerView inside a full-width cell of a staggered grid. All the
 * work runs in bind each time the cell is bound, and unbind has nothing to release.
 */
package aplicacion.mod;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import app.schedule.adapter.ScheduleAdapter;
import app.schedule.model.ScheduleItem;

import com.turadioinfo.app252044radiooasis.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radioinfolib.items.ItemData;
import radioinfolib.items.ListItem;

/**
 * Full-width horizontal strip of the programmes in item.title, the JSON array of the home feed's
 * "programacion", with the keys and rows of the schedule screen.
 */
public class ScheduleHolder implements ListItem {
    private final ItemData item;

    public ScheduleHolder(ItemData item) {
        this.item = item;
    }

    @Override
    public int getLayoutId() {
        return R.layout.aa_horizontal;
    }

    @Override
    public void unbind() {
    }

    @Override
    public void bind(View view) {
        ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
        // A fresh list is built on every bind. If parsing stops part-way, the rows read before the
        // bad entry are kept: a third object missing "locutor" still leaves the first two rows.
        ArrayList<ScheduleItem> programs = new ArrayList<>();
        try {
            JSONArray programacion = new JSONArray(item.title);
            for (int i = 0; i < programacion.length(); i++) {
                JSONObject program = programacion.getJSONObject(i);
                // The "DIAS" value fills both the days and the day fields. getString throws on any
                // missing key, which ends the loop. With inicio "10" and fin "12", the time line
                // reads "DE 10 HASTA 12 HS".
                programs.add(new ScheduleItem(program.getString("titulo"), program.getString("DIAS"), program.getString("imagen"),
                        program.getString("descripcion"), "Con: " + program.getString("locutor"),
                        "DE " + program.getString("inicio") + " HASTA " + program.getString("fin") + " HS", program.getString("DIAS")));
            }
        } catch (JSONException e) {
            // Parse errors are only logged, so the strip shows whatever was read, possibly
            // nothing.
            e.printStackTrace();
        }
        RecyclerView list = (RecyclerView) view.findViewById(R.id.post_list);
        // The layout manager is horizontal and not reversed, so programmes run left to right in
        // array order.
        list.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new ScheduleAdapter(programs, view.getContext()));
    }
}
