/*
 * Download callbacks that report only the URL, on success or on failure.
 */
package com.zaldenix.voa.activity.listener;

public interface DownLoadFailCallBack {
	public void downLoadSuccess(String url);

	public void downLoadFaild(String url);
}
