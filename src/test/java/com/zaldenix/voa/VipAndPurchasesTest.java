package com.zaldenix.voa;

import static com.zaldenix.voa.AppHost.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenix.resource.R;
import com.zaldenix.standin.StandInServer;
import com.zaldenix.voa.activity.BuyIyubiActivity;
import com.zaldenix.voa.activity.BuyVipActivity;
import com.zaldenix.voa.activity.LoginActivity;
import com.zaldenix.voa.activity.MeActivity;
import com.zaldenix.voa.activity.PayOrderActivity;
import com.zaldenix.voa.activity.UpLoadImageActivity;
import com.zaldenix.voa.activity.VipCenterActivity;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VipAndPurchasesTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void vipCentreShowsTheLogInStateAndRefreshes() throws Exception {
		VipCenterActivity centre = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
		// Logged out, the centre shows its log-in panel, whose button opens the login page.
		assertEquals(View.VISIBLE, centre.findViewById(R.id.relativeLayout_noLogin).getVisibility());
		centre.findViewById(R.id.button_to_login).performClick();
		assertEquals(LoginActivity.class.getName(), AppHost.nextActivity(centre));

		AppHost.logIn("lily", "spring2026");
		// Seeding a balance of 55 means a later "0" can only come from the centre's own fetch.
		ConfigManager.Instance(centre).putString("currUserAmount", "55");
		ActivityController<VipCenterActivity> controller = Robolectric.buildActivity(VipCenterActivity.class).setup();
		VipCenterActivity vip = controller.get();
		idleUntil(() -> "lily".equals(text(vip, R.id.username)));
		// Logged in without VIP, the deadline reads as not VIP.
		assertEquals(vip.getString(R.string.person_not_vip), text(vip, R.id.deadline));
		idleUntil(() -> "0".equals(ConfigManager.Instance(vip).loadString("currUserAmount")));

		// This expiry lies far enough ahead that the centre labels it lifelong after a refresh.
		server.grantVip("lily", 4102358400L);
		vip.findViewById(R.id.btn_refresh).performClick();
		idleUntil(() -> "VIP".equals(text(vip, R.id.userstate)));
		assertEquals("终身VIP", text(vip, R.id.deadline));
		// A VIP that has ended closes the VIP pages at the next refresh.
		server.grantVip("lily", System.currentTimeMillis() / 1000 - 60);
		vip.findViewById(R.id.btn_refresh).performClick();
		idleUntil(() -> !"VIP".equals(text(vip, R.id.userstate)));
		assertFalse(AccountManager.getInstance().isVip(vip));
	}

	@Test
	public void buyingVipNeedsCreditsAndSpendsThem() throws Exception {
		AppHost.logIn("lily", "spring2026");
		BuyVipActivity buy = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
		ListView products = (ListView) buy.findViewById(R.id.buy_vip_products);
		// With no credits, the first product is refused in a dialog whose positive button leads to
		// buying credits, and isvip stays 0.
		products.performItemClick(null, 0, 0);
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("爱语币余额不足", shadowOf(refused).getMessage().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(BuyIyubiActivity.class.getName(), AppHost.nextActivity(buy));
		assertEquals(0, ConfigManager.Instance(buy).loadInt("isvip"));

		server.grantCredits("lily", 300);
		// After 300 credits are granted, product 1 leaves a balance of 20, so it costs 280; the
		// page finishes and the user is VIP.
		products.performItemClick(null, 1, 0);
		idleUntil(buy::isFinishing);
		assertEquals("20", ConfigManager.Instance(buy).loadString("currUserAmount"));
		assertTrue(AccountManager.getInstance().isVip(buy));
	}

	@Test
	public void buyingCreditsMakesAnOrderThatStaysUnpaid() throws Exception {
		AppHost.logIn("lily", "spring2026");
		BuyIyubiActivity charge = Robolectric.buildActivity(BuyIyubiActivity.class).setup().get();
		ListView prices = (ListView) charge.findViewById(R.id.charge_list);
		// Tapping the first price's button creates one order on the server and hands it to the pay
		// page.
		prices.getAdapter().getView(0, null, prices).findViewById(R.id.iyubi_charge_item_btn).performClick();
		idleUntil(charge::isFinishing);
		assertEquals(1, server.orders.size());
		Intent order = shadowOf(charge).getNextStartedActivity();
		// The first price is expected to give 210 credits.
		assertEquals("210", order.getStringExtra("iyubi_amount"));
		PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, order).setup().get();
		pay.findViewById(R.id.pay_order_button).performClick();
		// Before any payment is confirmed, the pay page reports it as not done.
		assertEquals(pay.getString(R.string.pay_not_done), text(pay, R.id.pay_order_state));
		idleUntil(() -> server.requests.stream().anyMatch(r -> r.contains("checkApi.jsp")));
		// Once the check request reaches the server, a short real wait and an idle let its answer
		// be handled; the balance stays 0.
		Thread.sleep(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("0", ConfigManager.Instance(pay).loadString("currUserAmount"));
	}

	@Test
	public void uploadedAvatarIsWhatTheServerShows() throws Exception {
		AppHost.logIn("lily", "spring2026");
		ActivityController<MeActivity> me = Robolectric.buildActivity(MeActivity.class).setup();
		ImageView avatar = (ImageView) me.get().findViewById(R.id.me_avatar);
		// Waits until the me page has replaced the default avatar with the server's one.
		idleUntil(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.defaultavatar);
		// Pausing the me page lets the test resume it later, as when coming back from the upload
		// page.
		me.pause();
		UpLoadImageActivity upload = Robolectric.buildActivity(UpLoadImageActivity.class,
				new Intent(CrashApplication.getInstance(), UpLoadImageActivity.class).putExtra("reguid", 1001)).setup().get();
		upload.findViewById(R.id.upload_pick).performClick();
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picture = new File(upload.getFilesDir(), "me.png");
		Files.write(picture.toPath(), Files.readAllBytes(new File("stubs/server/data/images/cat3.png").toPath()));
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		idleUntil(upload::isFinishing);
		// Reads the avatar back straight from the server and compares it byte for byte with the
		// uploaded file.
		java.net.HttpURLConnection image = (java.net.HttpURLConnection) new java.net.URL(
				"http://api.example/users/image.jsp?uid=1001&size=big").openConnection();
		assertArrayEquals(Files.readAllBytes(picture.toPath()), image.getInputStream().readAllBytes());
		// The me page shows the new picture, not the loader's copy of the old one.
		me.resume();
		// 160 is the width the test expects of the new picture.
		idleUntil(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 160);
	}
}
