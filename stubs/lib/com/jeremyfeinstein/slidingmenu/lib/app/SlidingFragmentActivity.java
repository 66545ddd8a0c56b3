package com.jeremyfeinstein.slidingmenu.lib.app;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Stand-in for the SlidingMenu library's activity, which no registry serves: a
 * SherlockFragmentActivity that owns one side menu.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {
	private final SlidingMenu slidingMenu = new SlidingMenu();

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
}
