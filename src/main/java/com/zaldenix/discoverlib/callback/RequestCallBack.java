/*
 * Receives a Volley request back once its response has been handled.
 */
package com.zaldenix.discoverlib.callback;

import com.android.volley.Request;

public interface RequestCallBack {
	void requestResult(Request request);
}
