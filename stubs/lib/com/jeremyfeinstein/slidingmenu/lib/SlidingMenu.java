package com.jeremyfeinstein.slidingmenu.lib;

import android.view.View;

/**
 * Stand-in for the SlidingMenu library's menu, which no registry serves: toggling shows or hides
 * the menu view over the content instead of sliding it.
 */
public class SlidingMenu {
	private View menu;

	public void setMenu(View menu) {
		this.menu = menu;
		menu.setVisibility(View.GONE);
	}

	public void toggle() {
		menu.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == View.VISIBLE;
	}
}
