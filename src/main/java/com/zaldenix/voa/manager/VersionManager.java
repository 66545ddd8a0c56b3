/*
 * Reads the installed version name once, when the class is loaded, through the package manager of
 * the application instance. A package that can't be found gives an empty string.
 */
package com.zaldenix.voa.manager;

import android.content.pm.PackageManager;

import com.zaldenix.voa.frame.crash.CrashApplication;

public class VersionManager {
	/** The installed version name, reported to the servers. */
	public static String VERSION_NAME = readVersionName();

	private static String readVersionName() {
		// This relies on CrashApplication.onCreate having already set the instance.
		CrashApplication app = CrashApplication.getInstance();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
