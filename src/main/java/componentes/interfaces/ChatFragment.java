/*
 * Shows a live chat screen: it starts the chat service, asks for a user name through a dialog that
 * only its own buttons can close, fetches the message list from the remote chat module and posts
 * new messages to it. Every fetch goes through loadChat, which sets the loading flag so
 * onPrepareOptionsMenu swaps in a progress view, stores the raw response under CHATCACHE, and then
 * lets showCachedMessages rebuild the list from that cache. Sending posts the name and text, then
 * on success refetches and writes to the service's chat client. A CHAT broadcast also triggers a
 * refetch, but only between onResume and onPause. The messages list and adapter are created in
 * onActivityCreated and must exist before showCachedMessages runs.
 */
package componentes.interfaces;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.AppConfig;
import api.RemoteRequest;

import aplicacion.TuRadioInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.androidadvance.topsnackbar.TSnackbar;
import com.turadioinfo.app252044radiooasis.R;

import io.crossbar.autobahn.websocket.WebSocketConnection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import servicios.ServicioChat;

public class ChatFragment extends Fragment {

    /**
     * Last parsed cache contents. It is replaced on every showCachedMessages call and reset to an
     * empty array when parsing fails, so the row loop then adds nothing.
     */
    JSONArray chatJson = new JSONArray();

    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private ArrayList<ChatMessage> messages;
    private ChatAdapter adapter;

    private RelativeLayout snackbarContainer;
    private EditText messageInput;
    private EditText nameInput;
    public Button sendButton;

    Context context;
    /**
     * Lets the anonymous callbacks below reach this fragment's fields.
     */
    private final ChatFragment self = this;
    /**
     * True while a fetch is in flight. onPrepareOptionsMenu reads it after each
     * invalidateOptionsMenu call to show or hide the progress item.
     */
    private boolean loading;

    /**
     * Any broadcast with the action CHAT triggers a full refetch. It is registered in onResume and
     * removed in onPause.
     */
    private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadChat();
        }
    };

    static {
        new WebSocketConnection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        loading = false;
        //set to visible the overflow menu
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        menu.clear();
        inflater.inflate(R.menu.chats, menu);
        super.onCreateOptionsMenu(menu,inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The context comes from the container, so every later use of context needs onCreateView
        // to have run with a non-null container.
        context = container.getContext();

        // Assumes the host is an AppCompatActivity with a support action bar. Taps on the custom
        // up arrow reach onOptionsItemSelected as android.R.id.home.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        //boton atras del actionbar
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.atras);
        actionBar.show();
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.fragmento_chat, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        RecyclerView recyclerView = (RecyclerView) getActivity().findViewById(R.id.datosContenedor);
        // Reverse layout: item 0 of the adapter is drawn at the bottom, and later items stack
        // upward.
        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL, true));
        snackbarContainer = (RelativeLayout) getActivity().findViewById(R.id.datosCdontenedor);

        messages = new ArrayList<>();
        // The adapter is built before showCachedMessages is called, because that method calls
        // notifyDataSetChanged on it.
        adapter = new ChatAdapter(messages, getActivity());

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        messageInput = (EditText) getActivity().findViewById(R.id.mensaje);
        TuRadioInfo.toolbar.setTitle("ESCRIBE UN MENSAJE EN VIVO...");
        ServicioChat.backgroundState= 2;
        TuRadioInfo.toolbar.setSubtitle("CHAT!!!");
        getActivity().setTitle("CHAT! EnVivo");
        sendButton = (Button) getActivity().findViewById(R.id.Login);

        // Starts ServicioChat with the custom start-foreground action each time this view is set
        // up.
        Intent chatIntent=new Intent(getActivity(), ServicioChat.class);
        chatIntent.setAction("com.turadioinfo.player.action.startforeground");
        getActivity().startService(chatIntent);
        // Name dialog. setCancelable(false) means back presses and outside taps do not close it,
        // so only the two buttons below can.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
// layout is the main dialog layout
        View layout = inflater.inflate(R.layout.alerta_chat, null);
// Defining cancel button

        Button cancel = (Button) layout.findViewById(R.id.Btncancelar);

         nameInput = (EditText) (layout.findViewById(R.id.nombre));
         Button close = (Button) layout.findViewById(R.id.Btneliminar);
        dialog.setView(layout);
        dialog.setCancelable(false);

        if(AppConfig.getInstance().getValue(context, "CCHATID")=="") {
            dialog.show();}

        close.setOnClickListener(new View.OnClickListener()

        {

            @Override
            public void onClick(View arg0) {
                // An empty name keeps the dialog open. Otherwise the name is saved under CCHATID,
                // which later becomes the name field of posts and the n query parameter of
                // fetches.
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    Toast.makeText(context, "Escribe tu Nombre.", Toast.LENGTH_LONG).show();
                } else {
                    AppConfig.getInstance().save(context, nameInput.getText().toString(), "CCHATID");
                    dialog.dismiss();
                }

            }

        });


        cancel.setOnClickListener(new View.OnClickListener()

        {

            @Override
            public void onClick(View v)

            {
                 // Cancel closes the dialog and then leaves the chat screen by pressing back on
                 // the activity.
                 dialog.dismiss();
                getActivity().onBackPressed();
            }

        });

        // Send button

        sendButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View arg0) {

                if (TextUtils.isEmpty(messageInput.getText().toString())) {
                    Toast.makeText(getActivity(), "Escribe un Mensaje.", Toast.LENGTH_LONG).show();
                } else {
                    // The button stays disabled until the post is answered, by success or error,
                    // so a second tap cannot send a duplicate.
                    sendButton.setEnabled(false);
                    showSnackbar("ENVIANDO! Mensaje...");
                        hideKeyboard(getActivity().findViewById(R.id.coordinatorLayout));

                        // A queue for this post alone, stopped once the post is answered.
                        final RequestQueue queue = Volley.newRequestQueue(getActivity());
                        // Form post to the chat module's send action, on a host built from the
                        // stored IDCLIENTE value.
                        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://" + AppConfig.getInstance().getValue(getActivity(), "IDCLIENTE") + ".radiohost.example/?modulo=chat&accion=enviar",

                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Each send owns its queue, so stopping it here ends that
                                        // queue once the answer has arrived.
                                        queue.stop();
                                        sendButton.setEnabled(true);
                                        //mostramos los datos
                                        messageInput.setText(null);
                                        // The NullPointerException catch covers a null activity or
                                        // a null chatClient. The message has already been posted
                                        // either way.
                                        try {
                                            loadChat();
                                            // Sends the text chat,false over the service's chat
                                            // client after the local refetch has been requested.
                                            ServicioChat.chatClient.sendMessage("chat,false");
                                        } catch (NullPointerException e) {
                                            android.util.Log.e("ERRROR", "CHAT ERROR");
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        queue.stop();
                                        // no error-specific handling
                                        if (error instanceof com.android.volley.TimeoutError) {
                                        }
                                        else if (error instanceof com.android.volley.NoConnectionError) {
                                        }
                                        // Timeouts and lost connections fall through to the same
                                        // toast as any other error.
                                        Toast.makeText(getActivity(), "ERROR! al enviar.", Toast.LENGTH_LONG).show();
                                        sendButton.setEnabled(true);

                                    }
                                }) {
                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("Content-Type", "application/x-www-form-urlencoded");
                                headers.put("User-agent", "StreamAppPOST");
                                return headers;
                            }

                            @Override
                            protected Map<String, String> getParams()
                            {
                                Map<String, String> parameters = new HashMap<>();
                                // Volley calls getParams when it builds the body, so the comment
                                // is the input's text at that moment. The success listener clears
                                // the input only afterwards.
                                parameters.put("name", AppConfig.getInstance().getValue(getActivity(), "CCHATID"));
                                parameters.put("comment", messageInput.getText().toString());
                                return parameters;
                            }
                        };

                        // Timeout of 50000 ms per attempt, with Volley's default retry count and
                        // backoff multiplier.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                        queue.add(stringRequest);


                }
            }
        });

        // Shows the last cached list at once, then refetches so the cache and the list are
        // refreshed when the answer arrives.
        showCachedMessages();
        loadChat();
    }

    /**
     * Marks the fetch as loading and refreshes the menu, then requests the chat list for this
     * user. Both success and error end by clearing loading and redrawing from the cache, so on
     * error the previous cache, or the error row, stays visible.
     */
    private void loadChat() {
        try {
            self.loading = true;
            // getActivity() is null when the fragment is detached, for example when a broadcast or
            // callback arrives late. The NullPointerException is swallowed and the fetch still
            // starts.
            self.getActivity().invalidateOptionsMenu();
        } catch (NullPointerException nullP) {
        }
        try {
            // The stored user name is URL-encoded as UTF-8 into the n query parameter.
            new RemoteRequest(getActivity())
            .get("https://" + AppConfig.getInstance().getValue(getActivity(), "IDCLIENTE") + ".radiohost.example/?modulo=chat&accion=app&n=" + URLEncoder.encode(AppConfig.getInstance().getValue(getActivity(), "CCHATID"), "UTF-8"), new RemoteRequest.Callback() {
                public void onSuccess(String response) {
                    try {
                        self.loading = false;
                        self.getActivity().invalidateOptionsMenu();

                        // The raw response text is cached as-is and parsed only later, so an
                        // invalid body is stored and then shown as the error row.
                        AppConfig.getInstance().save(getActivity(), response,"CHATCACHE");

                        setHasOptionsMenu(true);

                        showCachedMessages();
                    }
                    catch (NullPointerException nullP) {
                        Log.d("onActivityResult()", "CHAT ERROR ! BACK");
                    }
                }

                public void onError(String error) {
                    try{

                        self.loading = false;
                        self.getActivity().invalidateOptionsMenu();

                        // The error text from RemoteRequest is shown as given.
                        Toast.makeText(getActivity(),error, Toast.LENGTH_SHORT).show();

                        showCachedMessages();
                    } catch (NullPointerException nullP) {
                        Log.d("onActivityResult()", "error fragmento CHAT");
                    }

                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from CHATCACHE. Example: a cache of [] has length 0, so the forced
     * JSONException replaces it with an empty array and adds a single error row; the loop then
     * runs zero times.
     */
    private void showCachedMessages()
    {

        JSONObject jsonObject;
        messages.clear();
        try
        {
            chatJson = new JSONArray(AppConfig.getInstance().getValue(getActivity(), "CHATCACHE"));

            if(chatJson.length()==0)
            {
                throw new JSONException("Content was empty");
            }
        }
        catch (JSONException e)
        {
            chatJson = new JSONArray();
            messages.add(new ChatMessage("ERROR", "{fa-warning} ERROR", "No es posible cargar el CHAT.", "ERROR", "ops", "Sin Conexi\u00f3n a Internet"));
            adapter.notifyDataSetChanged();
        }
        // Each entry needs the keys usuario, valor, mensaje and fecha. An entry missing any of
        // them throws, is logged and skipped, while the rest still load.
        for(int i=0;i < chatJson.length();i++)
        {
            try
            {
                jsonObject = chatJson.getJSONObject(i);
                // usuario fills both the first and fourth constructor arguments. valor is passed
                // once with a {fa-user} icon prefix and once bare.
                messages.add(new ChatMessage(jsonObject.getString("usuario"), "{fa-user} "+jsonObject.getString("valor"), jsonObject.getString("mensaje"),
                        jsonObject.getString("usuario"), jsonObject.getString("valor"),jsonObject.getString("fecha")));

                // notifyDataSetChanged runs once per added row, so a cache of n entries redraws
                // the list n times.
                adapter.notifyDataSetChanged();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id =item.getItemId();
        // Logging out removes the stored name, so later sends and fetches no longer carry it, and
        // then leaves the screen.
        if(id==R.id.salir) {
            Toast.makeText(getActivity(),"Se desconecto del CHAT...", Toast.LENGTH_SHORT).show();
            AppConfig.getInstance().remove(context, "CCHATID");
            getActivity().onBackPressed();
        }

        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        // Both branches still fall through to the superclass result.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu){
        super.onPrepareOptionsMenu(menu);
        MenuItem progressItem = menu.findItem(R.id.progress);
        if (loading) {
            // show progress button
            progressItem.setVisible(true);
            progressItem.setActionView(R.layout.menu_progress_layout);
        } else {
            // hide progress button
            progressItem.setVisible(false);
            progressItem.setActionView(null);
        }
    }
    /**
     * Top-anchored snackbar in snackbarContainer, with a dark background, white text wrapped to at
     * most 5 lines and a chat icon sized 24.
     */
    private void showSnackbar(String message) {
        TSnackbar snackbar= TSnackbar.make(snackbarContainer, message, TSnackbar.LENGTH_LONG);

        snackbar.setActionTextColor(Color.WHITE);
        snackbar.setIconLeft(R.drawable.chat,24);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#232323"));
        TextView textView = ((TextView)snackbarView.findViewById(R.id.snackbar_text));
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(5);
        snackbar.show();
    }
    /**
     * Hides the soft keyboard from whichever view holds focus, and does nothing when no view is
     * focused.
     */
    public void hideKeyboard(View view) {
        if(getActivity().getCurrentFocus()!=null)
        {
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);}

    }

    @Override
    public void onResume() {
        try {
            // Registration is undone in onPause, so CHAT refreshes only arrive while this screen
            // is resumed.
            getActivity().registerReceiver(chatReceiver, new IntentFilter("CHAT"));

        } catch (IllegalArgumentException e) { }
        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is ignored here.
            getActivity().unregisterReceiver(chatReceiver);
        } catch (IllegalArgumentException e) { }
        super.onPause();
    }
}
