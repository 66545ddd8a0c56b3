/*
 * Single callback signalling that some work has finished, carrying no data.
 */
package com.zaldenix.voa.activity.listener;

public interface OnFinishedListener {
	public void onFinishedListener();
}
