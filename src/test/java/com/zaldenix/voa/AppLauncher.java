package com.zaldenix.voa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.WelcomeActivity;
import com.zaldenix.voa.activity.widget.VerifySchool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a user would, with Robolectric as the host and the backend stand-in as its
 * server: `mvn -B test -Dtest=AppLauncher`. It follows each screen the app opens, prints what the
 * screen shows and saves a picture of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	/**
	 * Numbers the saved pictures in order: 01, 02, and so on.
	 */
	private int screens;

	@Test
	public void run() throws Exception {
		AppHost.startServer();
		// First start: the splash goes straight on to the guide, then the main screen.
		Activity welcome = launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		Activity help = show(follow(welcome));
		// Each click turns a guide page until the last one finishes the guide.
		while (!help.isFinishing()) {
			help.findViewById(R.id.help_next).performClick();
		}
		// Finishing the guide starts the main screen.
		Activity main = follow(help);
		// The list is empty at first use, so it fetches the articles from the server.
		ListView list = main.findViewById(R.id.news_list);
		AppHost.idleUntil(() -> list.getCount() > 1);
		show(main);
		// A later start: the splash waits three seconds, then opens the main screen.
		welcome = show(launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		main = show(follow(welcome));
		// Opening an article: the study pages, with the audio playing and its sentences.
		((ListView) main.findViewById(R.id.news_list)).performItemClick(null, 1, 0);
		Activity study = follow(main);
		// Eight seconds of the main looper's clock let playback move on before the picture is
		// taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		show(study);
		// The read-along page (for VIP users only), its words page, a word looked up, and its test,
		// each opened by its tab.
		ActionBar bar = ((SherlockFragmentActivity) study).getSupportActionBar();
		bar.setSelectedNavigationItem(1);
		// Each tab change gets a second of looper time to build its page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		show(study);
		bar.setSelectedNavigationItem(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView words = study.findViewById(R.id.wordslist);
		AppHost.idleUntil(() -> words.getCount() > 0);
		show(study);
		words.performItemClick(null, 0, 0);
		// The pronunciation is filled in once the look-up answers.
		AppHost.idleUntil(() -> ((TextView) study.findViewById(R.id.word_pron)).length() > 0);
		show(study);
		bar.setSelectedNavigationItem(4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppHost.idleUntil(() -> study.findViewById(R.id.begintest_view).getVisibility() == View.VISIBLE);
		study.findViewById(R.id.begintest_button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		show(study);
		// Its comments page.
		bar.setSelectedNavigationItem(5);
		ListView comments = study.findViewById(R.id.list_comment);
		AppHost.idleUntil(() -> comments.getCount() > 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		show(study);
		// The side menu: the user image asks to log in; after it the menu shows the user.
		((SlidingFragmentActivity) main).getSlidingMenu().toggle();
		show(main);
		main.findViewById(R.id.user_image).performClick();
		// The user image opens the me page, which, with no one logged in, opens log-in in turn.
		Activity login = follow(follow(main));
		((EditText) login.findViewById(R.id.login_username)).setText("lily");
		((EditText) login.findViewById(R.id.login_password)).setText("spring2026");
		login.findViewById(R.id.login_button).performClick();
		AppHost.idleUntil(login::isFinishing);
		// Nothing marks the avatar as done, so this waits a fixed time: 20 rounds give 2 s of real
		// time and 4 s of looper time.
		for (int i = 0; i < 20; i++) {
			// The avatar comes from the server on the image loader's threads.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		show(main);
		// Each item opens its screen from main. Those screens stay open and only their pictures
		// are taken.
		for (int item : new int[] { R.id.userhome_button, R.id.setting_relativelayout, R.id.aboutbook_relativelayout,
				R.id.feedback_relativelayout, R.id.word_relativelayout, R.id.local_relativelayout }) {
			main.findViewById(item).performClick();
			show(follow(main));
		}
		// Student verification, as its caller would start it: with a school from the college list.
		String school = VerifySchoolTest.fetchColleges().get(0).collegeName;
		Activity verify = launch(new Intent(main, VerifySchool.class).putExtra("schoolname", school));
		((EditText) verify.findViewById(R.id.edt_operator_name)).setText("20260101");
		((EditText) verify.findViewById(R.id.edt_id)).setText("110101200001011234");
		verify.findViewById(R.id.verify_button).performClick();
		AppHost.idleUntil(() -> verify.findViewById(R.id.verify_complete_button).getVisibility() == View.VISIBLE);
		show(verify);
		verify.findViewById(R.id.verify_complete_button).performClick();
		System.out.println("verification of " + school + ": result " + shadowOf(verify).getResultCode());
	}

	/**
	 * Runs pending main-looper work first, so a start posted by the last click has been made
	 * before it is read.
	 */
	private Activity follow(Activity from) {
		shadowOf(Looper.getMainLooper()).idle();
		// from must have started an activity. With none, the intent is null and launch fails.
		return launch(shadowOf(from).getNextStartedActivity());
	}

	/** Starts the activity as Android does: one that finishes in onCreate is never shown. */
	private Activity launch(Intent intent) {
		// Only create runs at first, to see whether onCreate has already finished the activity.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(intentClass(intent), intent).create();
		if (controller.get().isFinishing()) {
			controller.destroy();
		} else {
			// postCreate comes between start and resume, in Android's order.
			controller.start().postCreate(null).resume().visible();
		}
		return controller.get();
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> intentClass(Intent intent) {
		try {
			// The intent must name its component. An implicit one fails here.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Prints the screen's visible texts and saves its picture. */
	Activity show(Activity activity) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// For example, the third screen, a MainActivity, is saved as 03-MainActivity.png.
		String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
		System.out.println("=== " + name + (activity.getTitle() == null ? "" : " \"" + activity.getTitle() + "\""));
		printTexts(root, "  ");
		// The root must be laid out: createBitmap throws on a width or height of 0.
		int w = root.getWidth(), h = root.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return activity;
	}

	static void printTexts(View v, String indent) {
		// A view that is not visible hides its children too, so the walk stops there.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Texts print flat, with the same indent at every depth.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i), indent);
			}
		}
	}
}
