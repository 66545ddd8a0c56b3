package com.zaldenix.voa;

import static com.zaldenix.voa.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.widget.ListView;

import com.zaldenix.resource.R;
import com.zaldenix.standin.StandInServer;
import com.zaldenix.voa.activity.MainActivity;
import com.zaldenix.voa.activity.StudyActivity;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.mode.Voa;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.VoaDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareAndSplashAdTest {
	private StandInServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		app = CrashApplication.getInstance();
		VoaDataManager.getInstance().voaTemp = null;
	}

	/**
	 * Makes the given network type the connected active network, which decides whether the advert
	 * picture is downloaded.
	 */
	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Picks the first platform of the share chooser. */
	private static void pickPlatform() {
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 is the first platform offered in the chooser dialog.
		shadowOf(chooser).clickOnItem(0);
	}

	@Test
	public void sharingTheAppAsksCreditsForTheUserAndShowsTheAnswer() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.recommend_relativelayout).performClick();
		pickPlatform();
		// Logged out, the request is for user 0, whom the server credits nothing.
		idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享成功获得0积分"));
		// The score request must name uid 0, and the server records no credit for it.
		assertTrue(server.requests.stream().anyMatch(r -> r.contains("updateScore.jsp") && r.contains("&uid=0&")));
		assertTrue(server.credits.isEmpty());

		AppHost.logIn("lily", "spring2026");
		main.findViewById(R.id.recommend_relativelayout).performClick();
		pickPlatform();
		// 1001 is the server's id for the logged-in test user; a logged-in share gets 5 credits,
		// which the toast then reports.
		idleUntil(() -> server.credits.containsKey("1001"));
		assertEquals(5, (int) server.credits.get("1001"));
		idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享成功获得5积分"));
	}

	@Test
	public void sharingAnArticleSavesItsScreenshot() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView news = (ListView) main.findViewById(R.id.news_list);
		idleUntil(() -> news.getCount() > 1);
		Voa voa = (Voa) news.getItemAtPosition(1);
		// The study screen is built after this is set, so it shows the article from the second
		// row.
		VoaDataManager.getInstance().voaTemp = voa;
		StudyActivity study = Robolectric.buildActivity(StudyActivity.class).setup().visible().get();
		File shot = new File(Constant.getScreenShotAddr());
		// Deleting the old screenshot first means a non-empty file proves this share wrote it.
		shot.delete();
		study.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.study_share));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(shot.length() > 0);
		// The share dialog is titled with the article's title.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals(voa.title));
	}

	@Test
	public void startFetchesTheSplashAdPictureOnWifiOnly() throws Exception {
		File picture = new File(Constant.getEnvir() + "/ad/spring_sale.jpg");
		network(ConnectivityManager.TYPE_MOBILE);
		Robolectric.buildActivity(MainActivity.class).setup();
		// On mobile data the advert's name and link are still fetched and stored.
		idleUntil(() -> "spring_sale".equals(ConfigManager.Instance(app).loadString("adAddr")));
		assertEquals("http://app.example/android", ConfigManager.Instance(app).loadString("startAdLink"));
		// Half a second of real time gives a download the chance to happen; the picture must still
		// be absent.
		Thread.sleep(500);
		assertFalse(picture.exists());

		network(ConnectivityManager.TYPE_WIFI);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Once on Wi-Fi, a new start fetches the picture into the ad folder.
		idleUntil(picture::exists);
	}
}
