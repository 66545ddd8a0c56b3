package com.zaldenix.voa.adapter;

import android.content.Context;

/**
 * The article cards of the search results.
 */
public class NewCardListAdapter2 extends NewCardListAdapter {

	public NewCardListAdapter2(Context context) {
		super(context);
	}

	public void clearList() {
		// This clears in place, so a list passed to replaceList is emptied as well.
		mList.clear();
		notifyDataSetChanged();
	}
}
