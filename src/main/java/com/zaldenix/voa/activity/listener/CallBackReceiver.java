/*
 * Single callback that passes on a received context and intent.
 */
package com.zaldenix.voa.activity.listener;

import android.content.Context;
import android.content.Intent;

public interface CallBackReceiver {
	public void onReceived(Context context, Intent intent);
	
}
