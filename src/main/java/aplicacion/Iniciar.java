/*
 * Startup screen that requests the client's "portada" data and routes on the reply. If the "api"
 * object says the account is suspended, Suspendido opens. Otherwise its fields are stored in
 * AppConfig and the main TuRadioInfo screen opens; in both cases this screen finishes. A failed
 * request, a body that is not JSON, or a missing or empty "api" object shows the error layout and
 * hides the spinner. The retry button restarts the screen.
 */
package aplicacion;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import api.IniciarApi;
import api.AppConfig;

import com.turadioinfo.app252044radiooasis.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Iniciar extends AppCompatActivity {

	public Button retryButton;
	public LinearLayout errorLayout;
	public RelativeLayout root;
	public ProgressBar progressBar;
	/**
	 * Holds the parsed response once the request succeeds.
	 */
	JSONObject apiData = new JSONObject();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.iniciar);
		root = (RelativeLayout) findViewById(R.id.ini);
		errorLayout = (LinearLayout)findViewById(R.id.error);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		retryButton = (Button)findViewById(R.id.vol);

		// The status bar can only be coloured on API 21 and above. An empty stored "COLOR" skips
		// it, and any other stored value must be a colour that Color.parseColor accepts.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			if (!"".equals(AppConfig.getInstance().getValue(this, "COLOR"))) {
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.parseColor(AppConfig.getInstance().getValue(this, "COLOR")));
			}
		}

		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A fresh instance is started and this one finishes, so the request runs again
				// from onCreate.
				Intent intent = new Intent(Iniciar.this, Iniciar.class);
				startActivity(intent);
				finish();
			}
		});

		getSupportActionBar().hide();

		if (!"".equals(AppConfig.getInstance().getValue(this, "COLOR"))){
			root.setBackgroundColor(Color.parseColor(AppConfig.getInstance().getValue(this, "COLOR")));
		}

		IniciarApi iniciarApi = new IniciarApi(Iniciar.this);
		// The request URL is the api string resource, followed by the client id resource, followed
		// by "/portada".
		iniciarApi.request(getString(R.string.api) + getString(R.string.cliente_id) +"/portada", new IniciarApi.ResponseCallback() {
			@Override public void onSuccess(String result) {
				try {

					apiData = new JSONObject(result);

					try {

						// A missing "api" key throws here and is caught by the inner catch, which
						// shows the error view.
						JSONObject apiResponce = apiData.getJSONObject("api");

						// An empty object is treated like a missing one.
						if (apiResponce.length() == 0) throw new JSONException("Content was empty");

						// Only the exact value "si" leads to the suspended screen.
						if (apiResponce.getString("suspendido").equals("si")) {
							Intent suspend = new Intent(Iniciar.this, Suspendido.class);
							startActivity(suspend);
						} else {

							// Each getString throws on a missing field. Because the saves run in
							// order, the fields before the missing one are already stored when the
							// error view appears.
							AppConfig.getInstance().save(Iniciar.this, apiResponce.getString("color"), "COLOR");
							AppConfig.getInstance().save(Iniciar.this, apiResponce.getString("dominio"), "DOMINIO");
							AppConfig.getInstance().save(Iniciar.this,apiResponce.getString("id"), "IDCLIENTE");
							AppConfig.getInstance().save(Iniciar.this, apiResponce.getString("id"), "CLIENTE");
							AppConfig.getInstance().save(Iniciar.this, apiResponce.getString("web"), "NOMBRE");
							AppConfig.getInstance().save(Iniciar.this, apiResponce.getString("audio"), "STREAMING");
							AppConfig.getInstance().save(Iniciar.this, apiResponce.getString("logo_cliente"), "LOGO");
							AppConfig.getInstance().save(Iniciar.this, apiResponce.getString("fondo"), "FONDOOK");
							AppConfig.getInstance().save(Iniciar.this, apiResponce.getString("sitio_detalles"), "DETALLES_WEB");
							AppConfig.getInstance().save(Iniciar.this, apiResponce.getString("tel"), "TELEFONO");
							AppConfig.getInstance().save(Iniciar.this, apiResponce.getString("contactos"), "CONTACTOS");
							AppConfig.getInstance().save(Iniciar.this, apiResponce.getString("diario"), "DIARIO");
							AppConfig.getInstance().save(Iniciar.this, apiResponce.getString("basico"), "PLAYER_UNI");
							AppConfig.getInstance().save(Iniciar.this, apiResponce.getString("whatsapp"), "whatsapp");
							// The whole response body is stored twice, under "INDEX" and under
							// "RADIOS".
							AppConfig.getInstance().save(Iniciar.this,result, "INDEX");
							AppConfig.getInstance().save(Iniciar.this,result, "RADIOS");
							Intent intent = new Intent(Iniciar.this, TuRadioInfo.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_out_top);

						}
						// Both branches finish this screen, so going back does not return to the
						// startup screen.
						finish();

					} catch (JSONException e) {
						errorLayout.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not JSON (an HTML error page, say) shows the error view too.
					errorLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			}
			// A failure and an error are handled the same way; the user can retry with the button.
			@Override public void onFailure(String result) {
				errorLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
			@Override public void onError(String result) {
				errorLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		});
	}
}
