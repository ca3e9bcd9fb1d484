/*
 * Shows a full-width scrolling ticker of headlines. bind parses data.content as a JSON array of
 * objects and passes each object's "titulo" to the Ticker view in array order. A click reads the
 * object at the clicked position and opens a NoticiaFragment for "noticias/id-" plus that object's
 * "id". The items field holds the parsed array, so the listener created during bind reads the same
 * entries the titles came from. The ticker is found by id rather than injected.
 */
package aplicacion.mod;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import aplicacion.TuRadioInfo;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.turadioinfo.app252044radiooasis.R;

import elementos.ticker.Ticker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radioinfolib.items.EmptyMessage;
import radioinfolib.items.ListItem;

import api.FragmentLauncher;

public class TickerAD implements ListItem {
    Ticker ticker;
    private Unbinder unbinder;
    private final EmptyMessage data;
    /**
     * This ticker's own array, parsed at bind; a click reads the entry at its position.
     */
    JSONArray items = new JSONArray();

    public TickerAD (EmptyMessage data){
        this.data = data;
    }

    @Override
    public void unbind() {
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void bind(final View view) {
        unbinder = ButterKnife.bind(this, view);
         /* ANCHO COMPLETO */
        StaggeredGridLayoutManager.LayoutParams layoutParams; layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.setFullSpan(true);

        ticker = (Ticker)view.findViewById(R.id.marqueeView);
        ArrayList<String> titles = null;
        titles = new ArrayList<>();

            // A JSONException, such as non-array content or an entry lacking "titulo", is printed
            // and ends setup. Because startWithList follows the loop, no titles are shown and no
            // click listener is set.
            try {
                items = new JSONArray(data.content);
                for(int i = 0; i < items.length(); i++) {
                    titles.add(items.getJSONObject(i).getString("titulo"));
                }
                ticker.startWithList(titles);
                ticker.setOnItemClickListener(new Ticker.OnItemClickListener() {
                    @Override
                    public void onItemClick( int position, TextView textView) {
                        // A position outside the array or an entry without "id" throws
                        // JSONException, which is printed here, and the click opens nothing.
                        try {
                            JSONObject entry = items.getJSONObject( position ) ;
                            // For an entry {"id": 42, "titulo": "..."} the path is
                            // "noticias/id-42", since getString also converts a numeric value to
                            // text.
                            String path = "noticias/id-" + entry.getString("id") ;
                            new FragmentLauncher((TuRadioInfo) ticker.getContext()).launch(new NoticiaFragment(), path, true );
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
    }

    @Override
    public int getLayoutId() {
        return R.layout.a_tipo_slide;
    }
}
