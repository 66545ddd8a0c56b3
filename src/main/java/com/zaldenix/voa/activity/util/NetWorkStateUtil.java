/*
 * Classifies the application's active network as none, mobile or Wi-Fi, and derives the plain
 * online check from that.
 */
package com.zaldenix.voa.activity.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaldenix.voa.frame.crash.CrashApplication;

public class NetWorkStateUtil {
	/**
	 * The kind of the active network: 0 none, 1 mobile, 2 Wi-Fi.
	 */
	public static int getAPNType() {
		NetworkInfo info = activeNetwork();
		// A network that exists but is not connected counts as none.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than Wi-Fi gives 1, not only mobile data.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
	}

	public static boolean isConnectingToInternet() {
		return getAPNType() != 0;
	}

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) CrashApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
