package com.zaldenix.discoverlib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One toast at a time: a new message replaces the one on screen. Durations are in milliseconds;
 * over 2000 shows a long toast. A toast asked for on another thread is shown on the main one.
 */
public class CustomToast {
	/**
	 * This is only read or written on the main thread.
	 */
	private static Toast toast;

	public static void showToast(final Context context, final String text, final int duration) {
		// Toasts need a looper thread, so a call from another thread is re-posted to the main one
		// and returns at once.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(() -> showToast(context, text, duration));
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		// The application context keeps the static toast from holding an activity.
		toast = Toast.makeText(context.getApplicationContext(), text,
				duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}
}
