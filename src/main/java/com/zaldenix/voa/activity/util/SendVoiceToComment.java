package com.zaldenix.voa.activity.util;

import android.content.Context;

import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.manager.IseManager;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the user's scored reading of a sentence to the article's comments, as the comments page
 * posts its own voice comment.
 */
public class SendVoiceToComment {

	/** Runs on a worker thread; the result is shown as a toast. */
	public static void sendPrepare(int voaid, int sentenceIndex, Context context) {
		Map<String, File> files = new HashMap<String, File>();
		// The recording of that sentence goes as the part named file1.
		files.put("file1", new File(IseManager.recordPath(sentenceIndex)));
		String url = "http://voa.example/voa/UnicomApi?protocol=60003&platform=android&shuoshuotype=1&userid="
				+ AccountManager.getInstance().userId + "&voaid=" + voaid + "&format=json";
		try {
			String answer = UtilPostFile.post(url, new HashMap<String, String>(), files);
			// Only ResultCode 1 counts as sent. Any failure, including an answer that can't be
			// read, shows the failure toast.
			boolean sent = new JSONObject(answer).getInt("ResultCode") == 1;
			CustomToast.showToast(context, sent ? R.string.read_sent : R.string.read_send_failed, 1000);
		} catch (Exception e) {
			CustomToast.showToast(context, R.string.read_send_failed, 1000);
		}
	}
}
