/*
 * Opens one web page given by the starting Intent, with its title shown in the shared title bar.
 */
package com.melnerix.wxhzd.paper;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.BaseActivity;

/**
 * Shows one newspaper: the "title" extra as the header, the page at the "url" extra in a WebView
 * that keeps its links inside the app.
 */
public class PaperWebActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.web_page);
		// If the title extra is missing this is null, and the title then shows no text.
		setTitle(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.web_page);
		// With no WebViewClient set, a clicked link would open in an external browser; the default
		// client loads it in this WebView instead.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
