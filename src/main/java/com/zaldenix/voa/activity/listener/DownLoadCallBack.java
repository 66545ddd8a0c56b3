/*
 * Callbacks for an image download: the decoded bitmap on success, or the failing URL.
 */
package com.zaldenix.voa.activity.listener;

import android.graphics.Bitmap;

public interface DownLoadCallBack {

	public void downLoadSuccess(Bitmap bitmap);

	public void downLoadFaild(String url);
	
}
