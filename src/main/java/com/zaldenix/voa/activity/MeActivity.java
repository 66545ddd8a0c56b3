/*
 * Shows the account from AccountManager and the VIP flag, validity and balance cached in
 * ConfigManager. The avatar is loaded from the user-image URL plus the user id. Everything is
 * re-read in onResume, so changes made on the log-in or VIP screens appear on return. With no user
 * logged in, the screen opens LoginActivity and closes itself.
 */
package com.zaldenix.voa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldenix.discoverlib.manager.Account;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.widget.CircularImageView;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.manager.AccountManager;

/**
 * The logged-in user's page: name, avatar, VIP state and credits, with log-out, switch user and
 * the VIP centre.
 * Not logged in, it opens the log-in screen instead.
 */
public class MeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me);
		findViewById(R.id.me_logout).setOnClickListener(this);
		findViewById(R.id.me_switch).setOnClickListener(this);
		findViewById(R.id.me_vipcenter).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AccountManager account = AccountManager.getInstance();
		// Checked on every resume, so returning after a log-out or a failed switch sends the user
		// to log in rather than showing stale data.
		if (!account.checkUserLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			// Finishing here means Back from the log-in screen doesn't return to an empty profile.
			finish();
			return;
		}
		// "isvip" equal to 1 marks a VIP, shown with its "validity"; any other value shows the
		// not-VIP text.
		ConfigManager config = ConfigManager.Instance(this);
		((TextView) findViewById(R.id.me_name)).setText(account.userName);
		((TextView) findViewById(R.id.me_vip)).setText(config.loadInt("isvip") == 1
				? getString(R.string.me_vip, config.loadString("validity")) : getString(R.string.me_not_vip));
		((TextView) findViewById(R.id.me_amount)).setText(
				getString(R.string.me_amount, config.loadString("currUserAmount")));
		// The avatar URL is Constant.getUserimage() followed by the user id and "&size=big".
		ImageLoader.getInstance().displayImage(Constant.getUserimage() + account.userId + "&size=big",
				(CircularImageView) findViewById(R.id.me_avatar));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.me_logout) {
			// Log-out also stores an empty name and password, so the next start doesn't log in
			// automatically. It sets discoverlib's Account.uid to 0 as well.
			AccountManager.getInstance().loginOut();
			AccountManager.getInstance().saveUserNameAndPwd("", "");
			Account.uid = 0;
			finish();
		} else if (v.getId() == R.id.me_switch) {
			// "replace" makes LoginActivity log the current user out and the new one in.
			startActivity(new Intent(this, LoginActivity.class).putExtra("replace", true));
		} else if (v.getId() == R.id.me_vipcenter) {
			startActivity(new Intent(this, VipCenterActivity.class));
		}
	}
}
