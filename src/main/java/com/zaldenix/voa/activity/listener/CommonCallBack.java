/*
 * Two-way callback delivering an untyped object on a positive or negative outcome.
 */
package com.zaldenix.voa.activity.listener;

public interface CommonCallBack {

	public void onPositive(final Object object);

	public void onNegative(final Object object);
}
