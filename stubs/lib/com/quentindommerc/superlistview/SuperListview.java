package com.quentindommerc.superlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the SuperListview library, which no registry serves: a plain ListView with no
 * progress views to hide and no swipe gesture, keeping only the members the app calls.
 */
public class SuperListview extends ListView {
	private SwipeDismissListViewTouchListener.DismissCallbacks dismissCallbacks;

	public SuperListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void hideProgress() {
	}

	public void hideMoreProgress() {
	}

	public void setupSwipeToDismiss(SwipeDismissListViewTouchListener.DismissCallbacks callbacks,
			boolean autoRemove) {
		dismissCallbacks = callbacks;
	}
}
