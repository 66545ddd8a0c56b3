package com.zaldenix.voa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zaldenix.resource.R;

/**
 * The guide pages, one after another. Opened at first start (no "isFirstInfo" extra, or 0) it
 * goes on to MainActivity; opened from the menu ("isFirstInfo" 1) it just closes.
 */
public class HelpUseActivity extends Activity {
	private String[] pages;
	private int page;
	private TextView helpText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		pages = getResources().getStringArray(R.array.help_pages);
		helpText = (TextView) findViewById(R.id.help_text);
		// help_pages must hold at least one page.
		helpText.setText(pages[0]);
		((Button) findViewById(R.id.help_next)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example, with three pages the first two taps show pages 2 and 3, and the
				// third tap closes.
				if (++page < pages.length) {
					helpText.setText(pages[page]);
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * Back also goes through finish(), so leaving the first-start guide by back still opens
	 * MainActivity.
	 */
	@Override
	public void finish() {
		if (getIntent().getIntExtra("isFirstInfo", 0) == 0) {
			startActivity(new Intent(this, MainActivity.class));
		}
		super.finish();
	}
}
