package com.zaldenix.voa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.protocol.LoginRequest;

/**
 * Logs in with a user name and password, which are kept for the next start's auto-login.
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		final EditText name = (EditText) findViewById(R.id.login_username);
		final EditText password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String userName = name.getText().toString().trim();
				final String userPwd = password.getText().toString();
				AccountManager.getInstance().login(LoginActivity.this, userName, userPwd,
						new RequestCallBack() {
							@Override
							public void requestResult(Request request) {
								if (((LoginRequest) request).isLoginSuccess()) {
									AccountManager.getInstance().saveUserNameAndPwd(userName, userPwd);
									finish();
								}
							}
						});
			}
		});
	}
}
