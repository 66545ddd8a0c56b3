/*
 * Player callbacks for progress as position and length strings, completion, a successful start,
 * and failure.
 */
package com.zaldenix.voa.activity.listener;

public interface OnPlayStateChangedListener {

	public void setPlayTime(String nowPos, String len);

	public void playCompletion();

	public void playSuccess();

	public void playFaild();
}
