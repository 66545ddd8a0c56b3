package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Stand-in for the SlidingMenu library's activity, which no registry serves: a
 * SherlockFragmentActivity that owns one side menu, laid over its content.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {
	private final SlidingMenu slidingMenu = new SlidingMenu();

	public void setBehindContentView(int layoutResID) {
		View menu = getLayoutInflater().inflate(layoutResID, null);
		addContentView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		slidingMenu.setMenu(menu);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
}
