/*
 * Shows one web page: the "title" extra labels the bar, the back button closes the screen, and the
 * WebView loads the "url" extra.
 */
package com.zaldenix.discoverlib;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * A web page, from the extras "url" and "title".
 */
public class Web extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discoverlib_web);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView web = (WebView) findViewById(R.id.webView);
		// With a WebViewClient set, links the page follows load inside this WebView rather than
		// going to another app.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
