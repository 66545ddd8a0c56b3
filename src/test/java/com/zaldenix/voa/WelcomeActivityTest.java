package com.zaldenix.voa;

import static com.zaldenix.voa.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaldenix.discoverlib.manager.Account;
import com.zaldenix.resource.R;
import com.zaldenix.standin.StandInServer;
import com.zaldenix.voa.activity.HelpUseActivity;
import com.zaldenix.voa.activity.LoginActivity;
import com.zaldenix.voa.activity.MainActivity;
import com.zaldenix.voa.activity.WebActivity;
import com.zaldenix.voa.activity.WelcomeActivity;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.util.SaveImage;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	/**
	 * Replaced in setUp before every test, so each test sees only its own recorded reports and
	 * requests.
	 */
	private StandInServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		app = CrashApplication.getInstance();
	}

	/**
	 * Writes the same two values that the first-start test shows a first launch leaves behind, so
	 * the welcome screen takes the returning-user path instead of opening help.
	 */
	private void startedBefore() {
		ConfigManager.Instance(app).putBoolean("firstuse", true);
		ConfigManager.Instance(app).putInt("VERSION_CODE", 1);
	}

	@Test
	public void firstStartReportsChannelAndLeadsThroughHelpToMain() throws Exception {
		// setup() runs create, start and resume, so on a first launch the help screen has already
		// been started and the welcome screen is finishing when this returns.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent help = shadowOf(welcome).getNextStartedActivity();
		assertEquals(HelpUseActivity.class.getName(), help.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		assertTrue(ConfigManager.Instance(app).loadBoolean("firstuse"));
		assertEquals(1, ConfigManager.Instance(app).loadInt("VERSION_CODE"));
		// The channel report arrives asynchronously, so the test waits for the server to record
		// one before it checks the report's source and version parameters.
		idleUntil(() -> !server.promotionReports.isEmpty());
		assertTrue(server.promotionReports.get(0).contains("source=zaldenix"));
		assertTrue(server.promotionReports.get(0).contains("version=1.0"));

		HelpUseActivity helpActivity = Robolectric.buildActivity(HelpUseActivity.class, help).setup().get();
		// Before each of the three help_next clicks nothing has been started, so only the third
		// click leaves help, and it opens the main screen.
		for (int i = 0; i < 3; i++) {
			assertNull(AppHost.nextActivity(helpActivity));
			helpActivity.findViewById(R.id.help_next).performClick();
		}
		assertTrue(helpActivity.isFinishing());
		assertEquals(MainActivity.class.getName(), AppHost.nextActivity(helpActivity));

		// Opened from the menu, help just closes.
		HelpUseActivity fromMenu = Robolectric.buildActivity(HelpUseActivity.class,
				new Intent(app, HelpUseActivity.class).putExtra("isFirstInfo", 1)).setup().get();
		// With isFirstInfo set to 1, finishing help starts no other screen.
		fromMenu.finish();
		assertNull(AppHost.nextActivity(fromMenu));
	}

	@Test
	public void laterStartShowsSavedPicturesAndOpensMainAfterThreeSeconds() throws Exception {
		startedBefore();
		ConfigManager.Instance(app).putString("adAddr", "spring_sale");
		// The saved file name matches the stored adAddr with ".jpg" added, and it is written under
		// the ad folder, so the ad view shows this 200-wide bitmap.
		SaveImage.saveImage(Constant.getEnvir() + "/ad",
				Bitmap.createBitmap(200, 300, Bitmap.Config.RGB_565), "spring_sale.jpg");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ImageView base = welcome.findViewById(R.id.base);
		ImageView ad = welcome.findViewById(R.id.ad);
		// No base.jpg exists yet, so the base view still shows the packaged drawable, which is 96
		// wide here.
		assertEquals(96, ((BitmapDrawable) base.getDrawable()).getBitmap().getWidth());
		assertEquals(200, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
		// The main screen waits on a timer, so nothing has started straight after setup.
		assertNull(AppHost.nextActivity(welcome));

		// A stored base picture takes the drawable's place.
		SaveImage.saveImage(Constant.getEnvir() + "/ad",
				Bitmap.createBitmap(300, 300, Bitmap.Config.RGB_565), "base.jpg");
		// The controller is kept so this second welcome screen can be paused, stopped and
		// destroyed after Back.
		ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
		WelcomeActivity again = left.get();
		assertEquals(300, ((BitmapDrawable) ((ImageView) again.findViewById(R.id.base)).getDrawable())
				.getBitmap().getWidth());
		// Back during the wait leaves the app, and the main screen does not open after all.
		again.onBackPressed();
		left.pause().stop().destroy();

		// Looper time has not moved since the first screen's setup. At 2900 ms its timer has not
		// fired, and at 3100 ms it has, which puts the delay between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(AppHost.nextActivity(welcome));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(MainActivity.class.getName(), AppHost.nextActivity(welcome));
		assertTrue(welcome.isFinishing());
		// The second screen was backed out of and destroyed, so its own timer starts nothing even
		// though the same time has passed.
		assertNull(AppHost.nextActivity(again));
	}

	@Test
	public void tappingAdWithStoredLinkOpensItThenMainOnReturn() throws Exception {
		startedBefore();
		// With an http link stored, the ad gets a click listener that opens WebActivity and passes
		// the link in the "url" extra.
		ConfigManager.Instance(app).putString("startAdLink", "http://app.example/android");
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
		WelcomeActivity welcome = controller.get();
		welcome.findViewById(R.id.ad).performClick();
		Intent web = shadowOf(welcome).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://app.example/android", web.getStringExtra("url"));

		// Pausing and resuming stands for coming back from the web page, and idling the looper
		// runs the work that then opens the main screen.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), AppHost.nextActivity(welcome));
	}

	@Test
	public void httpsAdLinkIsNotClickable() {
		startedBefore();
		// The same link over https leaves the ad without any click listener.
		ConfigManager.Instance(app).putString("startAdLink", "https://app.example/android");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(!welcome.findViewById(R.id.ad).hasOnClickListeners());
	}

	@Test
	public void everyStartFetchesTheListAdInfo() throws Exception {
		startedBefore();
		// firstLevel reads "0" until the list-ad reply has been stored, so the test waits for "1"
		// before it checks the picture, link and description the server sent.
		assertEquals("0", CrashApplication.getInstance().firstLevel);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		idleUntil(() -> "1".equals(CrashApplication.getInstance().firstLevel));
		assertEquals("listad.png", CrashApplication.getInstance().picUrl);
		assertEquals("http://app.example/android", CrashApplication.getInstance().url);
		assertEquals("Learn 20 new words a day with the word book", CrashApplication.getInstance().description);
	}

	@Test
	public void autoLoginWithStoredAccount() throws Exception {
		startedBefore();
		// Stored credentials make the welcome screen log in by itself.
		AccountManager.getInstance().saveUserNameAndPwd("lily", "spring2026");
		final List<Intent> logins = new ArrayList<>();
		// The receiver is registered before the screen starts so it catches the ACTION_LOGIN
		// broadcast. RECEIVER_NOT_EXPORTED keeps it to this app.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				logins.add(intent);
			}
		}, new IntentFilter(AccountManager.ACTION_LOGIN), Context.RECEIVER_NOT_EXPORTED);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		idleUntil(() -> !logins.isEmpty());
		assertEquals(1001, AccountManager.getInstance().userId);
		assertEquals("lily", logins.get(0).getStringExtra(AccountManager.EXTRAS_UNAME));
		assertTrue(AccountManager.getInstance().checkUserLogin());
		assertTrue(!AccountManager.getInstance().isVip(app));
		assertEquals("0", ConfigManager.Instance(app).loadString("currUserAmount"));
	}

	@Test
	public void autoLoginFailuresShowTheirToasts() throws Exception {
		startedBefore();
		// A wrong password and an unknown user each give their own toast: acc_mana_info103 for the
		// first, acc_mana_info102 for the second.
		AccountManager.getInstance().saveUserNameAndPwd("lily", "wrong");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.acc_mana_info103), ShadowToast.getTextOfLatestToast());

		// Clears the first toast so the next wait only ends on a new one.
		ShadowToast.reset();
		AccountManager.getInstance().saveUserNameAndPwd("nobody", "x");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.acc_mana_info102), ShadowToast.getTextOfLatestToast());
		assertTrue(!AccountManager.getInstance().checkUserLogin());
	}

	@Test
	public void loginScreenLogsInAndKeepsTheAccountForAutoLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText("lily");
		((EditText) login.findViewById(R.id.login_password)).setText("spring2026");
		// With the server stopped, the first click fails with the login_faild toast.
		server.stop();
		login.findViewById(R.id.login_button).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.login_faild), ShadowToast.getTextOfLatestToast());

		// After restarting the server, the same click logs in, and the screen finishes.
		AppHost.startServer();
		login.findViewById(R.id.login_button).performClick();
		idleUntil(login::isFinishing);
		assertEquals(1001, AccountManager.getInstance().userId);
		// Logging in also sets Account.uid and stores the name, which getUserNameAndPwd later
		// returns for auto-login.
		assertEquals(1001, Account.uid);
		assertEquals("lily", AccountManager.getInstance().getUserNameAndPwd(app)[0]);
	}

	@Test
	public void vipGrantedByTheStoreShowsAfterLogin() throws Exception {
		startedBefore();
		// The expiry is in seconds: now plus 86400 × 30 = 2,592,000 seconds, which is thirty days.
		server.grantVip("lily", System.currentTimeMillis() / 1000 + 86400 * 30);
		AccountManager.getInstance().saveUserNameAndPwd("lily", "spring2026");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		idleUntil(() -> AccountManager.getInstance().userId == 1001);
		assertTrue(AccountManager.getInstance().isVip(app));
		// After login the VIP state is also stored as isvip = 1 in the config.
		assertEquals(1, ConfigManager.Instance(app).loadInt("isvip"));
	}
}
