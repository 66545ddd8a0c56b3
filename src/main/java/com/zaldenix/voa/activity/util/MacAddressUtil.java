/*
 * Reads the device's Wi-Fi MAC address through the application's WifiManager.
 */
package com.zaldenix.voa.activity.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zaldenix.voa.frame.crash.CrashApplication;

public class MacAddressUtil {
	/** The Wi-Fi MAC address, or "" when it can't be read. */
	public static String getMacAddress() {
		WifiManager wm = (WifiManager) CrashApplication.getInstance()
				.getSystemService(Context.WIFI_SERVICE);
		// Each missing step (no manager, no connection info or no address) falls through to the
		// empty string rather than null.
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}
}
