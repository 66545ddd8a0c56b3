package com.zaldenix.voa;

import static com.zaldenix.voa.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenix.resource.R;
import com.zaldenix.standin.StandInServer;
import com.zaldenix.voa.activity.MessageLetterContentActivity;
import com.zaldenix.voa.activity.StudyActivity;
import com.zaldenix.voa.activity.VipCenterActivity;
import com.zaldenix.voa.activity.sqlite.mode.Comment;
import com.zaldenix.voa.activity.sqlite.mode.Sentence;
import com.zaldenix.voa.activity.sqlite.mode.VoaDetail;
import com.zaldenix.voa.adapter.UserSpeakAdapter.UserSpeak;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.manager.IseManager;
import com.zaldenix.voa.service.Background;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadAlongTest {
	private StandInServer server;
	/**
	 * Set by openRead; every helper that looks up views reads from it, so openRead must run first
	 * in each test.
	 */
	private StudyActivity study;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		// The audio source set through ShadowAudioRecord is static, so without this a voice from
		// one test would feed the next test's recordings.
		ShadowAudioRecord.clearSource();
	}

	/** Opens the newest article on its read-along page, as the given user (null: logged out). */
	private void openRead(boolean vip) throws Exception {
		if (vip) {
			// The expiry is in epoch seconds: 86400 * 30 is 2,592,000 seconds, so the grant lasts
			// thirty days from now.
			server.grantVip("lily", System.currentTimeMillis() / 1000 + 86400 * 30);
			AppHost.logIn("lily", "spring2026");
		}
		study = AppHost.openArticle(1).get();
		// Waits until the article's audio is playing, which the later checks on Background.vv rely
		// on.
		idleUntil(() -> Background.vv.isPlaying());
		// Navigation item 1 is the read-along tab; one second of looper time lets its views lay
		// out and bind.
		study.getSupportActionBar().setSelectedNavigationItem(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private View sentenceRow(int id) {
		ListView sentences = (ListView) study.findViewById(R.id.sen_list);
		// Child 0 is the first visible row, which is item 0 only while the list is scrolled to the
		// top, so callers reset the selection to 0 before using this.
		return sentences.getChildAt(0).findViewById(id);
	}

	/** A microphone hearing a voice for the given seconds (a loud tone), then silence. */
	private static void voiceFor(double seconds) {
		// A one-element array lets the anonymous source keep a running sample count across calls,
		// so the voice ends after the given time however the reader splits its buffers.
		long[] given = { 0 };
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Writes 16-bit samples, two bytes each, and stops before a lone trailing byte
				// when size is odd.
				for (int i = offset; i + 1 < offset + size; i += 2, given[0]++) {
					// At 16000 samples a second, voiceFor(4) gives 64000 samples of a sine of
					// amplitude 8000, then zeros.
					short s = given[0] < seconds * 16000 ? (short) (8000 * Math.sin(given[0] * 0.3)) : 0;
					// Low byte first, then high byte: little-endian PCM.
					data[i] = (byte) s;
					data[i + 1] = (byte) (s >> 8);
				}
				try {
					// A short real pause on each read keeps the reader from draining the source
					// far faster than a microphone would.
					Thread.sleep(1);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				// Reports the whole buffer as filled, including an odd trailing byte that was left
				// untouched.
				return size;
			}
		});
	}

	/** Reads the first sentence into the microphone and waits for the score. */
	private void readFirstSentence() throws Exception {
		sentenceRow(R.id.sen_i_read).performClick();
		// The first click starts recording and the second stops it; Thread.sleep gives 600 ms of
		// wall-clock time for samples to be read, which idling the looper would not.
		Thread.sleep(600);
		sentenceRow(R.id.sen_i_read).performClick();
	}

	@Test
	public void notVipSeesTheUpsellWhoseButtonOpensTheVipCentre() throws Exception {
		// Logged out, so the page is expected to offer the VIP upsell instead of the reading
		// controls.
		openRead(false);
		assertEquals(View.VISIBLE, study.findViewById(R.id.unvip_layout).getVisibility());
		assertEquals(View.GONE, study.findViewById(R.id.read_layout).getVisibility());
		study.findViewById(R.id.goto_buy_vip).performClick();
		// The button must start the VIP centre for a result, not with a plain start.
		assertEquals(VipCenterActivity.class.getName(),
				shadowOf(study).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void vipPlaysASentenceRecordsItGetsAScoreAndPlaysItBack() throws Exception {
		openRead(true);
		assertEquals(View.VISIBLE, study.findViewById(R.id.read_layout).getVisibility());
		ListView sentences = (ListView) study.findViewById(R.id.sen_list);
		// The newest article has four sentences, matching the four subtitle lines that StudyTest
		// checks.
		assertEquals(4, sentences.getCount());
		// Tapping a sentence shows its controls.
		sentences.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// After setSelection(1) the list has scrolled, so child 0 now shows item 1.
		View second = sentences.getChildAt(0);
		assertEquals(View.GONE, second.findViewById(R.id.bottom_view).getVisibility());
		sentences.performItemClick(second, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The row is fetched again after idling, since it may have been rebound.
		assertEquals(View.VISIBLE, sentences.getChildAt(0).findViewById(R.id.bottom_view).getVisibility());
		// Back to the top, so that sentenceRow addresses item 0, whose controls are opened the
		// same way.
		sentences.setSelection(0);
		sentences.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		sentenceRow(R.id.sen_play).performClick();
		assertTrue(Background.vv.isPlaying());
		// Playing one sentence stops at its end, which for the first sentence is expected about
		// 6500 ms in, within 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
		assertFalse(Background.vv.isPlaying());
		assertTrue(Math.abs(Background.vv.getCurrentPosition() - 6500) <= 100);

		// Silence is rejected.
		readFirstSentence();
		// No voice source has been set yet in this test, so the recording holds no voice and the
		// rejection toast is expected.
		idleUntil(() -> "语音异常，请重新录入!".equals(ShadowToast.getTextOfLatestToast()));
		VoaDetail first = (VoaDetail) sentences.getItemAtPosition(0);
		// A rejected recording leaves the sentence unmarked.
		assertFalse(first.isRead);

		voiceFor(4);
		readFirstSentence();
		// With four seconds of tone, the recording is scored and the sentence is marked read.
		idleUntil(() -> first.isRead);
		int score = Integer.parseInt(((TextView) sentenceRow(R.id.sen_read_result)).getText().toString());
		// The score shown is an integer strictly between 60 and 100.
		assertTrue(score > 60 && score < 100);
		// A view bound anew shows the same score.
		assertEquals(String.valueOf(score), ((TextView) sentences.getAdapter().getView(0, null, sentences)
				.findViewById(R.id.sen_read_result)).getText().toString());
		// Playing back must hand the player the file IseManager keeps for sentence index 0, as the
		// last source played.
		sentenceRow(R.id.sen_read_button).performClick();
		assertEquals(DataSource.toDataSource(IseManager.recordPath(0)), AppHost.played.get(AppHost.played.size() - 1));
		// Sending it puts it on the article's comments page as a voice comment.
		sentenceRow(R.id.sen_read_send).performClick();
		idleUntil(() -> study.getString(R.string.read_sent).equals(ShadowToast.getTextOfLatestToast()));
		// Navigation item 5 is the comments tab.
		study.getSupportActionBar().setSelectedNavigationItem(5);
		ListView comments = (ListView) study.findViewById(R.id.list_comment);
		idleUntil(() -> comments.getCount() > 1);
		Comment top = (Comment) comments.getItemAtPosition(0);
		// Comparing both fields as one list reports them together on failure; type 1 is what a
		// voice comment is expected to carry.
		assertEquals(List.of("lily", 1), List.of(top.username, top.shuoshuoType));
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void collectingASentenceKeepsItOnce() throws Exception {
		openRead(true);
		// On the small 320 by 470 dp screen set in @Config, with native graphics, the collect
		// button's image must still be reachable.
		assertTrue(AppHost.reachable(study.findViewById(R.id.collection_sentence_button_imageview)));
		study.findViewById(R.id.collection_sentence_button).performClick();
		@SuppressWarnings("unchecked")
		List<Sentence> kept = (List<Sentence>) ConfigManager.Instance(study).loadObject("sentencelist");
		assertEquals(1, kept.size());
		// 1028 is the id of the newest article, the one openRead opens.
		assertEquals(1028, kept.get(0).voaid);
		study.findViewById(R.id.collection_sentence_button).performClick();
		// A second collect of the same sentence is expected to give only the already-collected
		// toast.
		assertEquals(study.getString(R.string.collection_collected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myUploadedReadingJoinsTheListAndVotesCountOnce() throws Exception {
		openRead(true);
		ListView speaks = (ListView) study.findViewById(R.id.userspeak_listview);
		// The server answers with two readings by others before the user records.
		idleUntil(() -> speaks.getCount() == 2);
		study.findViewById(R.id.user_start).performClick();
		// Nine seconds of looper time let the recording run and finish, after which the user's own
		// reading sits at the top and is local.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		UserSpeak mine = (UserSpeak) speaks.getItemAtPosition(0);
		assertFalse(mine.isFromNet);
		// The host's recorder writes no sound; the file is what a microphone would have given.
		try (FileOutputStream out = new FileOutputStream(mine.voicepath)) {
			out.write("#!AMR\n reading".getBytes());
		}
		speaks.getAdapter().getView(0, null, speaks).findViewById(R.id.upload_button).performClick();
		// Uploading adds the server's copy, so the list grows to three and its top entry comes
		// from the server.
		idleUntil(() -> speaks.getCount() == 3 && ((UserSpeak) speaks.getItemAtPosition(0)).isFromNet);
		// Some stored post must hold "2" at index 2 and the logged-in name at index 4.
		assertTrue(server.posts.values().stream().anyMatch(p -> p[2].equals("2") && p[4].equals("lily")));

		UserSpeak top = (UserSpeak) speaks.getItemAtPosition(0);
		int agree = top.agreeCount;
		// Here the row's view with id delete_button casts a vote, and one click adds one to the
		// local count.
		speaks.getAdapter().getView(0, null, speaks).findViewById(R.id.delete_button).performClick();
		idleUntil(() -> top.agreeCount == agree + 1);
		speaks.getAdapter().getView(0, null, speaks).findViewById(R.id.delete_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A second vote from the same user changes neither the local count nor the server's count
		// at index 6.
		assertEquals(agree + 1, top.agreeCount);
		assertEquals(String.valueOf(agree + 1), server.posts.get(top.readId)[6]);
	}

	@Test
	public void anotherReadersAvatarOpensTheLettersWithThem() throws Exception {
		openRead(true);
		ListView speaks = (ListView) study.findViewById(R.id.userspeak_listview);
		idleUntil(() -> speaks.getCount() == 2);
		UserSpeak other = (UserSpeak) speaks.getItemAtPosition(0);
		// Tapping another reader's avatar starts the letters activity, which is built here from
		// the intent the study screen started.
		speaks.getAdapter().getView(0, null, speaks).findViewById(R.id.userImage).performClick();
		MessageLetterContentActivity letters = Robolectric.buildActivity(MessageLetterContentActivity.class,
				shadowOf(study).getNextStartedActivity()).setup().get();
		assertEquals(other.userName, letters.getTitle());
		((EditText) letters.findViewById(R.id.letter_input)).setText("Your reading is clear!");
		letters.findViewById(R.id.letter_send).performClick();
		ListView list = (ListView) letters.findViewById(R.id.letter_list);
		idleUntil(() -> list.getCount() == 1);
		// A sent letter is listed as the sender's name, a full-width colon, then the text.
		assertTrue(list.getItemAtPosition(0).toString().startsWith("lily：Your reading is clear!"));
	}
}
