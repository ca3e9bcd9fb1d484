/*
 * Rebuilds a LinearLayout of poll rows from the JSON array stored in AppConfig under "ENCUESTAS".
 * Each object gives one inflated row: a progress bar set from "progreso" and an HTML line with the
 * title, the percentage and the vote count.
 */
package api.polls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import api.AppConfig;

import com.turadioinfo.app252044radiooasis.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utilidades.html.HtmlTextView;
import utilidades.html.HtmlCallback;

public class PollListLoader {

    Context context;
    /**
     * Replaced on each fill. If the stored JSON cannot be parsed, the previous array is kept, and
     * it is empty on the first call.
     */
    JSONArray items = new JSONArray();

    public PollListLoader(Context context) {
        this.context = context;
    }

    public void fillPolls(String datos, LinearLayout viewList) {
		// Cleared first so that repeated fills do not stack duplicate rows.
		viewList.removeAllViews();
        try {
           items = new JSONArray(AppConfig.getInstance().getValue(this.context, "ENCUESTAS"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
		for (int j = 0; j < items.length(); j++) {
            try {
                JSONObject jObject = items.getJSONObject(j);
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View row = li.inflate(R.layout.aa_encu, null);
                ProgressBar progreso=(ProgressBar)row.findViewById(R.id.progreso);
                // "progreso" must hold an integer string. Integer.parseInt would throw
                // NumberFormatException, and this loop does not catch it.
                progreso.setProgress(Integer.parseInt(jObject.getString("progreso")));
                HtmlTextView pollText=(HtmlTextView)row.findViewById(R.id.datos);
                // For titulo "A", progreso "40" and votos "12" this gives "<strong>A</strong>
                // <small>(40%,votos:12)</small>".
                String texto = "<strong>"+jObject.getString("titulo")+"</strong> <small>("+jObject.getString("progreso")+"%,votos:"+jObject.getString("votos")+")</small>";
                pollText.setHtml(texto, new HtmlCallback(pollText));

                viewList.addView(row);
            } catch (JSONException e) {
                // A missing field skips only that row; the rows already added stay.
                e.printStackTrace();
            }
        }
    }
}
