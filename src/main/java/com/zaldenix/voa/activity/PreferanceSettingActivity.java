package com.zaldenix.voa.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TimePicker;

import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.util.BellReceiver;
import com.zaldenix.voa.frame.components.ConfigManager;

/**
 * The settings that the app reads: a switch each, the audio folder and the wake-up bell. Switches
 * are stored at once; the folder and the bell time when the screen is left, after which the bell
 * receiver schedules or cancels the bell.
 */
public class PreferanceSettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * SWITCHES and KEYS pair by index. A new switch needs an entry in both, and the defaults
	 * depend on the first two positions.
	 */
	private static final int[] SWITCHES = { R.id.set_auto_login, R.id.set_syncho, R.id.set_autoplay,
			R.id.set_autostop, R.id.set_show_chinese, R.id.set_bell };
	/** the keys of the switches above; the first two are on until turned off */
	private static final String[] KEYS = { "autoLogin", "syncho", "autoplay", "autostop", "showChinese",
			"bell_is_on" };
	private SharedPreferences preferences;
	private EditText mediaPath;
	private TimePicker bellTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		preferences = getSharedPreferences(ConfigManager.CONFIG_NAME, MODE_PRIVATE);
		for (int i = 0; i < SWITCHES.length; i++) {
			CheckBox box = (CheckBox) findViewById(SWITCHES[i]);
			// i < 2 makes autoLogin and syncho default to on, the same defaults SettingConfig
			// uses.
			box.setChecked(preferences.getBoolean(KEYS[i], i < 2));
			// The key rides on the tag, so one listener can store every box.
			box.setTag(KEYS[i]);
			box.setOnCheckedChangeListener(this);
		}
		mediaPath = (EditText) findViewById(R.id.set_media_path);
		mediaPath.setText(ConfigManager.Instance(this).loadString("media_saving_path"));
		bellTime = (TimePicker) findViewById(R.id.set_bell_time);
		bellTime.setIs24HourView(true);
		// -1 means no bell time was ever saved; the picker then keeps its own starting time.
		if (preferences.getInt("wakeuphour", -1) >= 0) {
			bellTime.setCurrentHour(preferences.getInt("wakeuphour", 0));
			bellTime.setCurrentMinute(preferences.getInt("wakeupminute", 0));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		preferences.edit().putBoolean((String) button.getTag(), isChecked).apply();
	}

	@Override
	protected void onPause() {
		super.onPause();
		String path = mediaPath.getText().toString().trim();
		// An empty folder field keeps the stored path.
		if (path.length() > 0) {
			ConfigManager.Instance(this).putString("media_saving_path", path);
		}
		// The time is written on every pause, even when unchanged, so it exists once the screen
		// has been left.
		preferences.edit().putInt("wakeuphour", bellTime.getCurrentHour())
				.putInt("wakeupminute", bellTime.getCurrentMinute()).apply();
		// apply updates the in-memory values at once, so the receiver sees the new time.
		sendBroadcast(new Intent(this, BellReceiver.class));
	}
}
