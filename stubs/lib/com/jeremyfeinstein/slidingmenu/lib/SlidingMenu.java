package com.jeremyfeinstein.slidingmenu.lib;

/**
 * Stand-in for the SlidingMenu library's menu, which no registry serves: it only keeps whether
 * the menu is open.
 */
public class SlidingMenu {
	private boolean menuShowing;

	public void toggle() {
		menuShowing = !menuShowing;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}
}
