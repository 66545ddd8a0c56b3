/*
 * Shows a full-screen splash, then moves on to MainActivity or, on the first launch, to
 * HelpUseActivity. onCreate reads the stored start-ad link and fires the ad-info request. It then
 * either records first-use settings and leaves, or draws the splash images and starts auto login.
 * The Handler acts as the timer: onResume posts message 1, either after 3000 ms or at once if the
 * ad was clicked, and onPause removes it. Handling message 1 opens MainActivity and finishes this
 * activity, and the splashClicked flag links the ad's click listener to that timing.
 */
package com.zaldenix.voa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.Request;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.setting.SettingConfig;
import com.zaldenix.voa.activity.util.ReadBitmap;
import com.zaldenix.voa.activity.util.SaveImage;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.protocol.AdInfoRequest;
import com.zaldenix.voa.protocol.PromotionDownloadRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class WelcomeActivity extends Activity {
	private static final String TAG = WelcomeActivity.class.getSimpleName();

	private Context mContext;

	private ImageView base, ad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature must be requested before setContentView below, because Android
		// throws if it is requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;

		CrashApplication.getInstance().setDisplayMetrics(this);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome);
		ad = (ImageView) findViewById(R.id.ad);
		base = (ImageView) findViewById(R.id.base);

		final String link = ConfigManager.Instance(mContext).loadString(
				"startAdLink");
		Pattern p = Pattern.compile("http://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?");
		if (p.matcher(link).matches()) {
			ad.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("url", link);
					mContext.startActivity(intent);
					// Marking the click makes the next onResume, after returning from the web
					// page, go to MainActivity at once instead of waiting again. Removing the
					// pending messages keeps the timed jump from firing while the page is open.
					splashClicked = true;
					handler.removeCallbacksAndMessages(null);
				}
				
			});
		}

		getNewAdInfo();

		// On the first launch the activity finishes inside onCreate, so onResume does not run and
		// the timed jump is never posted; HelpUseActivity takes over instead.
		if (CrashApplication.getInstance().isFirstBegin()) {
			sendPromotionDownload();
			try {
				// Both puts share this try, so if the package lookup fails, neither the
				// versionCode nor the firstuse flag is written.
				ConfigManager.Instance(this).putInt("VERSION_CODE", this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode);
				ConfigManager.Instance(this).putBoolean("firstuse", true);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this, HelpUseActivity.class);
			intent.putExtra("isFirstInfo", 0);
			startActivity(intent);
			finish();
		}else {
			setWelcomePic();
			autoLogin();
		}
	}

	/**
	 * 推广下载
	 */
	public void sendPromotionDownload(){
		// A null platform name sends nothing, and an encoding failure while building the request
		// is only printed.
		String platform = Constant.getPromotionPlatName();
		if (platform != null) {
			try {
				PromotionDownloadRequest pdRequest = new PromotionDownloadRequest(platform);
				CrashApplication.getInstance().getQueue().add(pdRequest);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * 设置等待页开机图片
	 */
	public void setWelcomePic() {
		try {
			int screenWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
			int screenHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
			File file = new File(Constant.getEnvir() + "/ad/base.jpg");
			// 显示底图
			if (!file.exists()) {
				if(Constant.isShoufa360())
					base.setImageBitmap(ReadBitmap.readBitmap(mContext, R.drawable.base360));
				else if(Constant.isShoufaYingyongbao())
					base.setImageBitmap(ReadBitmap.readBitmap(mContext, R.drawable.base_yingyongbao));
				else if(Constant.isShoufaHuawei())
					base.setImageBitmap(ReadBitmap.readBitmap(mContext, R.drawable.base_huawei));
				else
					base.setImageBitmap(ReadBitmap.readBitmap(mContext, R.drawable.base));
			} else {
				// The ratio is the screen height share over the width, and the 0.14 here and the
				// 0.86 for the ad add up to 1.0. For example, on a 1080x1920 screen it is
				// 1920*0.14/1080 ≈ 0.249.
				double ratio = (screenHeight * 0.14 / screenWidth);
				base.setImageBitmap(SaveImage.resizeImage(ReadBitmap.readBitmap(new FileInputStream(file)), ratio));
			}

			String adAddr = ConfigManager.Instance(mContext).loadString("adAddr");
			// The ad file name comes from the stored adAddr value; if no such file exists, the ad
			// view is left as the layout set it.
			File file2 = new File(Constant.getEnvir() + "/ad/" + adAddr + ".jpg");
			// 显示广告
			if (file2.exists()) {
				// For a 1080x1920 screen this is 1920*0.86/1080 ≈ 1.529.
				double ratio = (screenHeight * 0.86 / screenWidth);
				ad.setImageBitmap(SaveImage.resizeImage(ReadBitmap.readBitmap(new FileInputStream(file2)), ratio));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Dropping message 1 here keeps the activity from jumping to MainActivity while it is not
		// in front.
		handler.removeMessages(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Each onResume posts one message 1; onPause drops it, so leaving the screen cancels the
		// wait and returning starts it again.
		if(splashClicked) {
			handler.sendEmptyMessage(1);
		}else {
			handler.sendEmptyMessageDelayed(1, 3000);
		}
	}

	/**
	 * Set only by the ad click, and read in onResume to skip the 3000 ms wait.
	 */
	private boolean splashClicked = false;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				try {
					String keyCommand = "input keyevent 4";
					Runtime runtime = Runtime.getRuntime();
					runtime.exec(keyCommand);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Intent intent = new Intent(WelcomeActivity.this,
						MainActivity.class);
				// CLEAR_TOP closes any activities above an existing MainActivity in the task, so
				// MainActivity ends up on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				Log.e(TAG, "intent to start MainActivity");
				WelcomeActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

	private void autoLogin() {
		// Login runs only when auto login is enabled and the stored account is non-empty; index 0
		// of the array holds the account and index 1 the password.
		if (SettingConfig.Instance(mContext).isAutoLogin()) {
			String[] nameAndPwd = AccountManager.getInstance().getUserNameAndPwd(mContext);
			String account = nameAndPwd[0];
			if (account != null && !account.equals("")) {
				String password = nameAndPwd[1];
				AccountManager.getInstance().login(mContext, account, password, null, false);
			}
		}
	}
	
	/**reget ad info*/
	private void getNewAdInfo() {
		// On success the response is copied into the CrashApplication singleton's fields; a failed
		// request leaves the earlier values in place. The request goes on the shared app queue, so
		// it may complete after this activity has finished.
		AdInfoRequest adInfo = new AdInfoRequest(new RequestCallBack() {

			@Override
			public void requestResult(Request rs) {
				AdInfoRequest r = (AdInfoRequest) rs;
				if (r.isRequestSuccessful()) {
					Log.e(TAG,"success");
					CrashApplication.getInstance().firstLevel = r.firstLevel;
					CrashApplication.getInstance().picUrl = r.picUrl;
					CrashApplication.getInstance().url = r.url;
					CrashApplication.getInstance().description = r.desc;
				}
			}
		});
		CrashApplication.getInstance().getQueue().add(adInfo);
	}

}
