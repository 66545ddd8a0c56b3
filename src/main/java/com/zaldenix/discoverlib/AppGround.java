/*
 * Lists the learning apps of one kind and opens the chosen one in Web. The "title" extra is a
 * string resource id that defaults to the news string; it titles the screen and also picks the
 * table. Each table row is {name, page}: the adapter shows column 0, and a tap passes column 1 as
 * "url" and column 0 as "title" to Web. The back button just closes the screen.
 */
package com.zaldenix.discoverlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The learning apps of one kind, news or exams (the extra "title", a string id): a row each,
 * opening the app's page.
 */
public class AppGround extends BasicActivity {
	/** name, page */
	private static final String[][] NEWS_APPS = { { "VOA English", "http://app.example/android/voa" },
			{ "BBC Six Minute English", "http://app.example/android/bbc" },
			{ "CNN Student News", "http://app.example/android/cnn" } };
	private static final String[][] EXAM_APPS = { { "CET-4 Listening", "http://app.example/android/cet4" },
			{ "CET-6 Listening", "http://app.example/android/cet6" },
			{ "IELTS Words", "http://app.example/android/ielts" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discoverlib_app_ground);
		int title = getIntent().getIntExtra("title", R.string.discover_news);
		((TextView) findViewById(R.id.title)).setText(title);
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The choice compares resource ids, so only the exam string selects EXAM_APPS; any other
		// id, including an unexpected one, shows the news apps under that title.
		final String[][] apps = title == R.string.discover_exam ? EXAM_APPS : NEWS_APPS;
		ListView shelf = (ListView) findViewById(R.id.app_shelf);
		shelf.setAdapter(new ArrayAdapter<String[]>(this, R.layout.discoverlib_item_app, apps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Only a missing row view is inflated, and a recycled one is reused; the text is
				// set on every call, so a reused row never shows an earlier name.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.discoverlib_item_app, parent, false);
				}
				((TextView) convertView.findViewById(R.id.ItemText)).setText(apps[position][0]);
				return convertView;
			}
		});
		shelf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same apps array the adapter draws from, so the page that
				// opens matches the tapped name.
				startActivity(new Intent(AppGround.this, Web.class).putExtra("url", apps[position][1])
						.putExtra("title", apps[position][0]));
			}
		});
	}
}
