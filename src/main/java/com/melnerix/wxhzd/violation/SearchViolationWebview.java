/*
 * Opens a violation page in an in-app WebView by prefixing the relative "url" extra with
 * Constant.VIOLATION_URL.
 */
package com.melnerix.wxhzd.violation;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.BaseActivity;
import com.melnerix.wxhzd.util.Constant;

/** Loads the chosen violation page: the "url" extra is relative to the violation site. */
public class SearchViolationWebview extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.web_page);
		setTitle("违章查询");
		WebView webView = (WebView) findViewById(R.id.web_page);
		// With a WebViewClient set, link clicks load inside this WebView instead of leaving for a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Constant.VIOLATION_URL + getIntent().getStringExtra("url"));
	}
}
