/*
 * Callback handing back the finished Volley request so its parsed fields can be read.
 */
package com.zaldenix.voa.activity.listener;

import com.android.volley.Request;

public interface RequestCallBack {

	public void requestResult(Request request);
}
