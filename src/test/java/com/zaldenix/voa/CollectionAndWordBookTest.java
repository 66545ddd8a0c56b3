/*
 * Tests the local collection page and the word book, which are both opened in
 * FragmentHolderActivity through the fragmentname extra. collectTwo fetches the news list from the
 * server, stars rows 1 and 2 through VoaDataManager, and returns the articles that VoaOp reads
 * back as collected, so each collection test starts from two collected articles. Menu items are
 * fired as option-panel selections using the ids these tests rely on: 1 for delete mode, 2 for
 * play all and 3 for download all. Audio files are placed at Constant.getVideoAddr() plus the
 * voaid plus Constant.getAppend().
 */
package com.zaldenix.voa;

import static com.zaldenix.voa.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.ListView;

import com.actionbarsherlock.view.ActionMode;
import com.zaldenix.discoverlib.WordContent;
import com.zaldenix.resource.R;
import com.zaldenix.standin.StandInServer;
import com.zaldenix.voa.activity.FragmentHolderActivity;
import com.zaldenix.voa.activity.MainActivity;
import com.zaldenix.voa.activity.StudyActivity;
import com.zaldenix.voa.activity.fragment.CollectionFragment;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.mode.Voa;
import com.zaldenix.voa.activity.sqlite.mode.Word;
import com.zaldenix.voa.activity.sqlite.op.VoaOp;
import com.zaldenix.voa.activity.sqlite.op.WordOp;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.VoaDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionAndWordBookTest {
	private StandInServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		app = CrashApplication.getInstance();
		// Cleared here because the play-all test turns this flag on and AppHost.startServer does
		// not reset it.
		VoaDataManager.getInstance().collectPlay = false;
	}

	/** Fetches the articles and stars the first two of the list, as the list's star does. */
	private List<Voa> collectTwo() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView news = (ListView) main.findViewById(R.id.news_list);
		// Waiting for more than 3 rows makes sure that rows 1 and 2 both hold loaded articles
		// before they are starred.
		idleUntil(() -> news.getCount() > 3);
		for (int i = 1; i <= 2; i++) {
			VoaDataManager.getInstance().changeCollectState((Voa) news.getItemAtPosition(i), true);
		}
		// The database order of this list is what the tests mean by collected.get(0) and get(1).
		return new VoaOp().findDataByCollection();
	}

	private FragmentHolderActivity open(String page) {
		return Robolectric.buildActivity(FragmentHolderActivity.class,
				new Intent(app, FragmentHolderActivity.class).putExtra("fragmentname", page)).setup().get();
	}

	private static void menu(FragmentHolderActivity holder, int id) {
		holder.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
	}

	@Test
	public void localPageListsTheCollectedAndOpensOne() throws Exception {
		List<Voa> collected = collectTwo();
		FragmentHolderActivity holder = open("localdownload");
		ListView list = (ListView) holder.findViewById(R.id.history_list);
		assertEquals(2, list.getCount());
		list.performItemClick(null, 1, 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(StudyActivity.class.getName(), AppHost.nextActivity(holder));
		// Clicking row 1 makes the second collected article the current voaTemp before
		// StudyActivity is started.
		assertEquals(collected.get(1).voaid, VoaDataManager.getInstance().voaTemp.voaid);
	}

	@Test
	public void deleteModeRemovesTheMarkedArticlesAndTheirAudio() throws Exception {
		List<Voa> collected = collectTwo();
		File audio = new File(Constant.getVideoAddr() + collected.get(0).voaid + Constant.getAppend());
		audio.getParentFile().mkdirs();
		assertTrue(audio.createNewFile());
		FragmentHolderActivity holder = open("localdownload");
		ListView list = (ListView) holder.findViewById(R.id.history_list);
		menu(holder, 1);
		// The delete mode's ActionMode is kept in the fragment's private mode field, so it is read
		// by reflection in order to drive its menu directly.
		Field field = CollectionFragment.class.getDeclaredField("mode");
		field.setAccessible(true);
		ActionMode mode = (ActionMode) field.get(holder.getSupportFragmentManager().findFragmentById(R.id.content_frame));
		mode.getMenu().performIdentifierAction(1, 0);
		// With nothing marked, delete shows the please-select toast and the list keeps both rows.
		assertEquals(app.getString(R.string.collection_please_select_art), ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getCount());

		menu(holder, 1);
		// The field is read again after the second selection so that the test drives the mode that
		// is current now.
		mode = (ActionMode) field.get(holder.getSupportFragmentManager().findFragmentById(R.id.content_frame));
		// In delete mode, clicking row 0 marks it instead of opening it; the delete then removes
		// it from the list and the database and deletes its audio file.
		list.performItemClick(null, 0, 0);
		mode.getMenu().performIdentifierAction(1, 0);
		assertEquals(1, list.getCount());
		assertEquals(1, new VoaOp().findDataByCollection().size());
		assertFalse(audio.exists());
	}

	@Test
	public void playAllPlaysTheCollectionInTurn() throws Exception {
		List<Voa> collected = collectTwo();
		FragmentHolderActivity holder = open("localdownload");
		// The same item is passed to both selections so that its title change can be read back.
		RoboMenuItem playAll = new RoboMenuItem(2);
		holder.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, playAll);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(VoaDataManager.getInstance().collectPlay);
		assertEquals(2, VoaDataManager.getInstance().collectVoas.size());
		// Play all begins with the first collected article and keeps both articles in collectVoas
		// for playing in turn.
		assertEquals(collected.get(0).voaid, VoaDataManager.getInstance().voaTemp.voaid);
		assertEquals(StudyActivity.class.getName(), AppHost.nextActivity(holder));
		// The item, now 取消列表播放, ends the list play.
		holder.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, playAll);
		// The second selection turns list play off and resets the item's title.
		assertFalse(VoaDataManager.getInstance().collectPlay);
		assertEquals("播放所有收藏", playAll.getTitle().toString());
	}

	@Test
	public void downloadAllSavesTheAudioNotYetSaved() throws Exception {
		List<Voa> collected = collectTwo();
		File kept = new File(Constant.getVideoAddr() + collected.get(0).voaid + Constant.getAppend());
		kept.getParentFile().mkdirs();
		// The first article's file already has content, so download all must leave it unchanged
		// and fetch only the second article; the download table therefore ends with exactly one
		// entry.
		Files.write(kept.toPath(), "saved before".getBytes());
		menu(open("localdownload"), 3);
		// Downloads finish off the main thread; idleUntil waits until the table shows one entry.
		idleUntil(() -> new VoaOp().findDataByDownload().size() == 1);
		assertEquals(collected.get(1).voaid, new VoaOp().findDataByDownload().get(0).voaid);
		assertTrue(new File(Constant.getVideoAddr() + collected.get(1).voaid + Constant.getAppend()).length() > 0);
		assertEquals("saved before", Files.readString(kept.toPath()));
	}

	@Test
	public void wordBookShowsOpensAndRemovesWords() throws Exception {
		AppHost.logIn("lily", "spring2026");
		Word word = new Word();
		// 1001 is the uid of the account logged in above, and the word page lists only that user's
		// words.
		word.userid = 1001;
		word.key = "harvest";
		word.def = "收获";
		new WordOp().saveData(word);
		FragmentHolderActivity holder = open("word");
		ListView list = (ListView) holder.findViewById(android.R.id.list);
		assertEquals(1, list.getCount());
		assertTrue(list.getItemAtPosition(0).toString().contains("收获"));
		list.performItemClick(null, 0, 0);
		Intent entry = shadowOf(holder).getNextStartedActivity();
		assertEquals(WordContent.class.getName(), entry.getComponent().getClassName());
		assertEquals("harvest", entry.getStringExtra("word"));

		// The server's word book for user 1001 is given the word so that the removal sent by the
		// long press has an entry to delete.
		server.wordBooks.put("1001", new java.util.ArrayList<>(List.of("harvest")));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// The long press removes the word from the list and the local table at once; the server's
		// copy is removed later, which is why the last line waits for it.
		assertEquals(0, list.getCount());
		assertTrue(new WordOp().findDataByUser(1001).isEmpty());
		idleUntil(() -> server.wordBooks.get("1001").isEmpty());
	}
}
