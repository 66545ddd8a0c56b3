package com.zaldenix.voa.activity.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldenix.resource.R;

/**
 * Shown while the wake-up bell rings: its button stops the bell and closes the window.
 */
public class StopBellWindow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stop_bell);
		findViewById(R.id.stop_bell).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action must match what the bell's receiver registers for. The window closes
				// whether or not any receiver hears it.
				sendBroadcast(new Intent("killbell"));
				finish();
			}
		});
	}
}
