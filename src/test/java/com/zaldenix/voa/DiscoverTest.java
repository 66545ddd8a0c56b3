package com.zaldenix.voa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.zaldenix.discoverlib.AppGround;
import com.zaldenix.discoverlib.R;
import com.zaldenix.discoverlib.Saying;
import com.zaldenix.discoverlib.Web;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
	private Activity host;

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		// The intent has no hasActionBar extra, so the host passes false to the fragment.
		host = Robolectric.buildActivity(DiscoverExample.Host.class).setup().get();
	}

	/**
	 * Clicks the view and returns the next activity it started; if nothing was started, opened()
	 * fails on the null.
	 */
	private Intent tap(int id) {
		host.findViewById(id).performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	private static String opened(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void entriesOpenTheirPages() {
		// The friend-search entry is hidden on this page.
		assertEquals(View.GONE, host.findViewById(R.id.discover_search_friend).getVisibility());
		Intent exam = tap(R.id.exam);
		// The exam entry's intent is used to build the shelf screen it opens.
		AppGround shelf = Robolectric.buildActivity(AppGround.class, exam).setup().get();
		assertEquals(shelf.getString(R.string.discover_exam), ((TextView) shelf.findViewById(R.id.title)).getText().toString());
		ListView apps = (ListView) shelf.findViewById(R.id.app_shelf);
		assertEquals("CET-4 Listening", ((TextView) apps.getAdapter().getView(0, null, apps).findViewById(R.id.ItemText)).getText());
		// The row's view is passed as null, which is enough for the click handler to open the
		// first item.
		apps.performItemClick(null, 0, 0);
		assertEquals(Web.class.getName(), opened(shadowOf(shelf).getNextStartedActivity()));
		assertEquals(AppGround.class.getName(), opened(tap(R.id.news)));
		assertEquals("http://app.example/android", tap(R.id.all).getStringExtra("url"));
		Intent word = tap(R.id.collect_word);
		assertEquals(FragmentHolderActivity.class.getName(), opened(word));
		// The word entry opens the word activity the host passed in, and names the fragment to
		// show.
		assertEquals("word", word.getStringExtra("fragmentname"));
	}

	@Test
	public void sayingShowsOneThenAnother() {
		Saying saying = Robolectric.buildActivity(Saying.class, tap(R.id.saying)).setup().get();
		TextView english = (TextView) saying.findViewById(R.id.english);
		String first = english.getText().toString();
		assertTrue(first.length() > 0 && ((TextView) saying.findViewById(R.id.chinese)).length() > 0);
		// Calling next directly with no view must change the English text.
		saying.next(null);
		assertNotEquals(first, english.getText().toString());
	}

	@Test
	public void lotteryAndGiftsNeedLogIn() {
		// Account.uid is not yet set, so both entries send the user to the log-in screen.
		assertEquals(LoginActivity.class.getName(), opened(tap(R.id.choujiang)));
		assertEquals(LoginActivity.class.getName(), opened(tap(R.id.credit2gift)));
		// Setting the uid directly is enough for the library to treat the user as logged in, with
		// no server round trip.
		Account.uid = 1001;
		// Only the prefix is checked, since the token that follows it is not fixed.
		assertTrue(tap(R.id.choujiang).getStringExtra("url").startsWith("http://m.example/m_login/present.jsp?uid=1001&token="));
		assertTrue(tap(R.id.credit2gift).getStringExtra("url").startsWith("http://class.example/ex.jsp?uid=1001"));
	}

	@Test
	public void publicRequestsParseTheServersAnswers() throws Exception {
		// Answers come back in the order they arrive, so each one is checked by its type; the last
		// branch is for RequestSendLocation, the one type left.
		List<Request<?>> answered = DiscoverExample.sendPublicRequests();
		for (Request<?> r : answered) {
			if (r instanceof CetRequest) {
				assertEquals("http://cetsounds.example/4/2014-06/S1.mp3", ((CetRequest) r).answerList.get(0).sound);
				assertEquals(2, ((CetRequest) r).textList.size());
			} else if (r instanceof CetSectionCRequest) {
				assertEquals("ancient,measure", ((CetSectionCRequest) r).textList.get(0).qwords);
			} else if (r instanceof ReadCountRequest) {
				assertTrue(((ReadCountRequest) r).isRequestSuccessful());
				// Counts follow the order of the eleven ids sent, so index 0 is article 1028 and
				// index 10 is article 1018.
				assertEquals("234", ((ReadCountRequest) r).counts[0]);
				assertEquals("123", ((ReadCountRequest) r).counts[10]);
			} else if (r instanceof RequestNearFriendsList) {
				assertTrue(((RequestNearFriendsList) r).isRequestSuccessful());
				assertEquals("zhangwei", ((RequestNearFriendsList) r).list.get(0).userName);
			} else if (r instanceof RequestGuessFriendsList) {
				assertEquals(4, ((RequestGuessFriendsList) r).list.size());
			} else if (r instanceof RequestPublicAccountsList) {
				assertEquals("1280", ((RequestPublicAccountsList) r).list.get(0).followers);
			} else {
				assertEquals("ok", ((RequestSendLocation) r).message);
			}
		}
		// All seven requests must have been answered, not just some of them.
		assertEquals(7, answered.size());
	}
}
