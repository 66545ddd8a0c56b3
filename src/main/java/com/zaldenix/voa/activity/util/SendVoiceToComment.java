package com.zaldenix.voa.activity.util;

import android.content.Context;

import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.sqlite.mode.VoaDetail;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.manager.IseManager;
import com.zaldenix.voa.manager.VoaDataManager;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the user's scored reading of a sentence to the sentence's recordings.
 */
public class SendVoiceToComment {

	/** Runs on a worker thread; the result is shown as a toast. */
	public static void sendPrepare(int voaid, int sentenceIndex, Context context) {
		VoaDetail sentence = VoaDataManager.getInstance().voaDetailsTemp.get(sentenceIndex);
		Map<String, File> files = new HashMap<String, File>();
		files.put("file1", new File(IseManager.recordPath(sentenceIndex)));
		String url = "http://voa-api.example/voa/UnicomApi?protocol=60003&platform=android&shuoshuotype=2&userid="
				+ AccountManager.getInstance().userId + "&voaid=" + voaid + "&paraId=" + sentence.paraid
				+ "&idIndex=" + sentence.idindex + "&format=json";
		try {
			String answer = UtilPostFile.post(url, new HashMap<String, String>(), files);
			boolean sent = new JSONObject(answer).getInt("ResultCode") == 1;
			CustomToast.showToast(context, sent ? R.string.read_sent : R.string.read_send_failed, 1000);
		} catch (Exception e) {
			CustomToast.showToast(context, R.string.read_send_failed, 1000);
		}
	}
}
