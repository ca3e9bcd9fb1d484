/*
 * Binds one ranking entry from an ItemData into a full-width row and lets the user cast one vote
 * for it. bind() fills the title, type and position texts. It then picks the button state from a
 * per-item marker read through AppConfig: a "VOTAR" badge with the stored count while no marker
 * exists, or a disabled "LISTO" badge with the count plus one once it does. A tap posts the item's
 * link to the ranking endpoint with Volley and moves the button through "ENVIANDO" to either
 * "LISTO", when the reply carries "alerta", or back to "VOTAR". unbind() releases the ButterKnife
 * binding made by bind().
 */
package aplicacion.mod;

import android.graphics.Color;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.turadioinfo.app252044radiooasis.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import api.AppConfig;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import radioinfolib.Badge;
import radioinfolib.boton.Boton;
import radioinfolib.items.ItemData;
import radioinfolib.items.ListItem;

public class RankingHolder implements ListItem {
    /**
     * Row data: item.image is parsed as the vote count, item.link is the entry id sent to the
     * server and part of the marker key, and item.category is shown as the position.
     */
    private final ItemData item;
    /**
     * Stays null until bind() has run.
     */
    private Unbinder unbinder;

    @BindView(R.id.titulo)
    public TextView titleView;

    @BindView(R.id.votar)
    public Boton voteButton;

    @BindView(R.id.puesto)
    public TextView rankView;

    @BindView(R.id.type)
    public TextView typeView;


    public RankingHolder(ItemData item) {
        this.item = item;
    }

    @Override
    public void unbind() {
        // unbind() may be called before bind(), when there is nothing to release yet.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void bind(final View itemView) {
        unbinder = ButterKnife.bind(this, itemView);
        // The cast requires the list to use a StaggeredGridLayoutManager, otherwise it throws
        // ClassCastException; full span makes the row cover every column.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        layoutParams.setFullSpan(true);

        titleView = (TextView) itemView.findViewById(R.id.titulo);
        voteButton = (Boton) itemView.findViewById(R.id.votar);
        rankView = (TextView) itemView.findViewById(R.id.puesto);
        typeView = (TextView) itemView.findViewById(R.id.type);

        // title, extra and category fill the title, type and position views respectively.
        titleView.setText(item.title);
        typeView.setText(item.extra);
        rankView.setText(item.category);

            // No stored vote for this item yet: allow voting
            if(AppConfig.getInstance().getValue(itemView.getContext(),"RAIDS" + item.link) == ""){
                voteButton.setEnabled(true);


        Badge.Builder builder = new Badge.Builder(itemView.getContext());
        builder.type(2);
        builder.textColor(Color.parseColor("#FFFFFF"));
        builder.badgeColor(Color.parseColor("#7CB342"));
        builder.textSize(30.0F);
        builder.text(item.image);
        Badge badge = builder.build();
        // The label is the word followed by the badge spannable, and the badge shows the raw count
        // from item.image.
        SpannableString spannableStringvota = new SpannableString(TextUtils.concat("VOTAR ", badge.toSpannable()));

        voteButton.setText(spannableStringvota);

            }else{
                // Adds one to the stored count, so an image of "41" shows "LISTO 42"; a
                // non-numeric image throws NumberFormatException here.
                final int votes1 = Integer.parseInt(item.image) +1;


        Badge.Builder builder = new Badge.Builder(itemView.getContext());
        builder.type(2);
        builder.textColor(Color.parseColor("#FFFFFF"));
        builder.badgeColor(Color.parseColor("#7CB342"));
        builder.textSize(30.0F);
        builder.text(String.valueOf(votes1));
        Badge badge = builder.build();
        SpannableString spannableStringvota = new SpannableString(TextUtils.concat("LISTO ", badge.toSpannable()));

                voteButton.setText(spannableStringvota);
                voteButton.setEnabled(false);

            }

        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                Badge.Builder builder = new Badge.Builder(itemView.getContext());
                builder.type(2);
                builder.textColor(Color.parseColor("#FFFFFF"));
                builder.badgeColor(Color.parseColor("#7CB342"));
                builder.textSize(30.0F);
                builder.text(item.image);
                Badge badge = builder.build();
                SpannableString spannableStringvota = new SpannableString(TextUtils.concat("ENVIANDO " , badge.toSpannable()));

                // Disabling while sending stops repeated taps from queuing further POSTs before
                // the reply arrives.
                voteButton.setText(spannableStringvota);
                voteButton.setEnabled(false);

                // A new Volley queue is created on every tap and stopped once it has answered.
                final RequestQueue queue = Volley.newRequestQueue(itemView.getContext());

                // The host name is built from the client id stored under "IDCLIENTE"; module and
                // action go in the query string and the item id goes in the POST body.
                String url = "http://" + AppConfig.getInstance().getValue(itemView.getContext(), "IDCLIENTE") + ".streamhost.example/?modulo=ranking&accion=votar";
                Request<String> postRequest;
                postRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Stopping the queue first releases it whichever branch below
                                // runs.
                                queue.stop();
                                try {
                                    JSONObject jsonPost = new JSONObject(response);


                                    // Only the presence of "alerta" counts as an accepted vote,
                                    // and its text is shown as a toast whatever it says.
                                    if (jsonPost.has("alerta") == true) {
                                        String alerta = jsonPost.getString("alerta");
                                        Toast.makeText(itemView.getContext(), alerta, Toast.LENGTH_LONG).show();

                                        final int votes1 = Integer.parseInt(item.image) + 1;

                                        Badge.Builder builder = new Badge.Builder(itemView.getContext());
                                        builder.type(2);
                                        builder.textColor(Color.parseColor("#FFFFFF"));
                                        builder.badgeColor(Color.parseColor("#7CB342"));
                                        builder.textSize(30.0F);
                                        builder.text(String.valueOf(votes1));
                                        Badge badge = builder.build();
                                        SpannableString spannableStringvota = new SpannableString(TextUtils.concat("LISTO ", badge.toSpannable()));

                                        // No setEnabled call follows, so the button stays disabled
                                        // from the tap and this binding cannot vote again.
                                        voteButton.setText(spannableStringvota);


                                        // Stores a marker for this item through AppConfig, using a
                                        // key built from item.link.
                                        AppConfig.getInstance().save(itemView.getContext(), item.link, "RAIDS" + item.link);

                                    } else {
                                        // Valid JSON without "alerta" restores the "VOTAR" badge
                                        // with the original count and lets the user retry.
                                        Toast.makeText(itemView.getContext(), "ERROR!Algo Salio Mal.", Toast.LENGTH_LONG).show();

    Badge.Builder builder = new Badge.Builder(itemView.getContext());
    builder.type(2);
    builder.textColor(Color.parseColor("#FFFFFF"));
    builder.badgeColor(Color.parseColor("#7CB342"));
    builder.textSize(30.0F);
    builder.text(item.image);
    Badge badge = builder.build();
    SpannableString spannableStringvota = new SpannableString(TextUtils.concat("VOTAR " , badge.toSpannable()));

    voteButton.setText(spannableStringvota);
          voteButton.setEnabled(true);

                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A reply that is not JSON leaves the vote to be sent again.
                                    voteButton.setEnabled(true);
                                    voteButton.setText("VOTAR");
                                } catch (NullPointerException e) {
                                    // The exception is only logged, so the button keeps its
                                    // disabled "ENVIANDO" state.
                                    Log.e("ERRROR", "CHAT ERROR");

                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error ends with the toast and a plain "VOTAR" label without a
                        // badge, with the button enabled again.
                        queue.stop();
                        voteButton.setEnabled(false);
                        if (error instanceof TimeoutError) {

                        } else if (error instanceof NoConnectionError) {

                        }


                        Toast.makeText(itemView.getContext(), "ERROR! al enviar.", Toast.LENGTH_LONG).show();
                        voteButton.setEnabled(true);
                        voteButton.setText("VOTAR");

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> map = new HashMap<String, String>();

                        // The form content type matches getParams(), whose map Volley encodes as
                        // the request body.
                        map.put("Content-Type", "application/x-www-form-urlencoded");
                        map.put("User-agent", "StreamAppPOST");


                        return map;
                    }


                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // The item link is the only field sent.
                        params.put("id", item.link);
                        return params;
                    }
                };
                // Uses a 50000 ms initial timeout with Volley's default retry count and backoff
                // multiplier, and a retry can send the same POST again.
                postRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(postRequest);
            }

        });

    }

    @Override
    public int getLayoutId() {
        // The row layout that bind() expects to find the titulo, votar, puesto and type views in.
        return R.layout.aa_ranking;
    }
}
