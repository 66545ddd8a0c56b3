package com.zaldenix.voa.frame.crash;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zaldenix.discoverlib.manager.Account;
import com.zaldenix.voa.activity.LoginActivity;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.manager.AccountManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: the shared request queue, a worker pool for slow jobs, the image loader, and
 * the in-list ad chosen at start.
 */
public class CrashApplication extends Application {
	/**
	 * Set in onCreate and null before it runs. Static code that reads it, such as
	 * VersionManager.VERSION_NAME, must not run earlier.
	 */
	private static CrashApplication instance;
	private RequestQueue queue;
	private ExecutorService costTimeExecutors;
	private DisplayMetrics displayMetrics;

	/** In-list ad kind (1 own ad, 3 google, 4 weike, other youdao), picture, link and text. */
	public String firstLevel = "0";
	public String picUrl = "";
	public String url = "";
	public String description = "";

	public static CrashApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		queue = Volley.newRequestQueue(this);
		// Two threads, so at most two slow jobs run at once. Later jobs wait in the pool's queue.
		costTimeExecutors = Executors.newFixedThreadPool(2);
		// The loader must be initialised before any image is displayed. Its default options cache
		// both in memory and on disk.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(getDefaultDisplayImageOptionsBuilder().build())
				.build());
		// The library's screens log in through the app and know the logged-in user.
		Account.loginActivityClass = LoginActivity.class;
		// This receiver is never unregistered, so it lives as long as the process. A login
		// broadcast without the uid extra sets uid to 0.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Account.uid = intent.getIntExtra(AccountManager.EXTRAS_UID, 0);
			}
		}, new IntentFilter(AccountManager.ACTION_LOGIN));
	}

	public RequestQueue getQueue() {
		return queue;
	}

	public ExecutorService getCostTimeExecutors() {
		return costTimeExecutors;
	}

	/**
	 * Returns a new builder on each call, so a caller can change its options without changing the
	 * loader's default.
	 */
	public DisplayImageOptions.Builder getDefaultDisplayImageOptionsBuilder() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
	}

	/**
	 * Replaces the stored metrics with those of the activity's display. The field stays null until
	 * the first call.
	 */
	public void setDisplayMetrics(Activity activity) {
		displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}

	/**
	 * True until this version has been started once (WelcomeActivity stores firstuse and
	 * VERSION_CODE).
	 */
	public boolean isFirstBegin() {
		ConfigManager config = ConfigManager.Instance(this);
		try {
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			// A stored VERSION_CODE lower than the installed one, as after an upgrade, also counts
			// as a first start.
			return !config.loadBoolean("firstuse") || config.loadInt("VERSION_CODE") < versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// When the installed version can't be read, only the firstuse flag decides.
			return !config.loadBoolean("firstuse");
		}
	}
}
