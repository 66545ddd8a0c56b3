package com.zaldenix.voa.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldenix.voa.frame.components.ConfigManager;

/**
 * The user's switches, kept beside the other settings; both are on until turned off.
 */
public class SettingConfig {
	private final SharedPreferences preferences;

	private SettingConfig(Context context) {
		// This is the same file PreferanceSettingActivity writes, so the keys and defaults must
		// agree with it.
		preferences = context.getApplicationContext().getSharedPreferences(
				ConfigManager.CONFIG_NAME, Context.MODE_PRIVATE);
	}

	public static SettingConfig Instance(Context context) {
		// A new wrapper on each call; the preferences underneath are shared.
		return new SettingConfig(context);
	}

	/** Log in with the stored account at start. */
	public boolean isAutoLogin() {
		return preferences.getBoolean("autoLogin", true);
	}

	/** Scroll the subtitles along with playback. */
	public boolean isSyncho() {
		return preferences.getBoolean("syncho", true);
	}
}
