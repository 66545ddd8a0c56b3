/*
 * Hosts one page chosen by the "fragmentname" extra. Only "word" gives the word book; any other
 * value, or none, gives the collected articles, and the title follows the same choice.
 */
package com.zaldenix.voa.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.fragment.CollectionFragment;
import com.zaldenix.voa.activity.fragment.WordBookFragment;

/**
 * Shows one page by the extra "fragmentname": "localdownload" the collected articles, "word" the
 * word book.
 */
public class FragmentHolderActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		boolean words = "word".equals(getIntent().getStringExtra("fragmentname"));
		setTitle(words ? R.string.menu_word : R.string.menu_local);
		// After recreation the fragment manager restores the page itself, so adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			Fragment page = words ? new WordBookFragment() : new CollectionFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, page).commit();
		}
	}
}
