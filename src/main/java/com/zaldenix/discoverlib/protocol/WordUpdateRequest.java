/*
 * Sends one word-book change for a user and keeps the reply's "result"; isRequestSuccessful is
 * true only when that is "1". The callback is optional.
 */
package com.zaldenix.discoverlib.protocol;

import android.net.Uri;

import com.android.volley.Response;
import com.zaldenix.discoverlib.callback.RequestCallBack;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生词本增删（mode 为 insert 或 delete）
 */
public class WordUpdateRequest extends BaseJsonObjectRequest {
	private String result;

	public WordUpdateRequest(String uid, String mode, String word, final RequestCallBack rc) {
		// Only the word is URL-encoded; uid and mode go into the query as given.
		super("http://word.example/updateWord.jsp?userId=" + uid + "&mod=" + mode + "&word="
				+ Uri.encode(word) + "&format=json");
		setResListener(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObjectRoot) {
				try {
					result = jsonObjectRoot.getString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// rc may be null for callers that don't need the outcome; the result is still
				// stored.
				if (rc != null) {
					rc.requestResult(WordUpdateRequest.this);
				}
			}
		});
	}

	@Override
	public boolean isRequestSuccessful() {
		return "1".equals(result);
	}
}
