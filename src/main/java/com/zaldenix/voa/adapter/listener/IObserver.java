/*
 * Callback for reporting whether the item at a given list position is collected.
 */
package com.zaldenix.voa.adapter.listener;

public interface IObserver {
	public void updateCollectState(int position, boolean iscollected);
}
