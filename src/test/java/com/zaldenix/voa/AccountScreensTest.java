/*
 * Drives the account screens and the side menu under Robolectric against the server that
 * AppHost.startServer starts fresh for each test, so every test begins logged out, with empty
 * request and feedback logs. Tests log in either through LoginActivity's form or through
 * AppHost.logIn. They then check three things: the text the screens show, the shared log-in state
 * in AccountManager and Account.uid, and the requests the server recorded. idleUntil is used
 * wherever the app answers on other threads, because the main looper must run before those answers
 * reach the screens.
 */
package com.zaldenix.voa;

import static com.zaldenix.voa.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenix.discoverlib.manager.Account;
import com.zaldenix.resource.R;
import com.zaldenix.standin.StandInServer;
import com.zaldenix.voa.activity.AboutActivity;
import com.zaldenix.voa.activity.Feedback;
import com.zaldenix.voa.activity.HelpUseActivity;
import com.zaldenix.voa.activity.LoginActivity;
import com.zaldenix.voa.activity.MainActivity;
import com.zaldenix.voa.activity.MeActivity;
import com.zaldenix.voa.activity.PreferanceSettingActivity;
import com.zaldenix.voa.activity.WelcomeActivity;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.manager.VersionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	private StandInServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		app = CrashApplication.getInstance();
	}

	@Test
	public void menuShowsTheLogInStateAndTheAvatar() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getSlidingMenu().toggle();
		TextView name = (TextView) main.findViewById(R.id.username_textview);
		assertEquals("在个人中心登录后享受更多学习功能~", name.getText().toString());
		// While logged out, the avatar click starts MeActivity; nextActivity reads that from the
		// activity's queue of started intents.
		main.findViewById(R.id.user_image).performClick();
		assertEquals(MeActivity.class.getName(), AppHost.nextActivity(main));

		// LoginActivity is built on its own, but the check below reads the main screen's name
		// view, so a log-in must update a menu that is already showing.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText("lily");
		((EditText) login.findViewById(R.id.login_password)).setText("spring2026");
		login.findViewById(R.id.login_button).performClick();
		// The log-in answer arrives on another thread; the page finishing is the sign that the
		// answer has been handled.
		idleUntil(login::isFinishing);
		assertEquals("欢迎回来   lily", name.getText().toString());
		// The avatar request carries the logged-in uid, 1001 for this account, and is sent after
		// the name is shown.
		idleUntil(() -> server.requests.contains("api.example/users/image.jsp?uid=1001&size=big"));
		ImageView avatar = (ImageView) main.findViewById(R.id.user_image);
		// The view first holds the defaultavatar resource; the wait ends once a drawable from any
		// other source replaces it.
		idleUntil(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.defaultavatar);
	}

	@Test
	public void mePageLogsOutForGoodAndSwitchesUser() throws Exception {
		// AppHost.logIn also stores the name and password, as the form does, so this account is on
		// record before the switch.
		AppHost.logIn("lily", "spring2026");
		ActivityController<MeActivity> me = Robolectric.buildActivity(MeActivity.class).setup();
		assertEquals("lily", ((TextView) me.get().findViewById(R.id.me_name)).getText().toString());
		assertEquals("非VIP用户", ((TextView) me.get().findViewById(R.id.me_vip)).getText().toString());

		me.get().findViewById(R.id.me_switch).performClick();
		// The LoginActivity is built from the intent the me page actually sent, not from a new
		// one.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(me.get()).getNextStartedActivity())
				.setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText("zhangwei");
		((EditText) login.findViewById(R.id.login_password)).setText("quiet-river");
		login.findViewById(R.id.login_button).performClick();
		idleUntil(login::isFinishing);
		// After switching, the manager, the shared Account.uid and the stored credentials must all
		// hold the new user; checking only one of them would miss a partial switch.
		assertEquals(1002, AccountManager.getInstance().userId);
		assertEquals(1002, Account.uid);
		assertEquals("zhangwei", AccountManager.getInstance().getUserNameAndPwd(app)[0]);
		// Pausing and resuming makes the me page read the user again, as it would when a user
		// comes back to it.
		me.pause().resume();
		assertEquals("zhangwei", ((TextView) me.get().findViewById(R.id.me_name)).getText().toString());

		me.get().findViewById(R.id.me_logout).performClick();
		// Log-out finishes the page and clears both the manager's log-in and Account.uid back to
		// 0; the main menu then shows the same text as before any log-in.
		assertTrue(me.get().isFinishing());
		assertFalse(AccountManager.getInstance().checkUserLogin());
		assertEquals(0, Account.uid);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("在个人中心登录后享受更多学习功能~",
				((TextView) main.findViewById(R.id.username_textview)).getText().toString());
		// The next start has no account to log in with.
		ConfigManager.Instance(app).putBoolean("firstuse", true);
		ConfigManager.Instance(app).putInt("VERSION_CODE", 1);
		assertNoLoginAtStart();
		// With no account left, the me page sends the user to LoginActivity.
		assertEquals(LoginActivity.class.getName(), AppHost.nextActivity(Robolectric.buildActivity(MeActivity.class).setup().get()));
	}

	/** Starts the app again and checks that it sends no log-in. */
	private void assertNoLoginAtStart() throws Exception {
		// Only requests sent after this index count, so the log-ins made earlier in the test never
		// match.
		int sent = server.requests.size();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Waits until the new start has sent at least one request, then gives it 300 ms and
		// another idle so that a later log-in request would also have arrived before the check.
		idleUntil(() -> server.requests.size() > sent);
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Any request carrying protocol=11001 counts as a log-in.
		assertFalse(server.requests.subList(sent, server.requests.size()).stream()
				.anyMatch(r -> r.contains("protocol=11001")));
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void aboutFeedbackAndHelpFromTheMenu() throws Exception {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.getSlidingMenu().toggle();
		assertTrue(AppHost.reachable(menu.findViewById(R.id.aboutbook_relativelayout)));
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString()
				.endsWith(VersionManager.VERSION_NAME));

		Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
		// Sending with an empty box shows the feedback_empty toast and sends nothing; the second
		// send finishes the page once the server has the text.
		feedback.findViewById(R.id.feedback_send).performClick();
		assertEquals(app.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("更多慢速英语，谢谢");
		feedback.findViewById(R.id.feedback_send).performClick();
		idleUntil(feedback::isFinishing);
		// The server is fresh for this test, so this message is the first and only one at index 0.
		assertEquals("更多慢速英语，谢谢", server.feedback.get(0));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.help_relativelayout).performClick();
		HelpUseActivity help = Robolectric.buildActivity(HelpUseActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		// Each click moves the guide on by a page; the loop ends only when a click finishes the
		// activity.
		while (!help.isFinishing()) {
			help.findViewById(R.id.help_next).performClick();
		}
		// Reached from the menu, the guide starts nothing when it ends.
		assertNull(AppHost.nextActivity(help));
	}

	@Test
	public void settingsAreStoredAndObeyed() throws Exception {
		ActivityController<PreferanceSettingActivity> settings = Robolectric.buildActivity(PreferanceSettingActivity.class).setup();
		CheckBox autoLogin = (CheckBox) settings.get().findViewById(R.id.set_auto_login);
		// Auto-login starts out checked, so this click turns it off, which the start at the end
		// must obey.
		assertTrue(autoLogin.isChecked());
		autoLogin.performClick();
		((CheckBox) settings.get().findViewById(R.id.set_show_chinese)).performClick();
		((EditText) settings.get().findViewById(R.id.set_media_path)).setText("/sdcard/voa-audio");
		// The stored values are read only after pause, which is the point at which the page has
		// saved them.
		settings.pause();
		ConfigManager config = ConfigManager.Instance(app);
		assertTrue(config.loadBoolean("showChinese"));
		assertEquals("/sdcard/voa-audio", config.loadString("media_saving_path"));
		// With auto-login off a stored account is not logged in at start.
		AccountManager.getInstance().saveUserNameAndPwd("lily", "spring2026");
		config.putBoolean("firstuse", true);
		config.putInt("VERSION_CODE", 1);
		assertNoLoginAtStart();
	}
}
