package com.zaldenix.discoverlib.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new message replaces the one on screen. Durations are in milliseconds;
 * over 2000 shows a long toast.
 */
public class CustomToast {
	private static Toast toast;

	public static void showToast(Context context, String text, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), text,
				duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}
}
