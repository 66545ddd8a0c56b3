/*
 * Base type for study fragments; each subclass supplies refresh().
 */
package com.zaldenix.voa.activity.fragment;

import com.actionbarsherlock.app.SherlockFragment;

public abstract class StudyBaseFragment extends SherlockFragment {
	public abstract void refresh();
}
