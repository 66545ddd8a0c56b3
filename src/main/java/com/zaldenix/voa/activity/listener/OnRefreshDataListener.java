/*
 * Single no-argument callback fired when data is refreshed.
 */
package com.zaldenix.voa.activity.listener;

public interface OnRefreshDataListener {
	public void onDataRefresh();
}
