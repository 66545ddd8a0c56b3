package com.zaldenix.discoverlib;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The base of the library's screens: in night mode they dim the screen.
 */
public class BasicActivity extends Activity {
	/**
	 * This is static, so one setting covers every screen of the library. It takes effect at each
	 * screen's next resume.
	 */
	private static boolean night;

	public static void setNight(boolean isNight) {
		night = isNight;
	}

	@Override
	protected void onResume() {
		super.onResume();
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting.
		attributes.screenBrightness = night ? 0.1f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		getWindow().setAttributes(attributes);
	}
}
