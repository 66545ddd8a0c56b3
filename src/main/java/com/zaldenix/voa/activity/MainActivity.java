package com.zaldenix.voa.activity;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.fragment.MainSlidingMenuFragment;
import com.zaldenix.voa.activity.fragment.NewsListFragment;
import com.zaldenix.voa.manager.OpenAdManager;

/**
 * The main screen: the news list, with the side menu behind it (opened by the home button).
 * Each start also fetches the next splash ad.
 */
public class MainActivity extends SlidingFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setBehindContentView(R.layout.menu_frame);
		// The home button is shown so it can open the side menu.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// This runs only on first creation. Restored fragments come back by themselves, and the ad
		// is fetched once per start, not on each rotation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_frame, new NewsListFragment())
					.add(R.id.menu_frame, new MainSlidingMenuFragment()).commit();
			new OpenAdManager(this).changeWelcome();
		}
	}
}
