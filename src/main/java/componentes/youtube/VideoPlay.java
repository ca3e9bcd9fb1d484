package componentes.youtube;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import api.AppConfig;

import com.turadioinfo.app252044radiooasis.R;

/**
 * Plays the YouTube video whose id the caller stored under AppConfig VIDEOID, in YouTube's embed
 * player. The WebView is destroyed with the activity so playback stops on leaving.
 */
public class VideoPlay extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaaui_web);
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.youtube.com/embed/" + AppConfig.getInstance().getValue(this, "VIDEOID") + "?autoplay=1");
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
