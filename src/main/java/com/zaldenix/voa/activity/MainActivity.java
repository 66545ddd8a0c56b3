package com.zaldenix.voa.activity;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.fragment.NewsListFragment;

/**
 * The main screen: the news list, with the side menu behind it (opened by the home button).
 */
public class MainActivity extends SlidingFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_frame, new NewsListFragment()).commit();
		}
	}
}
