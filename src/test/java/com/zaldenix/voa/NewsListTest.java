package com.zaldenix.voa;

import static com.zaldenix.voa.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.zaldenix.resource.R;
import com.zaldenix.standin.StandInServer;
import com.zaldenix.voa.activity.MainActivity;
import com.zaldenix.voa.activity.StudyActivity;
import com.zaldenix.voa.activity.WelcomeActivity;
import com.zaldenix.voa.activity.fragment.NewsListFragment;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.mode.Voa;
import com.zaldenix.voa.activity.sqlite.op.VoaOp;
import com.zaldenix.voa.adapter.ZaldenixAdAdapter;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.manager.VoaDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {
	private StandInServer server;
	private MainActivity main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		// voaTemp is shared singleton state, so it is cleared here; otherwise a check of the
		// chosen article could read a value left by an earlier test.
		VoaDataManager.getInstance().voaTemp = null;
	}

	/** The main screen, which on first use fetches the newest articles. */
	private void openMain() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.news_list);
		// More than one row means at least one article is listed after the header.
		idleUntil(() -> list.getCount() > 1);
	}

	private NewsListFragment fragment() {
		return (NewsListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private Voa row(int position) {
		return (Voa) list.getItemAtPosition(position);
	}

	/**
	 * A downward drag of 390 pixels from near the top of the list, which starts a refresh.
	 */
	private void pull() {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** The action bar's search box, from the options menu as the activity builds it. */
	private SearchView searchView() {
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(main);
		// Fills the menu the same way the activity would build its options panel.
		main.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
		// The action bar holds the collapsible search box in a wrapper.
		return (SearchView) ((android.view.ViewGroup) menu.getItem(0).getActionView()).getChildAt(0);
	}

	private void scrollToEnd() {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// After the last row is selected and laid out, the fragment's scroll listener is given the
		// idle state directly, as it would get at the end of a fling.
		fragment().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void firstUseFetchesTheListAndPullingFindsNewerArticles() throws Exception {
		openMain();
		assertEquals(21, list.getCount());
		assertEquals(1028, row(1).voaid);
		// The fetched page is also stored on the device, 20 rows.
		assertEquals(20, new VoaOp().findDataByPage(100, 0).size());

		// Clears the last toast so the wait below only sees a new one.
		ShadowToast.reset();
		pull();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.newpost_no_new_art), ShadowToast.getTextOfLatestToast());

		// With the three newest gone from this device, pulling brings them back, flags kept.
		VoaOp op = new VoaOp();
		// Article 1020 is marked as collected before the newer rows are deleted; the refresh must
		// leave that flag in place.
		op.updateCollection(1020, true);
		android.database.sqlite.SQLiteDatabase db = CrashApplication.getInstance()
				.openOrCreateDatabase("voa.sqlite", 0, null);
		// Removes articles 1026 to 1028 from the device.
		db.execSQL("delete from voa where voaid > ?", new Object[] { 1025 });
		db.close();
		// A new main screen reads the list from the database, so 1025 is now the newest.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.news_list);
		assertEquals(1025, row(1).voaid);
		pull();
		idleUntil(() -> row(1).voaid == 1028);
		assertTrue(op.findDataById(1020).favourite);
	}

	@Test
	public void scrollingToTheEndLoadsOlderArticlesUntilThereAreNoMore() throws Exception {
		openMain();
		scrollToEnd();
		// 29 rows: the header and articles 1001 to 1028, so the oldest, 1001, sits at position 28.
		idleUntil(() -> list.getCount() == 29);
		assertEquals(1001, row(28).voaid);
		ShadowToast.reset();
		scrollToEnd();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		// Reaching the end again shows a toast and adds no rows.
		assertEquals(29, list.getCount());
	}

	@Test
	public void categoryPanelFiltersTheList() throws Exception {
		openMain();
		View panel = main.findViewById(R.id.ll_newlist_category);
		shadowOf(main).clickMenuItem(R.id.mainmenu_category);
		assertEquals(View.VISIBLE, panel.getVisibility());
		main.findViewById(R.id.ll_category_two).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(main.getString(R.string.category2), main.getSupportActionBar().getSubtitle());
		assertTrue(list.getCount() > 1);
		// Starts at 1 to skip the header; the second category entry lists only articles whose
		// category is 1.
		for (int i = 1; i < list.getCount(); i++) {
			assertEquals(1, row(i).category);
		}
		// Paging stays in the category.
		scrollToEnd();
		// A page loaded in the category asks the backend with parentID=1.
		idleUntil(() -> server.requests.get(server.requests.size() - 1).contains("parentID=1"));
	}

	@Test
	public void searchListsMatchesAndSaysWhenThereAreNone() throws Exception {
		openMain();
		shadowOf(main).clickMenuItem(R.id.mainmenu_search);
		assertEquals(View.VISIBLE, main.findViewById(R.id.search_layout).getVisibility());
		SearchView search = searchView();
		// Passing true submits the query, which starts the search.
		search.setQuery("robots", true);
		ListView results = (ListView) main.findViewById(R.id.search_list);
		idleUntil(() -> results.getCount() > 0);
		assertEquals(1001, ((Voa) results.getItemAtPosition(0)).voaid);
		assertEquals("1", ((Voa) results.getItemAtPosition(0)).titleFind);
		TextView info = (TextView) main.findViewById(R.id.textView_search_info);
		assertEquals("搜索“robots”的结果：", info.getText().toString());
		// A search hit is also saved to the local database.
		assertNotNull(new VoaOp().findDataById(1001));

		search.setQuery("the", true);
		// A common word fills the first page of ten results; scrolling to the last result and
		// going idle asks for more.
		idleUntil(() -> results.getCount() == 10);
		results.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(results).getOnScrollListener().onScrollStateChanged(results,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idleUntil(() -> results.getCount() > 10);

		search.setQuery("zebra", true);
		idleUntil(() -> info.getText().toString().equals(main.getString(R.string.category_no_search_result)));
		// A query with no matches empties the results and shows the no-result text.
		assertEquals(0, results.getCount());
	}

	@Test
	public void nonVipSeesTheServersAdRowAndVipSeesNone() throws Exception {
		ConfigManager.Instance(CrashApplication.getInstance()).putBoolean("firstuse", true);
		// Marking first use with an old version code makes the welcome screen run its first-use
		// path; the test waits for the app's firstLevel to read "1" before opening the list.
		ConfigManager.Instance(CrashApplication.getInstance()).putInt("VERSION_CODE", 1);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		idleUntil(() -> "1".equals(CrashApplication.getInstance().firstLevel));
		openMain();
				// The list adapter wraps the ad adapter to add the header, so positions here have
				// no header offset.
				ZaldenixAdAdapter ads = (ZaldenixAdAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// View type 1 at position 3 is the ad row the server supplied.
		assertEquals(1, ads.getItemViewType(3));
		View adRow = ads.getView(3, null, list);
		assertEquals("Learn 20 new words a day with the word book",
				((TextView) adRow.findViewById(R.id.native_title)).getText().toString());
		Intent browser = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://app.example/android"));
		// A browser activity is registered so the ad's http view intent can be resolved.
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "Browser"));
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(new ComponentName("browser", "Browser"),
				new IntentFilter(Intent.ACTION_VIEW) {{ addDataScheme("http"); addCategory(Intent.CATEGORY_DEFAULT); }});
		adRow.findViewById(R.id.ad_whole_body).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(browser.getData(), started.getData());

		// VIP is granted for one day, given in seconds since the epoch.
		server.grantVip("lily", System.currentTimeMillis() / 1000 + 86400);
		AccountManager.getInstance().login(main, "lily", "spring2026", null);
		idleUntil(() -> AccountManager.getInstance().isVip(main));
		openMain();
		// For a VIP there is no ad row: 21 rows, and every row after the header is an article with
		// a real id.
		assertEquals(21, list.getCount());
		for (int i = 1; i < list.getCount(); i++) {
			assertTrue(row(i).voaid > 0);
		}
	}

	@Test
	public void tappingARowOpensItsStudyScreenAndLatestReopensTheLastOne() throws Exception {
		openMain();
		// Position 2 is the second article, 1027.
		list.performItemClick(null, 2, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Intent study = shadowOf(main).getNextStartedActivity();
		assertEquals(StudyActivity.class.getName(), study.getComponent().getClassName());
		// The study intent carries source 0 when it is opened from this list.
		assertEquals(0, study.getIntExtra("source", -1));
		Voa chosen = VoaDataManager.getInstance().voaTemp;
		assertEquals(1027, chosen.voaid);
		// Opening an article marks it as read.
		assertTrue(chosen.isRead > 0);

		// The latest menu item reopens the article whose id is stored under "lately".
		ConfigManager.Instance(main).putInt("lately", 1010);
		shadowOf(main).clickMenuItem(R.id.mainmenu_latest);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(StudyActivity.class.getName(), AppHost.nextActivity(main));
		assertEquals(1010, VoaDataManager.getInstance().voaTemp.voaid);
	}

	@Test
	public void collectToggleStoresTheArticleAndBothListsShowIt() throws Exception {
		openMain();
		SearchView search = searchView();
		search.setQuery("boy", true);
		ListView results = (ListView) main.findViewById(R.id.search_list);
		idleUntil(() -> results.getCount() > 0);
		Voa found = (Voa) results.getItemAtPosition(0);
		// Keeps the search result object so the toggle below can be checked on it too.
		assertEquals(1028, found.voaid);

		View card = list.getAdapter().getView(1, null, list);
		card.findViewById(R.id.card_collect).performClick();
		// One tap on the card updates the database, the list row and the search result object
		// alike.
		assertTrue(new VoaOp().findDataById(1028).favourite);
		assertTrue(row(1).favourite);
		assertTrue(found.favourite);
		card.findViewById(R.id.card_collect).performClick();
		assertFalse(new VoaOp().findDataById(1028).favourite);
		assertFalse(found.favourite);
	}

	@Test
	public void longPressSetsTheSavedAudioAsTheBell() throws Exception {
		openMain();
		// A long press on the newest article, confirmed in the dialog, tries to set its audio as
		// the alarm sound.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.setting_wakeup_notdownload), ShadowToast.getTextOfLatestToast());
		// Without a downloaded audio file the app only shows a toast and stores no bell id.
		assertEquals("", ConfigManager.Instance(main).loadString("bellvoaid"));

		File audio = new File(Constant.getVideoAddr() + "1028.mp3");
		audio.getParentFile().mkdirs();
		// An empty file at the saved-audio path is enough for the setting to go through.
		audio.createNewFile();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.setting_wakeup_bellok), ShadowToast.getTextOfLatestToast());
		assertEquals("1028", ConfigManager.Instance(main).loadString("bellvoaid"));
		assertEquals(audio.getPath(), ConfigManager.Instance(main).loadString("belladdress"));
		// The bell also stores the remote audio address built from the audio base path and the
		// article id.
		assertEquals(Constant.getAudiourl() + "1028.mp3", ConfigManager.Instance(main).loadString("bellurl"));
	}

	@Test
	public void homeButtonTogglesTheSideMenu() throws Exception {
		openMain();
		assertFalse(main.getSlidingMenu().isMenuShowing());
		// Each tap on the home button flips the side menu open or closed.
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}
}
