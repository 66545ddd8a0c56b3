/*
 * Covers the study screen's playing of an article: opening it, following its sentences, the player
 * controls, Chinese subtitles, brightness, saving the audio, A-B repeat, what plays next, word
 * lookup, the info page and headset events. Each test opens an article through AppHost and waits
 * until Background.vv plays. It then moves the main looper's clock with idleFor and reads the
 * player position, the subtitle lines and ConfigManager settings. VoaDataManager is a shared
 * singleton, so setUp turns collection play off before each test; played and playedArticle search
 * AppHost.played for the audio sources the player was given.
 */
package com.zaldenix.voa;

import static com.zaldenix.voa.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldenix.discoverlib.manager.Account;
import com.zaldenix.resource.R;
import com.zaldenix.standin.StandInServer;
import com.zaldenix.voa.activity.LoginActivity;
import com.zaldenix.voa.activity.StudyActivity;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.util.NextVideo;
import com.zaldenix.voa.activity.sqlite.mode.Voa;
import com.zaldenix.voa.activity.sqlite.mode.VoaDetail;
import com.zaldenix.voa.activity.sqlite.op.VoaDetailOp;
import com.zaldenix.voa.activity.sqlite.op.VoaOp;
import com.zaldenix.voa.activity.widget.WordDialog;
import com.zaldenix.voa.activity.widget.subtitle.SubtitleSynView;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.manager.VoaDataManager;
import com.zaldenix.voa.service.Background;
import com.zaldenix.voa.service.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudyTest {
	private StandInServer server;
	private StudyActivity study;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		VoaDataManager.getInstance().collectPlay = false;
	}

	/** Opens the article in the given row of the news list, and waits until it plays. */
	private void openArticle(int row) throws Exception {
		study = AppHost.openArticle(row).get();
		idleUntil(() -> Background.vv.isPlaying());
	}

	private void idleFor(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The player is there, give or take the few ms the clock has moved on. */
	private static void assertAt(int ms) {
		// The tolerance is 50 ms either way; the failure message shows the actual position.
		assertTrue(Background.vv.getCurrentPosition() + " is not " + ms,
				Math.abs(Background.vv.getCurrentPosition() - ms) <= 50);
	}

	private ViewGroup lines() {
		// The subtitle view's first child holds one TextView per sentence line.
		return (ViewGroup) ((SubtitleSynView) study.findViewById(R.id.currnt_original)).getChildAt(0);
	}

	private List<VoaDetail> sentences() {
		// The sentences of the article on screen, as VoaDataManager holds them.
		return VoaDataManager.getInstance().voaDetailsTemp;
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static boolean played(String source) {
		return AppHost.played.contains(DataSource.toDataSource(source));
	}

	/** Whether the article's audio was played, from the server or from the file saved of it. */
	private static boolean playedArticle(int voaid) {
		// Either the server's address or the saved file counts, since the audio may be streamed or
		// played from disk.
		return played(Constant.getAudiourl() + voaid + ".mp3")
				|| played(Constant.getVideoAddr() + voaid + ".mp3");
	}

	@Test
	public void openingAnArticlePlaysItAndFollowsItsSentences() throws Exception {
		openArticle(1);
		// Row 1 of the news list is article 1028, the newest.
		assertEquals(1028, VoaDataManager.getInstance().voaTemp.voaid);
		assertTrue(playedArticle(1028));
		assertEquals(4, lines().getChildCount());
		assertEquals("A boy planted one tree on a bare hill every day after school.",
				((TextView) lines().getChildAt(0)).getText().toString());
		int current = study.getResources().getColor(R.color.subtitle_current);
		// Half a second into sentence 1, so that its line alone is highlighted.
		idleFor((int) (sentences().get(1).startTime * 1000) + 500);
		assertEquals(current, ((TextView) lines().getChildAt(1)).getCurrentTextColor());
		assertFalse(current == ((TextView) lines().getChildAt(0)).getCurrentTextColor());
		// Opening also stores the article's four sentences in the local database and records it as
		// the latest article.
		assertEquals(4, new VoaDetailOp().findDataByVoaId(1028).size());
		assertEquals(1028, ConfigManager.Instance(study).loadInt("lately"));
	}

	@Test
	public void playerControlsMoveThroughTheArticle() throws Exception {
		openArticle(1);
		// The play button toggles between pausing and playing.
		study.findViewById(R.id.video_play).performClick();
		assertTrue(Background.vv.isPausing());
		study.findViewById(R.id.video_play).performClick();
		assertTrue(Background.vv.isPlaying());

		SeekBar seekBar = (SeekBar) study.findViewById(R.id.small_seekBar_player);
		// The seek bar works in milliseconds, and a max of 30000 matches the 30-second article.
		assertEquals(30000, seekBar.getMax());
		// Calling the listener with fromUser true acts as a drag to 20 s, and one millisecond of
		// looper time is enough for the player to get there.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 20000, true);
		idleFor(1);
		assertAt(20000);

		lines().getChildAt(2).performClick();
		idleFor(1);
		assertAt((int) (sentences().get(2).startTime * 1000));
		idleFor(300);
		study.findViewById(R.id.next_button).performClick();
		idleFor(1);
		assertAt((int) (sentences().get(3).startTime * 1000));
		idleFor(300);
		study.findViewById(R.id.former_button).performClick();
		idleFor(1);
		assertAt((int) (sentences().get(2).startTime * 1000));
	}

	@Test
	public void chineseButtonAndBrightnessBar() throws Exception {
		openArticle(1);
		TextView first = (TextView) lines().getChildAt(0);
		assertFalse(first.getText().toString().contains("种树"));
		// The CHN button appends the Chinese line to each subtitle and saves the choice under
		// showChinese; a second press removes it.
		study.findViewById(R.id.CHN).performClick();
		assertTrue(first.getText().toString().endsWith("一个男孩每天放学后都在一座光秃秃的山上种一棵树。"));
		assertTrue(ConfigManager.Instance(study).loadBoolean("showChinese"));
		study.findViewById(R.id.CHN).performClick();
		assertFalse(first.getText().toString().contains("种树"));

		SeekBar light = (SeekBar) study.findViewById(R.id.light_bar);
		shadowOf(light).getOnSeekBarChangeListener().onProgressChanged(light, 51, true);
		// The expected brightness of 0.2 equals 51 / 255.
		assertEquals(0.2f, study.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void audioIsSavedOnceAndThenPlayedFromTheFile() throws Exception {
		openArticle(1);
		File saved = new File(Constant.getVideoAddr() + "1028.mp3");
		// The first open saves the audio to disk and marks the article as downloaded.
		idleUntil(() -> saved.exists());
		idleUntil(() -> !new VoaOp().findDataByDownload().isEmpty());
		assertEquals(1028, new VoaOp().findDataByDownload().get(0).voaid);
		assertTrue(saved.length() > 44);

		AppHost.startServer();
		openArticle(1);
		assertTrue(played(saved.getPath()));
	}

	@Test
	public void abRepeatLoopsBetweenTheTwoMarks() throws Exception {
		openArticle(1);
		idleFor(2000);
		// The first press marks A at the current position.
		study.findViewById(R.id.function_button).performClick();
		assertEquals(study.getString(R.string.study_ab_a), ShadowToast.getTextOfLatestToast());
		int a = Background.vv.getCurrentPosition();
		idleFor(3000);
		// The second press marks B about 3000 ms after A, and playback jumps back to A at once.
		study.findViewById(R.id.function_button).performClick();
		assertEquals(study.getString(R.string.study_ab_b), ShadowToast.getTextOfLatestToast());
		idleFor(200);
		assertTrue(Math.abs(Background.vv.getCurrentPosition() - a) < 500);
		// The loop goes back to A every B - A + 300 ms.
		idleFor(3200);
		// With B - A about 3000 ms, the next jump comes about 3300 ms after B, so 3400 ms after B
		// playback is again near A.
		assertTrue(Math.abs(Background.vv.getCurrentPosition() - a) < 500);
		// A third press cancels the loop; five seconds later, playback has run well past A.
		study.findViewById(R.id.function_button).performClick();
		idleFor(200);
		assertEquals("区间播放已取消", ShadowToast.getTextOfLatestToast());
		idleFor(5000);
		assertTrue(Background.vv.getCurrentPosition() - a > 4000);
	}

	@Test
	public void playModeDecidesWhatComesNext() throws Exception {
		openArticle(1);
		// Mode 1, saved under mode, plays the following article when this one ends.
		study.findViewById(R.id.one_video).performClick();
		assertEquals(1, ConfigManager.Instance(study).loadInt("mode"));
		assertEquals(study.getString(R.string.study_follow), ShadowToast.getTextOfLatestToast());
		// 31 s runs past the end of the 30-second article.
		idleFor(31000);
		// The following article is the older 1027.
		idleUntil(() -> VoaDataManager.getInstance().voaTemp.voaid == 1027 && Background.vv.isPlaying());
		assertTrue(playedArticle(1027));
		assertEquals("Words for Feelings", VoaDataManager.getInstance().voaTemp.title);
		assertEquals("When you feel happy and calm, you are content.",
				((TextView) lines().getChildAt(0)).getText().toString());

		// The notification's "next" action does the same.
		NotificationManager nm = (NotificationManager) study.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent serviceStart = null;
		// Keeps the last service start the study screen made.
		for (Intent started; (started = shadowOf(study).getNextStartedService()) != null;) {
			serviceStart = started;
		}
		// Building the service from that intent and starting it posts the notification, whose
		// action 0 is next.
		Robolectric.buildService(NotificationService.class, serviceStart).create().startCommand(0, 1);
		Notification shown = shadowOf(nm).getNotification(NotificationService.NOTIFICATION_ID);
		assertEquals("Words for Feelings", shadowOf(shown).getContentText().toString());
		shown.actions[0].actionIntent.send();
		// From 1027, the next article is 1026.
		idleUntil(() -> VoaDataManager.getInstance().voaTemp.voaid == 1026);

		// Playing the collection steps through it instead.
		Voa first = new VoaOp().findDataById(1026), second = new VoaOp().findDataById(1010);
		VoaDataManager.getInstance().collectVoas = Arrays.asList(first, second);
		// With collection play on, the entry after the playing article in collectVoas comes next,
		// so 1026 is followed by 1010.
		VoaDataManager.getInstance().collectPlay = true;
		idleFor(31000);
		idleUntil(() -> VoaDataManager.getInstance().voaTemp.voaid == 1010);
		// A collection without the playing article starts from its first.
		VoaDataManager.getInstance().collectVoas = Arrays.asList(first, new VoaOp().findDataById(1020));
		// 1010 is not in this list, so play goes back to its first entry, 1026.
		idleFor(31000);
		idleUntil(() -> VoaDataManager.getInstance().voaTemp.voaid == 1026);
	}

	@Test
	public void nextArticleWrapsInOrderAndNeverRepeatsAtRandom() {
		List<Voa> voas = new ArrayList<>();
		for (int id : new int[] { 7, 8, 9 }) {
			Voa voa = new Voa();
			voa.voaid = id;
			voas.add(voa);
		}
		// Three bare articles, 7, 8 and 9, with only 8 marked downloaded.
		new VoaOp().saveData(voas);
		new VoaOp().updateDownload(8);
		// following goes to the next lower id and wraps: 9 gives 8, and 7 wraps round to 9.
		assertEquals(8, new NextVideo(9, 0, app()).following());
		assertEquals(9, new NextVideo(7, 0, app()).following());
		for (int i = 0; i < 20; i++) {
			// nextVideo picks at random but never the current article; twenty tries make a repeat
			// likely to show.
			assertTrue(new NextVideo(8, 0, app()).nextVideo() != 8);
		}
		// Offline, only the downloaded articles take turns.
		assertEquals(8, new NextVideo(8, 1, app()).following());
	}

	@Test
	public void longPressOnAWordLooksItUpAndAddsItForALoggedInUser() throws Exception {
		openArticle(6);
		// Row 6 of the news list is article 1023.
		assertEquals(1023, VoaDataManager.getInstance().voaTemp.voaid);
		TextView first = (TextView) lines().getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// The down event at (12, 12) places the press on the first word, which the long click then
		// looks up.
		first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 12, 12, 0));
		first.performLongClick();
		WordDialog dialog = (WordDialog) ShadowDialog.getLatestDialog();
		idleUntil(() -> ((TextView) dialog.findViewById(R.id.word_def)).getText().length() > 0);
		assertEquals("Indoor", ((TextView) dialog.findViewById(R.id.word_key)).getText().toString());
		// The dialog fills in the word and its definition from the server.
		assertEquals("adj. 室内的", ((TextView) dialog.findViewById(R.id.word_def)).getText().toString());

		dialog.findViewById(R.id.word_add).performClick();
		// Logged out, adding the word opens the login page.
		assertEquals(LoginActivity.class.getName(),
				AppHost.nextActivity(study));

		// Logs in directly through AccountManager and waits until the uid is set.
		AccountManager.getInstance().login(study, "lily", "spring2026", null);
		idleUntil(() -> Account.uid == 1001);
		dialog.findViewById(R.id.word_add).performClick();
		idleUntil(() -> server.wordBooks.containsKey("1001"));
		// The word lands in the user's word book on the server, and the dialog closes.
		assertEquals(Arrays.asList("Indoor"), server.wordBooks.get("1001"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void infoPageShowsTheArticle() throws Exception {
		openArticle(1);
		assertEquals("种树的男孩", ((TextView) study.findViewById(R.id.info_filetitle)).getText().toString());
		assertEquals("一个男孩坚持多年在荒山上种树的故事。",
				((TextView) study.findViewById(R.id.info_abstract)).getText().toString());
		android.widget.ImageView photo = (android.widget.ImageView) study.findViewById(R.id.info_filephoto);
		// The article's photo loads from the server; 160 is the width the test expects of it.
		idleUntil(() -> ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 160);
	}

	@Test
	public void headsetPlugAndUnplugFollowTheSettings() throws Exception {
		openArticle(1);
		// With both settings on, plugging in a headset resumes playback and unplugging it pauses.
		ConfigManager.Instance(study).putBoolean("autoplay", true);
		ConfigManager.Instance(study).putBoolean("autostop", true);
		study.findViewById(R.id.video_play).performClick();
		assertTrue(Background.vv.isPausing());
		// state 1 means plugged in and state 0 unplugged.
		study.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		idleFor(10);
		assertTrue(Background.vv.isPlaying());
		study.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		idleFor(10);
		assertTrue(Background.vv.isPausing());
	}
}
