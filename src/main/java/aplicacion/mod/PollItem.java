/*
 * Shows a poll card: the question comes from item.content as HTML, the options come from a JSON
 * array stored under "ENCUESTAS", and item.extra identifies the poll. When the stored "ENCUID"
 * equals item.extra, the results are drawn instead of the options. Otherwise, checking a radio
 * button enables the submit button, which posts the vote. A successful vote stores item.extra as
 * "ENCUID", shows a loading view, fetches the results, stores them under "ENCUESTAS" and draws
 * them through PollListLoader.
 */
package aplicacion.mod;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import api.AppConfig;
import api.RemoteRequest;
import api.polls.PollListLoader;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.turadioinfo.app252044radiooasis.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radioinfolib.items.EmptyMessage;
import radioinfolib.items.ListItem;

public class PollItem implements ListItem {

    /**
     * content holds the question HTML. extra holds the poll id, which is compared with "ENCUID",
     * sent as pollid and used in the results request.
     */
    private final EmptyMessage item;
    public TextView questionView;
    public Button submitButton;
    /**
     * 0 means nothing is chosen yet, and a click while it is 0 or less sends nothing. The value is
     * the checked option's id parsed as an integer, so option ids must be decimal integers.
     */
    public int selectedOption = 0;
    private Unbinder unbinder;
    /**
     * Stays 0 until setup has run, then 1 until unbind resets it.
     */
    public int bound = 0;
    /**
     * This container receives the radio group, the loading view or the drawn results.
     */
    public LinearLayout optionsLayout;
    public PollItem(EmptyMessage item) {
        this.item = item;
    }
    @Override
    public int getLayoutId() {
        return R.layout.aaa_encus;
    }

    @Override
    public void unbind() {
        // The view may next show another item, so the next bind sets this card up again.
        bound = 0;
    }
    @Override
    public void bind(final View v) {
        // The cast requires a StaggeredGridLayoutManager. The card spans all columns, and this
        // part runs on every bind, not only during setup.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
        layoutParams.setFullSpan(true);
    
        // Setup runs on the first bind after each unbind, which the list calls when the view is
        // recycled or goes to another item. A bind without unbind keeps the views and listeners.
        if(bound== 0){
            unbinder = ButterKnife.bind(this, v);
            questionView = (TextView) v.findViewById(R.id.pregunta);
            submitButton = (Button) v.findViewById(R.id.enviar);
            optionsLayout = v.findViewById(R.id.customOptionLL);
            // A recycled view still holds the options it showed before.
            optionsLayout.removeAllViews();
            // A fresh group is made for each setup. Its listener is attached even when the results
            // branch leaves the group out of the layout.
            final RadioGroup group = new RadioGroup(v.getContext());
    
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                questionView.setText(Html.fromHtml(item.content, Html.FROM_HTML_MODE_LEGACY));
            } else {
                questionView.setText(Html.fromHtml(item.content));
            }
            try {
                // getValue returns the stored text. If that text is not a JSON array, or an entry
                // lacks "id" or "titulo", the exception is printed and the group keeps the buttons
                // added up to that point.
                JSONArray jsonArray = new JSONArray(AppConfig.getInstance().getValue(v.getContext(),"ENCUESTAS"));
                
                for (int i = 0; i < jsonArray.length(); i++) {
                    
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    RadioButton rb = new RadioButton(v.getContext());
    
                    String opcion = jsonObject.getString("id");
                    // The tag carries the option id that the change listener reads back; checking
                    // an option whose id is "7" sets selectedOption to 7.
                    rb.setTag(opcion);
                    rb.setButtonDrawable(R.drawable.radiob_estilos);
    
                    
                    rb.setText(jsonObject.getString("titulo"));
    
                    // getDimension already returns pixels for this screen, so the size is set in
                    // PX to avoid scaling it a second time.
                    float textSize = v.getContext().getResources().getDimension(R.dimen._17font_mdp);
                    rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    
                    group.addView(rb);
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // The button stays disabled until a radio button is checked, so an empty vote cannot
            // be sent.
            submitButton.setEnabled(false);
            
            // A successful vote stores item.extra under "ENCUID", so a match means this poll was
            // already answered here: the results are drawn and the button is hidden. Only the
            // latest poll id is stored, so voting in another poll makes this one show its options
            // again.
            if (AppConfig.getInstance().getValue(v.getContext(),"ENCUID") != "" && AppConfig.getInstance().getValue(v.getContext(),"ENCUID").equals(item.extra)) {
            
                new PollListLoader(v.getContext()).fillPolls(item.extra, optionsLayout);
                submitButton.setVisibility(View.GONE);
            
            }else{
                optionsLayout.addView(group);
            }
            
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // i is the id of the newly checked button in this group.
                    View rb = group.findViewById(i);
    
                    String selectedOptionText = rb.getTag().toString();
                    selectedOption = Integer.parseInt(selectedOptionText);
                    // Habilitar boton de envio
                    submitButton.setEnabled(true);
                   
                }
            });
            
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blocks the initial 0 as well as any option id of 0 or below.
                    if (selectedOption > 0) {
    
    
                        // Disabling the button and changing its label stops a second tap from
                        // sending another request while this one runs.
                        submitButton.setEnabled(false);
                        submitButton.setText("ENVIANDO...");
    
    
                        // A new request queue is created for every vote and stopped once it has
                        // answered.
                        final RequestQueue queue = Volley.newRequestQueue(v.getContext());
                        // The host name is built from the stored "IDCLIENTE" value. The vote
                        // itself travels in the form body built by getParams.
                        Request<String> request = new StringRequest(Request.Method.POST, "http://" + AppConfig.getInstance().getValue(v.getContext(),"IDCLIENTE") + ".stations.example/?modulo=encuestas&votar",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Stopping the queue ends the single-use queue that was
                                        // created for this vote.
                                        queue.stop();
  
                                        try {
                                            // Storing item.extra under "ENCUID" makes later binds
                                            // take the results branch.
                                            optionsLayout.removeAllViews();
  
                                            // Guardar id en cache
                                            AppConfig.getInstance().save(v.getContext(), item.extra, "ENCUID");
                                            // Mostrar Cargando...
                                            LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                            // The view is inflated without a parent, so layout_
                                            // attributes on the root of a_cargando are not
                                            // applied; it is added to optionsLayout right after.
                                            View loadingView = inflater.inflate(R.layout.a_cargando, null);
                                            optionsLayout.addView(loadingView);
                                            submitButton.setText("PROCESANDO...");
                                            
                                            RemoteRequest request = new RemoteRequest(v.getContext());
                                            // On success, the results JSON overwrites "ENCUESTAS"
                                            // and PollListLoader renders it. onError renders the
                                            // stored "ENCUESTAS" instead, as a later bind would.
                                            request.get("http://" + AppConfig.getInstance().getValue(v.getContext(),"IDCLIENTE") + ".stations.example/?modulo=encuestas&accion=resultados&id=" + item.extra, new RemoteRequest.Callback() {
                                                @Override
                                                public void onSuccess(String response) {
                                                    
                                                    // Clears the loading view before the results are
                                                    // drawn.
                                                    optionsLayout.removeAllViews();
                                                    submitButton.setVisibility(View.GONE);
                                                    AppConfig.getInstance().save(v.getContext(), response, "ENCUESTAS");
                                                    new PollListLoader(v.getContext()).fillPolls(item.extra, optionsLayout);
                                                    
                                                }
                                                
                                                @Override
                                                public void onError(String e) {
                                                    // The button is hidden on this path too, so no
                                                    // second vote can be sent after the results request
                                                    // fails.
                                                    submitButton.setVisibility(View.GONE);
                                                    new PollListLoader(v.getContext()).fillPolls(item.extra, optionsLayout);
                                                }
                                            });
    
                                        } catch (NullPointerException e) {
                                            Log.e("ERRROR","CHAT ERROR");
                                        }
  
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                queue.stop();
                                if (error instanceof com.android.volley.TimeoutError) {
                                    // Both error types fall through to the generic message below
                                } else if (error instanceof com.android.volley.NoConnectionError) {
                                }
  
                                // After the toast, the button is enabled again with its original
                                // label so the vote can be retried; selectedOption keeps the last
                                // choice.
                                Toast.makeText(v.getContext(), "ERROR! al enviar.", Toast.LENGTH_LONG).show();
                                submitButton.setEnabled(true);
                                submitButton.setText("VOTAR");
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> header = new HashMap<>();
  
                                // Volley sends these entries as the request headers.
                                header.put("Content-Type", "application/x-www-form-urlencoded");
                                header.put("User-agent", "StreamClientPOST");
                                return header;
                            }
  
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<>();
  
  
                                // Read when Volley builds the body, so the form carries poll set
                                // to selectedOption and pollid set to item.extra, for example
                                // poll=7&pollid=12.
                                params.put("poll", String.valueOf(selectedOption));
                                params.put("pollid", item.extra);
  
                                return params;
                            }
  
                        };
  
  
                        // 50000 ms timeout, 1 retry, backoff multiplier 1. The retry waits 100 s,
                        // so up to about 150 s can pass before the error listener runs.
                        request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // Volley delivers both listeners on the main thread, which is why they can
                        // change the views directly.
                        queue.add(request);
                    }
                }
            });
            
            
        }
	    // Set after any bind, so the block above runs once until the next unbind.
	    bound = 1;
    }

}
