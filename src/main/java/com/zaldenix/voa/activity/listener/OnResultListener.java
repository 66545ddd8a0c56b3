/*
 * Callbacks returning a request's result text on success or an error text on failure.
 */
package com.zaldenix.voa.activity.listener;

public interface OnResultListener {
	public void OnSuccessListener(String result);
	public void OnFailureListener(String failText);
}
