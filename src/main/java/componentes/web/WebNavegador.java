package componentes.web;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import api.AppConfig;

import com.turadioinfo.app252044radiooasis.R;

/**
 * In-app browser on the station's site: AppConfig DOMINIO followed by the "pos" extra. Links stay
 * in the WebView.
 */
public class WebNavegador extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaaui_web);
        WebView webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppConfig.getInstance().getValue(this, "DOMINIO") + getIntent().getStringExtra("pos"));
    }
}
