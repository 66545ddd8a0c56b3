/*
 * Returns the first last-known fix found among the enabled providers, in the order LocationManager
 * lists them, as decimal strings. It never asks for a new fix.
 */
package com.zaldenix.discoverlib.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position as {latitude, longitude}, or {"0","0"} when there is none.
 */
public class GetLocation {
	private final Context mContext;

	private GetLocation(Context context) {
		// The application context is kept, not the caller's context, so holding an instance
		// doesn't hold an activity.
		mContext = context.getApplicationContext();
	}

	public static GetLocation getInstance(Context context) {
		return new GetLocation(context);
	}

	public String[] getLocation() {
		// The result stays {"0","0"} when no provider has a fix, or when the SecurityException
		// from missing location permission is caught below.
		String[] latAndLon = { "0", "0" };
		try {
			LocationManager lm = (LocationManager) mContext
					.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					latAndLon[0] = String.valueOf(location.getLatitude());
					latAndLon[1] = String.valueOf(location.getLongitude());
					break;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return latAndLon;
	}
}
