/*
 * Builds one ImageView dot per page in a horizontal row and swaps drawables to mark the current
 * page. setIndicator must run first, because setCurrIndicator only recolours the children that
 * already exist.
 */
package com.zaldenix.voa.activity.widget.pageindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldenix.resource.R;

/**
 * A row of dots, one a page, the current page's dot highlighted.
 */
public class PageIndicator extends LinearLayout {

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setIndicator(int count) {
		removeAllViews();
		// 4dp in pixels, truncated; for example 8px on each side at density 2, or 6px at density
		// 1.5.
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(pad, pad, pad, pad);
			dot.setImageResource(R.drawable.page_dot);
			addView(dot);
		}
	}

	/** Highlights the index-th (0-based) dot. */
	public void setCurrIndicator(int index) {
		// An index outside 0..count-1 leaves every dot plain.
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(
					i == index ? R.drawable.page_dot_current : R.drawable.page_dot);
		}
	}
}
