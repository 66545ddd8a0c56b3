package com.zaldenix.voa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zaldenix.discoverlib.DiscoverFragment;
import com.zaldenix.discoverlib.R;
import com.zaldenix.discoverlib.callback.RequestCallBack;
import com.zaldenix.discoverlib.manager.Account;
import com.zaldenix.discoverlib.protocol.CetRequest;
import com.zaldenix.discoverlib.protocol.CetSectionCRequest;
import com.zaldenix.discoverlib.protocol.ReadCountRequest;
import com.zaldenix.discoverlib.protocol.RequestGuessFriendsList;
import com.zaldenix.discoverlib.protocol.RequestNearFriendsList;
import com.zaldenix.discoverlib.protocol.RequestPublicAccountsList;
import com.zaldenix.discoverlib.protocol.RequestSendLocation;
import com.zaldenix.voa.activity.FragmentHolderActivity;
import com.zaldenix.voa.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * An example of a caller of the discover library (`com.zaldenix.discoverlib`), run with
 * `mvn -B test -Dtest=DiscoverExample`. Its activity hosts the library's discover page, handing
 * it the app's log-in screen and word book; the run taps the page's entries, shows what each
 * opens (under target/screens/), and sends the library's public requests to the backend
 * stand-in, printing what each parsed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoverExample {

	/** The caller's activity: the discover page, with the screens it opens. */
	public static class Host extends FragmentActivity {
		/**
		 * The library receives the app's screens as classes under these argument keys.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle arguments = new Bundle();
			arguments.putSerializable("loginactivity", LoginActivity.class);
			arguments.putSerializable("wordactivity", FragmentHolderActivity.class);
			// Passed through from the starting intent and false when the intent has no such extra.
			arguments.putBoolean("hasActionBar", getIntent().getBooleanExtra("hasActionBar", false));
			DiscoverFragment discover = new DiscoverFragment();
			discover.setArguments(arguments);
			// The discover page fills the whole content view.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, discover).commit();
		}
	}

	/** Sends the library's public requests one by one through a queue of its own. */
	static List<Request<?>> sendPublicRequests() throws InterruptedException {
		// A queue of its own, so the answered list collects only these requests.
		RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
		List<Request<?>> answered = new ArrayList<>();
		// Every callback appends its request, so the list's size shows how many have answered.
		RequestCallBack done = answered::add;
		// The read counts ask for eleven comma-separated ids, 1028 down to 1018, so DiscoverTest
		// reads counts[0] through counts[10].
		Request<?>[] requests = { new CetRequest("http://cet.example/cet/cet4-2014-06.xml", 4, done),
				new CetSectionCRequest("http://cet.example/cet/cet4-2014-06-c.xml", 4, done),
				new ReadCountRequest("1028,1027,1026,1025,1024,1023,1022,1021,1020,1019,1018", done), new RequestSendLocation(1001, "39.91", "116.40", done),
				new RequestNearFriendsList(1001, 1, "39.91", "116.40", done), new RequestGuessFriendsList(1001, done),
				new RequestPublicAccountsList(1001, 1, done) };
		for (Request<?> request : requests) {
			queue.add(request);
		}
		// Returns only once all seven have called back, in whatever order they answered.
		AppHost.idleUntil(() -> answered.size() == requests.length);
		return answered;
	}

	/** The object's public fields, lists as their size and first item. */
	private static String fields(Object o) throws IllegalAccessException {
		StringBuilder text = new StringBuilder("{");
		for (java.lang.reflect.Field field : o.getClass().getDeclaredFields()) {
			if (java.lang.reflect.Modifier.isPublic(field.getModifiers())) {
				Object value = field.get(o);
				text.append(' ').append(field.getName()).append('=');
				// Non-empty lists print as their size and, recursively, their first item; empty
				// lists print as they stand.
				if (value instanceof List && !((List<?>) value).isEmpty()) {
					text.append(((List<?>) value).size()).append(" x ").append(fields(((List<?>) value).get(0)));
				} else {
					// String arrays are spelled out because an array's own toString gives no
					// contents.
					text.append(value instanceof String[] ? java.util.Arrays.toString((String[]) value) : value);
				}
			}
		}
		return text.append(" }").toString();
	}

	@Test
	public void run() throws Exception {
		AppHost.startServer();
		AppLauncher screens = new AppLauncher();
		Activity host = screens.show(Robolectric.buildActivity(Host.class).setup().get());
		int[] entries = { R.id.news, R.id.exam, R.id.all, R.id.saying, R.id.collect_word, R.id.choujiang };
		for (int entry : entries) {
			host.findViewById(entry).performClick();
			// Each entry starts one activity, which is then built from that same intent so it can
			// be shown.
			Intent opened = shadowOf(host).getNextStartedActivity();
			screens.show(Robolectric.buildActivity(AppLauncher.intentClass(opened), opened).setup().get());
		}
		// Logged in, the lottery opens its page instead of the log-in screen.
		AppHost.logIn("lily", "spring2026");
		shadowOf(Looper.getMainLooper()).idle();
		host.findViewById(R.id.choujiang).performClick();
		// Prints the lottery page's url together with the uid it was built from.
		System.out.println("lottery: " + shadowOf(host).getNextStartedActivity().getStringExtra("url") + " (uid " + Account.uid + ")");
		for (Request<?> request : sendPublicRequests()) {
			System.out.println(request.getClass().getSimpleName() + ": " + fields(request));
		}
	}
}
