package com.zaldenix.voa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;

import android.view.View;
import android.widget.ListView;

import com.zaldenix.discoverlib.manager.Account;
import com.zaldenix.resource.R;
import com.zaldenix.standin.StandInServer;
import com.zaldenix.voa.activity.MainActivity;
import com.zaldenix.voa.activity.StudyActivity;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.manager.VoaTestManagerNew;
import com.zaldenix.voa.service.Background;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part shared by the tests and the launcher: the backend stand-in as the app's proxy,
 * and a main looper run until the app's answers have arrived.
 */
public class AppHost {
	private static StandInServer server;
	/** the sources the app's players were given, in order */
	public static final List<DataSource> played = new ArrayList<>();

	/**
	 * A fresh stand-in for each test, so no test sees what another sent, no user logged in, and a
	 * fresh player: Robolectric plays every sound as 30 s long.
	 */
	public static StandInServer startServer() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = new StandInServer().start();
		played.clear();
		// Log-in is held both in the manager and in Account.uid, so both are cleared.
		AccountManager.getInstance().loginOut();
		Account.uid = 0;
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			// MediaInfo(30000, 10): each source is 30 000 ms long and takes 10 ms to prepare.
			return new ShadowMediaPlayer.MediaInfo(30000, 10);
		});
		// These statics outlive the app from one test to the next.
		Background.vv = null;
		Background.setTag(-1);
		// The test manager keeps the tables of the app it was made in; each test has a new app.
		Field manager = VoaTestManagerNew.class.getDeclaredField("instance");
		Constructor<VoaTestManagerNew> create = VoaTestManagerNew.class.getDeclaredConstructor();
		manager.setAccessible(true);
		create.setAccessible(true);
		// setAccessible lets this reach the field and constructor whatever their access.
		manager.set(null, create.newInstance());
		return server;
	}

	/** Logs the user in through the app's account manager and keeps the account, as log-in does. */
	public static void logIn(String name, String password) throws InterruptedException {
		AccountManager.getInstance().login(CrashApplication.getInstance(), name, password, null);
		AccountManager.getInstance().saveUserNameAndPwd(name, password);
		// Waits for both the log-in flag and the user id from the server's answer.
		idleUntil(() -> AccountManager.getInstance().checkUserLogin() && AccountManager.getInstance().userId != 0);
	}

	/** Opens the article in the given row of the news list (1 is the newest) on the study screen. */
	public static ActivityController<StudyActivity> openArticle(int row) throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.news_list);
		// Row 0 is not an article (1 is the newest), so more than one row means the articles have
		// arrived.
		idleUntil(() -> list.getCount() > 1);
		list.performItemClick(null, row, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(StudyActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/** The class name of the activity that the given one started last, or null. */
	public static String nextActivity(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Whether the view can be brought wholly onto the screen, its parents scrolling as they would for a user. */
	public static boolean reachable(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		// Drawing the screen ends its scrolls, as a pager's turn to this page.
		View screen = view.getRootView();
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		Rect shown = new Rect();
		// Only a view shown at its full size counts; one that is partly clipped fails.
		return view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// The condition is checked before idling, so one that already holds returns without
			// running the looper.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep lets work on other threads post its results to the main looper.
			Thread.sleep(10);
		}
	}
}
