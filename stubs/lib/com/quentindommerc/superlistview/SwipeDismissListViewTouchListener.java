package com.quentindommerc.superlistview;

import android.widget.ListView;

/**
 * Stand-in for the SuperListview library's swipe listener: only its callback type.
 */
public class SwipeDismissListViewTouchListener {

	public interface DismissCallbacks {
		boolean canDismiss(int position);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}
}
