package com.zaldenix.voa.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaldenix.resource.R;
import com.zaldenix.voa.manager.AccountManager;

/**
 * Logs in with a user name and password, which are kept for the next start's auto-login. Opened
 * with "replace", it logs the current user out and the given one in (switch user).
 */
public class LoginActivity extends Activity {
	/**
	 * These are null until the first attempt, so a log-in announced earlier neither saves an
	 * account nor closes this screen.
	 */
	private String userName, userPwd;
	/** AccountManager announces each successful log-in; the account is then kept and this closes. */
	private final BroadcastReceiver loggedIn = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (userName != null) {
				AccountManager.getInstance().saveUserNameAndPwd(userName, userPwd);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		final EditText name = (EditText) findViewById(R.id.login_username);
		final EditText password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName = name.getText().toString().trim();
				// The password is not trimmed, so its spaces count.
				userPwd = password.getText().toString();
				if (getIntent().getBooleanExtra("replace", false)) {
					AccountManager.getInstance().replaceUserLogin(LoginActivity.this, userName, userPwd);
				} else {
					// No listener is passed, because the outcome arrives through the ACTION_LOGIN
					// broadcast.
					AccountManager.getInstance().login(LoginActivity.this, userName, userPwd, null);
				}
			}
		});
		// It is registered until onDestroy, so a log-in that finishes while this screen is paused
		// is still caught.
		registerReceiver(loggedIn, new IntentFilter(AccountManager.ACTION_LOGIN));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loggedIn);
	}
}
