/*
 * Shows the URL from the "id" argument in a WebView with JavaScript and cookies enabled. A
 * transparent loading dialog covers the view until each page finishes. Every navigation is caught:
 * the URL is saved under "WEB_URL", the dialog is shown, the WebView is hidden, and the URL is
 * loaded in the same view. If the main page fails to load, an HTML error page is shown with a
 * retry link to the last saved URL. The pause, resume and destroy callbacks pass the fragment's
 * lifecycle on to the WebView.
 */
package aplicacion;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import api.AppConfig;

import com.turadioinfo.app252044radiooasis.R;

import ui.menu.ActionCallback;
import ui.menu.ListItem;

public class WebFragment extends Fragment implements  ActionCallback {

	private WebView webView;
	private Dialog dialog;
	/**
	 * Set in onCreateView from the container, and used by onActivityCreated and the WebView
	 * callbacks. A null container would therefore fail in onCreateView.
	 */
	Context context;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	super.onCreate(savedInstanceState);
		// Shown before the first load. It is dismissed by onPageFinished, by a main-frame error,
		// or in onDestroy.
		dialog = new Dialog(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		final View layout2= inflater.inflate(R.layout.a_cargando, null);
		// No dimming and a transparent background mean only the a_cargando layout appears over the
		// screen.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(layout2);
		dialog.show();
		webView = (WebView) getView().findViewById(R.id.webView1);
    	webView.setWebChromeClient(new WebChromeClient());
    	webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setFocusable(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
		// The URL is saved before loading, so the error page's retry link works even when the very
		// first load fails.
		AppConfig.getInstance().save(context, getArguments().getString("id"), "WEB_URL");
    	webView.loadUrl(getArguments().getString("id"));
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Mixed-content mode and third-party cookies can only be set from API 21.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			WebSettings webSettings = webView.getSettings();
			if(webSettings!=null)
				webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}
		webView.setWebViewClient(new WebViewClient() {
    		
    	    @Override
    	    public void onPageStarted(WebView view, String url, Bitmap favicon) {}

			@Override
    	    public void onPageFinished(WebView view, String url) {
    	    	dialog.dismiss();
				webView.setVisibility(View.VISIBLE);
    	    }

			// Android uses this overload from API 24 and the string overload below on older
			// versions; the two do the same work.
			@TargetApi(Build.VERSION_CODES.N)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
				dialog.show();
				webView.setVisibility(View.GONE);
				AppConfig.getInstance().save(context, request.getUrl().toString(), "WEB_URL");
				view.loadUrl(request.getUrl().toString());
				// Returning true stops the WebView from loading the URL itself, because loadUrl
				// above has already started loading it after the URL was saved.
				return true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				dialog.show();
				webView.setVisibility(View.GONE);
				AppConfig.getInstance().save(context, url, "WEB_URL");
				webView.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)  {
				// A failed image, script or other part leaves the page as it is.
				if (!request.isForMainFrame()) {
					return;
				}
				dialog.dismiss();
				// String.valueOf turns a missing value into "null". htmlEncode escapes quotes so
				// the URL cannot break out of the href attribute.
				String link = AppConfig.getInstance().getValue(context, "WEB_URL");
				String contenido = "<link href='css.css' rel='stylesheet'>\n" +
						"  <div class=\"jumbotron\">   <h1 align=\"center\"><font style=\"vertical-align: inherit;\"><font style=\"vertical-align: inherit;\"><i class=\"fa fa-exclamation-triangle\" aria-hidden=\"true\"></i> ERROR!</font></font></h1>\n" +
						"        <p align=\"center\"><font style=\"vertical-align: inherit;\"><font style=\"vertical-align: inherit;\">Algo Sal&iacute;o Mal... </font><font style=\"vertical-align: inherit;\">Vuelva a Intentarlo.</font></font></p>\n" +
						"\t\t<div align=\"center\"><a href=\""+TextUtils.htmlEncode(String.valueOf(link))+"\"class=\"btn btn-lg btn-default\"><strong> Volver a Intentar</strong></a>\n" +
						"</div>\n" +
						"</div>";
				// With the assets base URL, the relative "css.css" resolves to a file in the app's
				// assets.
				webView.loadDataWithBaseURL("file:///android_asset/", contenido,
						"text/html", "UTF-8", "");
			}
		});

    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The layout must contain webView1, which onActivityCreated looks up.
		View rootView = inflater.inflate(R.layout.aaaui_web,	container, false);
		context = container.getContext();
		return rootView;
	}

	@Override
	public boolean onCreateMenu(ListItem menuFrom) {
		return false;
	}

	@Override
	public boolean onPrepareMenu(ListItem menuFrom) {
		return false;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem, ListItem menuFrom) {
		return false;
	}

	@Override
	public void onDestroyMenu(ListItem menuFrom) {

	}

	@Override
	public void onDestroy() {

		// The dialog is dismissed before the fragment goes away, and the WebView is destroyed and
		// dropped so it holds no resources afterwards.
		dialog.dismiss();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}
	@Override
	public void onPause() {
		webView.onPause();
		// pauseTimers pauses JavaScript timers for every WebView in the process, not just this
		// one, and onResume restarts them.
		webView.pauseTimers();
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		webView.resumeTimers();
		webView.onResume();
	}

}
