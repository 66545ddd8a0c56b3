package com.zaldenix.voa.activity.util;

public class DateFormatUtil {
	/** The date with its "-" taken out: 2026-12-01 gives 20261201. */
	public static String transformWithoutSub(String date) {
		// Nothing is checked: any text comes back with every "-" removed.
		return date.replace("-", "");
	}
}
