/*
 * Callback with no arguments, invoked to signal that a data set has changed.
 */
package com.zaldenix.voa.adapter.listener;

public interface OnDataSetChangeListener {
	public void onDataSetChanged();
}
