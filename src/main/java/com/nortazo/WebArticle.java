/*
 * Opens a web page or PDF in a full-screen web view, with title text taken from the launching
 * intent. The intent's url extra is loaded directly, or through an embedded document viewer when
 * it ends in .pdf, while a loading indicator runs until a page finishes. When launched with
 * activity set to "gcm", going back also opens HomeActivity at position 0. The web view's own
 * lifecycle methods are called from the activity's pause, resume and destroy.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import im.delight.android.webview.AdvancedWebView;

public class WebArticle extends Activity {
	public AdvancedWebView webView = null;
	public TextView tvTitle;
	public AVLoadingIndicatorView avi;
	/**
	 * Stays empty unless the intent carries an "activity" extra; onBackPressed compares it with
	 * "gcm".
	 */
	public String activity = "";

	public static final String TAG = "WebArticle";
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		Log.d(TAG, "onBackPressed");

		// A launch marked "gcm" opens HomeActivity at position 0 as the user leaves this screen.
		if (activity.equals("gcm")) {
			Intent i = new Intent(this,HomeActivity.class);
			i.putExtra("position",0);
			startActivity(i);
		}
		finish();
		overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
	}

	@Override
    public void onCreate(Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

		// Must run before setContentView, which comes after it, because the window feature cannot
		// be requested once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d(TAG, "onCreate");

		setContentView(R.layout.omr);
		webView = (AdvancedWebView) findViewById(R.id.webViewOmr);
		tvTitle = (TextView) findViewById(R.id.center_text2);
		avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

		String articleUrl = getIntent().getStringExtra("url");
		String articalTitle = getIntent().getStringExtra("info_title");

		if (getIntent().hasExtra("activity")){
			activity = getIntent().getStringExtra("activity");
		}

        if (!articalTitle.isEmpty()) {
            // Known keys map to display titles, so "Commerce_11th" shows "Commerce 11th" and both
            // career keys show "Career Option"; any other title is shown as given.
            switch (articalTitle) {
                case "career_options":
                    tvTitle.setText("Career Option");
                    break;
                case "career_options_hin":
                    tvTitle.setText("Career Option");
                    break;
                case "Commerce_11th":
                    tvTitle.setText("Commerce 11th");
                    break;
                case "Commerce_12th":
                    tvTitle.setText("Commerce 12th");
                    break;
                default:
                    tvTitle.setText(articalTitle);
                    break;
            }
        }

		Log.d(TAG, "url : " + articleUrl);

		// Only a lowercase ".pdf" suffix matches. The original URL is encoded as the viewer's url
		// parameter, so its own query stays in it.
		if (articleUrl.endsWith(".pdf")){
			articleUrl = "https://docs.google.com/viewer?embedded=true&url=" + Uri.encode(articleUrl);
			webView.loadUrl(articleUrl);

		}else {

			webView.loadUrl(articleUrl);
		}

		avi.setVisibility(View.VISIBLE);
		avi.show();

		webView.setWebViewClient(new WebViewClient() {
			// Hides the indicator on every finished page, including pages reached by links after
			// the first.
			@Override
			public void onPageFinished(WebView view, String url) {
				avi.hide();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.w(TAG, "shouldOverrideUrlLoading: " + "url : " + url);
				// Every link keeps loading inside this web view instead of leaving for a browser.
				// It is loaded here once, so the web view is told not to load it again.
				view.loadUrl(url);
				return true;
			}
		});

		webView.setClickable(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
	}

	@Override
	public void onDestroy() {
		// Lifecycle calls are forwarded to the web view: pause and destroy reach it before the
		// activity's own handling, and resume reaches it after.
		webView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {

		webView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}
}
