/*
 * Sets the brightness of one activity's window only, leaving the system setting unchanged.
 */
package com.zaldenix.voa.activity.util;

import android.app.Activity;
import android.view.WindowManager;

public class UtilLightnessControl {
	/** Sets this screen's brightness, 1 to 255. */
	public static void SetLightness(Activity activity, int value) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// For example, 128 gives about 0.502. Values below 1 are raised to 1, so the fraction is
		// never zero or negative.
		lp.screenBrightness = Math.max(value, 1) / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
