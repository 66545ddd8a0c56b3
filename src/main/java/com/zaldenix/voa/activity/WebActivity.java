/*
 * Loads the page from the "url" extra in a full-screen WebView; a plain WebViewClient keeps link
 * taps inside this view instead of handing them to a browser.
 */
package com.zaldenix.voa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page given by the "url" extra.
 */
public class WebActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
