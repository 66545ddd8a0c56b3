package com.zaldenix.voa;

import static com.zaldenix.voa.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldenix.resource.R;
import com.zaldenix.standin.StandInServer;
import com.zaldenix.voa.activity.StudyActivity;
import com.zaldenix.voa.activity.fragment.StudyBBCTestFragment;
import com.zaldenix.voa.activity.fragment.StudyBBCWordFragment;
import com.zaldenix.voa.activity.sqlite.mode.Voa;
import com.zaldenix.voa.activity.sqlite.mode.VoaExam;
import com.zaldenix.voa.activity.sqlite.op.TestRecordOp;
import com.zaldenix.voa.activity.sqlite.op.VoaWordOp;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.manager.VoaDataManager;
import com.zaldenix.voa.manager.VoaTestManagerNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WordsAndTestTest {
	private StandInServer server;
	/**
	 * Kept so a test can drive the study screen's lifecycle; the test-taking test destroys it to
	 * trigger the upload.
	 */
	private ActivityController<StudyActivity> controller;
	private StudyActivity study;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
	}

	/** Opens the newest article from the news list. */
	private void openArticle() throws Exception {
		controller = AppHost.openArticle(1);
		study = controller.get();
	}

	private String text(int id) {
		return ((TextView) study.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the list holds the article's three words, then clicks one. The pronunciation
	 * field is only filled once the look-up has answered or a stored entry has served it.
	 */
	private void showWord(int position) throws Exception {
		ListView words = (ListView) study.findViewById(R.id.wordslist);
		idleUntil(() -> words.getCount() == 3);
		words.performItemClick(null, position, 0);
		idleUntil(() -> text(R.id.word_pron).length() > 0);
	}

	@Test
	public void wordsPageListsTheArticlesWordsAndLooksThemUpOnce() throws Exception {
		openArticle();
		showWord(0);
		assertEquals(View.VISIBLE, study.findViewById(R.id.word_detail).getVisibility());
		assertEquals("bare", text(R.id.word_self));
		assertEquals("adj. 光秃秃的", text(R.id.word_def));
		assertEquals("[ beə ]", text(R.id.word_pron));
		assertTrue(text(R.id.word_example).contains("A boy planted one tree on a bare hill"));
		// The audio link from the look-up is written onto the stored word row for lesson 1028.
		assertEquals("http://dict.example/audio/bare.mp3", new VoaWordOp().findDataByVoaid("1028").get(0).audio);
		study.findViewById(R.id.word_speak).performClick();
		// AppHost.played holds the data sources handed to the player, so this shows the speak
		// button played the looked-up audio.
		assertTrue(AppHost.played.contains(DataSource.toDataSource("http://dict.example/audio/bare.mp3")));

		study.findViewById(R.id.former_voaword).performClick();
		// At the first word, the previous button only shows this toast.
		assertEquals("已是第一个单词", ShadowToast.getTextOfLatestToast());
		study.findViewById(R.id.next_voaword).performClick();
		// next moves to row 1, "neighbor", and the wait includes its pronunciation from a fresh
		// look-up.
		idleUntil(() -> text(R.id.word_self).equals("neighbor") && text(R.id.word_pron).contains("neɪbə"));
		study.findViewById(R.id.back_tolist).performClick();
		assertEquals(View.VISIBLE, study.findViewById(R.id.wordslist).getVisibility());

		// Looked up once: the stored entry serves the next time, with no request.
		int lookUps = (int) server.requests.stream().filter(r -> r.contains("dictApi")).count();
		// The dictApi count taken before reopening row 0 is unchanged afterwards, so the stored
		// entry served it without a request.
		showWord(0);
		assertEquals(lookUps, server.requests.stream().filter(r -> r.contains("dictApi")).count());

		// A move before the reply still stores the entry on the word looked up.
		study.findViewById(R.id.back_tolist).performClick();
		((ListView) study.findViewById(R.id.wordslist)).performItemClick(null, 2, 0);
		// Clicking row 2 shows "forest", and former moves to "neighbor" before forest's reply
		// comes back. The wait then shows that reply still lands on row 2 and not on the word
		// being shown.
		study.findViewById(R.id.former_voaword).performClick();
		idleUntil(() -> new VoaWordOp().findDataByVoaid("1028").get(2).audio != null);
		assertEquals("http://dict.example/audio/forest.mp3", new VoaWordOp().findDataByVoaid("1028").get(2).audio);
		assertEquals("http://dict.example/audio/neighbor.mp3", new VoaWordOp().findDataByVoaid("1028").get(1).audio);
	}

	@Test
	public void collectingAWordStoresItOnTheServerAndInTheLocalBook() throws Exception {
		// Collecting a word needs a logged-in user, so the test logs in and waits for id 1001
		// first.
		AccountManager.getInstance().login(CrashApplication.getInstance(), "lily", "spring2026", null);
		idleUntil(() -> AccountManager.getInstance().userId == 1001);
		openArticle();
		showWord(2);
		study.findViewById(R.id.word_collect).performClick();
		study.findViewById(R.id.former_voaword).performClick();
		// The success toast marks the end of the collect request. By then the server's book for
		// 1001 holds "forest" and the local word table holds its definition.
		idleUntil(() -> "添加生词成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("forest"), server.wordBooks.get("1001"));
		SQLiteDatabase db = CrashApplication.getInstance().openOrCreateDatabase("voa.sqlite", 0, null);
		Cursor c = db.rawQuery("select def from word where userid=? and word=?", new String[] { "1001", "forest" });
		assertTrue(c.moveToFirst());
		assertEquals("n. 森林", c.getString(0));
		c.close();
		db.close();
	}

	@Test
	public void takingTheTestShowsTheResultsAndUploadsTheRecords() throws Exception {
		openArticle();
		// The begin-test view only becomes visible once the questions have loaded.
		idleUntil(() -> study.findViewById(R.id.begintest_view).getVisibility() == View.VISIBLE);
		study.findViewById(R.id.begintest_button).performClick();
		// Runs delayed main-thread work for 400 ms so the switch to the testing view has happened
		// before it is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.VISIBLE, study.findViewById(R.id.testing_view).getVisibility());
		VoaTestManagerNew tests = VoaTestManagerNew.getInstance();
		assertEquals(3, tests.getVoaExamsAmount());
		// Right on the single-choice questions, wrong on the fill-in.
		for (int i = 0; i < 3; i++) {
			VoaExam exam = tests.getVoaExam(i);
			assertEquals(exam.question, text(R.id.question_body));
			// Type "2" is the fill-in question. The test enters "wood", which it then expects to
			// be marked wrong.
			if (exam.testType.equals("2")) {
				assertEquals("Twenty years later, the hill was covered with a green ____.", exam.question);
				((EditText) study.findViewById(R.id.fillin_answer)).setText("wood");
			} else {
				study.findViewById(exam.answer.equals("A") ? R.id.answer_a : R.id.answer_b).performClick();
			}
			// next_question is pressed only between questions. After the third question the
			// answers are submitted instead.
			if (i < 2) {
				study.findViewById(R.id.next_question).performClick();
			}
		}
		study.findViewById(R.id.answer_submit).performClick();
		assertEquals(View.VISIBLE, study.findViewById(R.id.test_result_view).getVisibility());
		// Two of three right is 66.67%, shown as 66%, so the rate is cut off rather than rounded.
		assertEquals(": 66%", text(R.id.right_rate_value));
		GridView mine = (GridView) study.findViewById(R.id.answer_my_gv);
		for (int i = 0; i < 3; i++) {
			View cell = mine.getAdapter().getView(i, null, mine);
			// Each answer cell's background uses answer_right or answer_wrong, following which
			// questions were answered correctly.
			int colour = tests.getVoaExam(i).testType.equals("2") ? R.color.answer_wrong : R.color.answer_right;
			assertEquals(study.getResources().getColor(colour),
					((android.graphics.drawable.ColorDrawable) cell.getBackground()).getColor());
		}
		// Submitting stores one local record per question before anything is uploaded.
		idleUntil(() -> new TestRecordOp().findAllTestRecords().size() == 3);

		// The records reach the server only after the screen is destroyed, and the local table is
		// emptied once they have been sent.
		controller.pause().stop().destroy();
		idleUntil(() -> server.testRecords.size() == 3);
		assertEquals(1028, server.testRecords.get(0).getInt("LessonId"));
		idleUntil(() -> new TestRecordOp().findAllTestRecords().isEmpty());
	}

	@Test
	public void bbcWordListAndQuiz() throws Exception {
		// Sets the current article to lesson 1028 so both fragments load its words and questions.
		Voa voa = new Voa();
		voa.voaid = 1028;
		VoaDataManager.getInstance().voaTemp = voa;
		// A plain activity hosts the fragments so they can be tested without the study screen.
		SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StudyBBCWordFragment())
				.commit();
		// Runs the commit now so the fragment's views can be found at once.
		host.getSupportFragmentManager().executePendingTransactions();
		ListView words = (ListView) host.findViewById(R.id.list_newword);
		idleUntil(() -> words.getCount() == 3);
		View row = words.getAdapter().getView(0, null, words);
		assertEquals("bare", ((TextView) row.findViewById(R.id.bbcword_word)).getText().toString());
		assertEquals("adj. 光秃秃的", ((TextView) row.findViewById(R.id.bbcword_def)).getText().toString());

		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new StudyBBCTestFragment())
				.commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// The answer text is filled asynchronously, so the test waits until the view exists and
		// has text.
		idleUntil(() -> host.findViewById(R.id.textView_answer_answer1_info) != null
				&& ((TextView) host.findViewById(R.id.textView_answer_answer1_info)).getText().length() > 0);
		assertEquals("What did the boy plant every day?",
				((TextView) host.findViewById(R.id.textView_answer_question_info)).getText().toString());
		ImageView tick1 = (ImageView) host.findViewById(R.id.answer1_tick);
		ImageView tick2 = (ImageView) host.findViewById(R.id.answer2_tick);
		// Picking answer 2, the wrong one, marks it with tickwrong and also shows tickright on
		// answer 1, revealing the correct answer.
		host.findViewById(R.id.textView_answer_answer2_info).performClick();
		assertEquals(View.VISIBLE, tick2.getVisibility());
		assertEquals(R.drawable.tickwrong, shadowOf(tick2.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.tickright, shadowOf(tick1.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, tick1.getVisibility());
	}
}
