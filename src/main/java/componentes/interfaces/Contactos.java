/*
 * A contact screen that shows contact text and a phone button taken from AppConfig and a form of
 * name, email and message. Sending checks that all three fields are non-empty, shows a modal
 * loading dialog and posts the fields form-encoded to a host built from the IDCLIENTE value. The
 * reply must be JSON whose "api" object has "estado"; "ok" hides the form and shows a thank-you
 * text, and anything else shows an error toast. Both back and the close icon leave with the same
 * slide animation.
 */
package componentes.interfaces;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import com.turadioinfo.app252044radiooasis.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Contactos extends AppCompatActivity
{
    private EditText nameField, emailField, messageField;
    public Button sendButton, phoneButton;
    public TextView detailsText, okText;
    /**
     * Holds the last parsed reply; each response replaces it, and the value is used only inside
     * the response listener.
     */
    JSONObject response = new JSONObject();

    /**
     * From API 24 the two-argument fromHtml is used with the legacy mode flag, and older versions
     * use the one-argument form, so all versions render the same markup the same way.
     */
    public static Spanned htmlToSpanned(final String html)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            return Html.fromHtml (html, Html.FROM_HTML_MODE_LEGACY);
        }

        else
        {
            return Html.fromHtml (html);
        }
    }
    public void hideSoftKeyboard(View v)
    {
        // Uses the focused view's window token, so nothing happens when no view has focus.
        if(getCurrentFocus() != null)
        {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }


    @Override
    public void onBackPressed() {


        super.onBackPressed();

        // Called after super.onBackPressed so that the closing transition uses these animations
        // instead of the default ones.
        overridePendingTransition( R.anim.slide_in_top, R.anim.slide_out_bottom );


    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alerta_form);



        final ActionBar actionBar = getSupportActionBar();
        // The theme must provide an action bar; otherwise getSupportActionBar returns null and
        // this call throws.
        actionBar.setHomeButtonEnabled( true );
        actionBar.setDisplayHomeAsUpEnabled( true );
        // Shows a close icon in place of the up arrow; its press arrives as android.R.id.home in
        // onOptionsItemSelected.
        actionBar.setHomeAsUpIndicator( R.drawable.cerrarx );
        setTitle("CONTACTOS" );



        phoneButton = (Button) findViewById(R.id.cel);
        detailsText = (TextView) findViewById(R.id.detalles);
        okText = (TextView) findViewById(R.id.ok);
        detailsText.setText(AppConfig.getInstance().getValue(this,"CONTACTOS") );
        sendButton = (Button) findViewById(R.id.Login);
        nameField = (EditText) findViewById(R.id.nombre);
        emailField = (EditText) findViewById(R.id.email);
        messageField = (EditText) findViewById(R.id.mensaje);
        final RelativeLayout contactLayout = (RelativeLayout) findViewById(R.id.relativeLayout4);

        // The value "false" hides the phone button. The text is still set below, but the hidden
        // button cannot be tapped.
        if(AppConfig.getInstance().getValue(this, "TELEFONO").equals("false"))
        {
            phoneButton.setVisibility(View.GONE);
        }
        phoneButton.setText(AppConfig.getInstance().getValue(this, "TELEFONO"));
        phoneButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does
                // not place the call.
                intent.setData(Uri.parse("tel:" + AppConfig.getInstance().getValue(Contactos.this, "TELEFONO")));
                startActivity(intent);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                //Check contact fields before sending
                if (TextUtils.isEmpty(nameField.getText().toString()) || TextUtils.isEmpty(emailField.getText().toString()) || TextUtils.isEmpty(messageField.getText().toString()))
                {
                    Toast.makeText(Contactos.this, "Por Favor Rellene todos los Campos.", Toast.LENGTH_LONG).show();
                }
                else
                {
                    //Build and show contact progress dialog
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Contactos.this);
                    // The dialog is created empty, and its content view is set after the layout is
                    // inflated.
                    final AlertDialog dialog = alertDialogBuilder.create();

                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent because a dialog view has none; the root's XML
                    // layout params are therefore ignored.
                    View view = inflater.inflate(R.layout.alerta_cargando, null);

                    dialog.setView(view);
                    //Call method to close keyboard on send
                    hideSoftKeyboard(contactLayout);
                    //Show dialog
                    dialog.setCancelable(false);
                    // Not cancelable, so it stays up until either listener below dismisses it. A
                    // second send is therefore blocked while one is pending.
                    dialog.show();
                    // A queue for this post alone, stopped once the post is answered.
                    final RequestQueue queue = Volley.newRequestQueue(Contactos.this);
                    //Send to URL
                    final Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://" + AppConfig.getInstance().getValue(Contactos.this, "IDCLIENTE") + ".clientsite.example/?modulo=contactos",
                            new Response.Listener<String>()
                            {
                                @Override
                                public void onResponse(String response)
                                {
                                    // Stopping the queue ends its worker threads, because this
                                    // queue serves this one request only.
                                    queue.stop();
                                    //Hide dialog upon response
                                    dialog.dismiss();
                                    //Attempt JSON
                                    try
                                    {
                                        // A body that is not JSON or lacks "api" or "estado"
                                        // throws JSONException. That path keeps the form and gets
                                        // the same error toast.
                                        Contactos.this.response = new JSONObject(response);
                                        // Throws if "api" is missing; the expected success shape
                                        // is {"api":{"estado":"ok"}}.
                                        JSONObject objectResponse = Contactos.this.response.getJSONObject("api");

                                        if(objectResponse.getString("estado").equals("ok"))
                                        {
                                            //Hide EditTexts and send button and show success message
                                            nameField.setVisibility(View.GONE);
                                            emailField.setVisibility(View.GONE);
                                            messageField.setVisibility(View.GONE);
                                            sendButton.setVisibility(View.GONE);
                                            okText.setVisibility(View.VISIBLE);
                                            //Success message
                                            okText.setText(htmlToSpanned("<h1>GRACIAS POR SU CONTACTO!</h1><p>Nos comunicaremos con Ud. a la brevedad.</p>"));
                                        }
                                        else
                                        {
                                            // Any estado other than "ok" keeps the form filled, so
                                            // the user can send again.
                                            Toast.makeText(Contactos.this, "ERROR! Algo Salio Mal",Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                        Toast.makeText(Contactos.this, "ERROR! Algo Salio Mal",Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener()
                            {
                                @Override
                                public void onErrorResponse(VolleyError error)
                                {
                                    queue.stop();
                                    //Hide dialog upon error response
                                    dialog.dismiss();
                                    if(error instanceof TimeoutError)
                                    {
                                    }
                                    else if(error instanceof NoConnectionError)
                                    {
                                    }
                                    // Every error type, including a timeout or no connection, ends
                                    // in this same toast, and the typed fields are kept.
                                    Toast.makeText(Contactos.this, "ERROR! al enviar.",Toast.LENGTH_LONG).show();
                                }
                            })
                    {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> params = new HashMap<>();
                            // Headers are sent as-is; the form body itself comes from getParams.
                            params.put("Content-Type","application/x-www-form-urlencoded");
                            params.put("User-agent","FormClientPOST");
                            return params;
                        }
                        @Override
                        protected Map<String, String> getParams()
                        {
                            //Send fields as String variables
                            Map<String, String> params = new HashMap<String, String>();
                            // Volley URL-encodes these pairs into the POST body, by default in
                            // UTF-8; the text is read when the request is sent, not when it is
                            // built.
                            params.put("nombre", nameField.getText().toString());
                            params.put("mail", emailField.getText().toString());
                            params.put("consulta", messageField.getText().toString());
                            return params;
                        }
                    };
                    // A 50000 ms first timeout; with Volley's default of one retry and a backoff
                    // multiplier of 1, the retry waits 50000 + 50000 × 1 = 100000 ms, so an error
                    // can take about 150 s.
                    int socketTimeout = 50000; // 50 segundos
                    DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    stringRequest.setRetryPolicy(policy);
                    queue.add(stringRequest);
                }
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating anything, so the options menu is enabled but empty, and
        // only the home button acts.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Applies the same back step and slide animation as onBackPressed, so the close
                // icon and the system back key behave alike.
                super.onBackPressed();
                overridePendingTransition( R.anim.slide_in_top, R.anim.slide_out_bottom );

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
