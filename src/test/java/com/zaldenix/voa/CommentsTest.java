package com.zaldenix.voa;

import static com.zaldenix.voa.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenix.resource.R;
import com.zaldenix.standin.StandInServer;
import com.zaldenix.voa.activity.LoginActivity;
import com.zaldenix.voa.activity.StudyActivity;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.mode.Comment;
import com.zaldenix.voa.frame.crash.CrashApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
	/**
	 * Kept so a test can stop the backend mid-run and read the posts it recorded.
	 */
	private StandInServer server;
	/**
	 * Set by openComments; the helpers below need it to have run first.
	 */
	private StudyActivity study;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
	}

	/** Opens the newest article on its comments page and waits for the first page. */
	private void openComments() throws Exception {
		study = AppHost.openArticle(1).get();
		// Navigation item 5 is the comments page.
		study.getSupportActionBar().setSelectedNavigationItem(5);
		list = (ListView) study.findViewById(R.id.list_comment);
		// The count includes the load-more footer, so more than one means at least one comment
		// arrived.
		idleUntil(() -> list.getCount() > 1);
	}

	private String footer() {
		return ((TextView) study.findViewById(R.id.comment_loadmore_text)).getText().toString();
	}

	private Comment comment(int position) {
		return (Comment) list.getItemAtPosition(position);
	}

	/**
	 * Builds a new row view with no recycled view, so clicks on it reach the listeners the adapter
	 * attaches for that position.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void commentsLoadPageByPageToTheEnd() throws Exception {
		openComments();
		assertEquals(20 + 1, list.getCount());
		assertEquals(1, comment(0).shuoshuoType);
		study.findViewById(R.id.comment_loadmore).performClick();
		idleUntil(() -> list.getCount() == 24 + 1);
		study.findViewById(R.id.comment_loadmore).performClick();
		// A third load finds nothing new, and the footer text changes to say so.
		idleUntil(() -> footer().equals(study.getString(R.string.study_all_loaded)));
		assertEquals(24 + 1, list.getCount());
		// The next article keeps the one footer.
		study.onDataRefresh();
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void sendingNeedsLogInAndPostsTheText() throws Exception {
		openComments();
		// Logged out, the send button opens the log-in screen instead.
		study.findViewById(R.id.button_express).performClick();
		assertEquals(LoginActivity.class.getName(), AppHost.nextActivity(study));

		AppHost.logIn("lily", "spring2026");
		openComments();
		// The voice test gets a voice prompt without this click, so the page starts in voice mode
		// and this click switches it to typing.
		study.findViewById(R.id.setmode).performClick();
		study.findViewById(R.id.button_express).performClick();
		// Sending with an empty text box only shows a prompt.
		assertEquals(study.getString(R.string.study_input_comment), ShadowToast.getTextOfLatestToast());
		((EditText) study.findViewById(R.id.editText_express)).setText("I want to plant trees & flowers");
		study.findViewById(R.id.button_express).performClick();
		idleUntil(() -> study.getString(R.string.study_comment_success).equals(ShadowToast.getTextOfLatestToast()));
		// The list reloads a second after the answer.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// Waits for the reloaded list to put the new comment first.
		idleUntil(() -> list.getCount() > 1 && "I want to plant trees & flowers".equals(comment(0).shuoshuo));
		assertEquals("lily", comment(0).username);
	}

	@Test
	public void voiceCommentIsRecordedSentAndPlayed() throws Exception {
		AppHost.logIn("lily", "spring2026");
		openComments();
		// Sending with nothing recorded says so and leaves the page free.
		study.findViewById(R.id.button_express).performClick();
		// The dialog must be closed as well as the toast shown, or the page would stay blocked.
		idleUntil(() -> "语音评论不能为空~".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
		View talk = study.findViewById(R.id.voice_express);
		long t = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The voice view appears only once the press has been held for a while, so the clock is
		// moved on.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		assertEquals(View.VISIBLE, study.findViewById(R.id.voice_view).getVisibility());
		// The host's recorder writes no sound; the file is what a microphone would have given.
		try (FileOutputStream out = new FileOutputStream(Constant.getVoiceCommentAddr())) {
			out.write("#!AMR\n voice".getBytes());
		}
		// The release comes 2000 ms after the press, which makes a two-second recording.
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		View listen = study.findViewById(R.id.voice_express_listen);
		assertEquals(View.VISIBLE, listen.getVisibility());
		listen.performClick();
		// The last entry in AppHost.played is the most recent playback, and it must be the
		// recorded file.
		assertEquals(DataSource.toDataSource(Constant.getVoiceCommentAddr()), AppHost.played.get(AppHost.played.size() - 1));

		// A send that fails says so and leaves the page free.
		server.stop();
		study.findViewById(R.id.button_express).performClick();
		idleUntil(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
		AppHost.startServer();
		AppHost.logIn("lily", "spring2026");
		study.findViewById(R.id.button_express).performClick();
		idleUntil(() -> list.getCount() > 1 && "lily".equals(comment(0).username) && comment(0).shuoshuoType == 1);
		// A successful send deletes the local recording.
		assertTrue(!new File(Constant.getVoiceCommentAddr()).exists());
		row(0).findViewById(R.id.comment_play).performClick();
		// A row's play button plays the server's base path joined to the comment's shuoshuo value.
		assertEquals(DataSource.toDataSource(CrashApplication.getInstance(), Uri.parse("http://voa.voaapp.example/voa/" + comment(0).shuoshuo)),
				AppHost.played.get(AppHost.played.size() - 1));
	}

	@Test
	public void replyPrefillsAndVotesCountOnce() throws Exception {
		AppHost.logIn("lily", "spring2026");
		openComments();
		// This one Comment object is kept so the vote counts can be read from it after the clicks.
		Comment second = comment(1);
		row(1).findViewById(R.id.comment_reply).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A reply fills the box with the reply label, the author's name and a colon.
		assertEquals(study.getString(R.string.reply) + second.username + ":",
				((EditText) study.findViewById(R.id.editText_express)).getText().toString());
		// Replying again, now typing, fills the text in too.
		row(0).findViewById(R.id.comment_reply).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(study.getString(R.string.reply) + comment(0).username + ":",
				((EditText) study.findViewById(R.id.editText_express)).getText().toString());

		int agree = second.agreeCount;
		row(1).findViewById(R.id.comment_agree).performClick();
		idleUntil(() -> second.agreeCount == agree + 1);
		assertEquals(String.valueOf(agree + 1), server.posts.get(Integer.parseInt(second.id))[6]);
		row(1).findViewById(R.id.comment_agree).performClick();
		// A second agree on the same comment is refused with the already-voted toast.
		assertEquals(study.getString(R.string.comment_voted), ShadowToast.getTextOfLatestToast());
		int against = second.againstCount;
		row(1).findViewById(R.id.comment_against).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// An against vote after an agree leaves againstCount unchanged, so one vote counts per
		// comment whichever side is chosen.
		assertEquals(against, second.againstCount);
	}
}
