/*
 * Builds the dictionary URL from the encoded key. When the reply is delivered, it copies the JSON
 * fields into a fresh Word and joins each example and its translation into one HTML string. It
 * then calls the callback with itself, so the caller reads word and isWordRequested from the
 * request.
 */
package com.zaldenix.discoverlib.protocol;

import android.net.Uri;

import com.android.volley.Response;
import com.zaldenix.discoverlib.callback.RequestCallBack;
import com.zaldenix.discoverlib.mode.Word;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查词：读音、释义、发音地址和例句
 */
public class DictRequest extends BaseJsonObjectRequest {
	public Word word;
	private String result;

	public DictRequest(String key, final RequestCallBack rc) {
		// Uri.encode escapes the key, so spaces or symbols in the word stay inside the q
		// parameter.
		super("http://dict.example/dictApi.jsp?q=" + Uri.encode(key) + "&format=json");
		setResListener(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObjectRoot) {
				try {
					// result is read first. A missing field throws and skips everything after it,
					// leaving word null (no "result") or partly filled, and the callback still
					// runs.
					result = jsonObjectRoot.getString("result");
					word = new Word();
					word.key = jsonObjectRoot.getString("key");
					word.pron = jsonObjectRoot.getString("pron");
					word.def = jsonObjectRoot.getString("def");
					word.audioUrl = jsonObjectRoot.getString("audio");
					StringBuilder examples = new StringBuilder();
					JSONArray sent = jsonObjectRoot.getJSONArray("sent");
					for (int i = 0; i < sent.length(); i++) {
						// Example: sentences {orig "Hi", trans "T1"} and {orig "Bye", trans "T2"}
						// give "Hi<br/>T1<br/>Bye<br/>T2<br/>".
						examples.append(sent.getJSONObject(i).getString("orig")).append("<br/>")
								.append(sent.getJSONObject(i).getString("trans")).append("<br/>");
					}
					word.examples = examples.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				rc.requestResult(DictRequest.this);
			}
		});
	}

	public boolean isWordRequested() {
		// True only when the server answered result "1"; it is false for any other value and
		// before a reply is read.
		return "1".equals(result);
	}

	@Override
	public boolean isRequestSuccessful() {
		return isWordRequested();
	}
}
