/*
 * Fills the about text with the app name from Constant and the version name from VersionManager,
 * using the about_version format string.
 */
package com.zaldenix.voa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.manager.VersionManager;

/**
 * The app's name and version.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.about_version)).setText(
				getString(R.string.about_version, Constant.getAppname(), VersionManager.VERSION_NAME));
	}
}
