/*
 * Shows the letter thread with one other user and lets the user add to it. Every request goes
 * through load: the first call passes an empty suffix, so it only fetches. The send button passes
 * the encoded text as a content parameter, so a single request both sends the letter and returns
 * the updated thread. Each response replaces the list's contents.
 */
package com.zaldenix.voa.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zaldenix.resource.R;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The letters between the user and another one (extras "friendid" and "currentname"), and a box
 * to send one more.
 */
public class MessageLetterContentActivity extends Activity {
	/**
	 * Filled from each response and cleared first, so the list shows only the latest answer and
	 * does not grow across requests.
	 */
	private ArrayAdapter<String> letters;
	private String friendId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.letters);
		friendId = getIntent().getStringExtra("friendid");
		setTitle(getIntent().getStringExtra("currentname"));
		letters = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.letter_list)).setAdapter(letters);
		final EditText input = (EditText) findViewById(R.id.letter_input);
		findViewById(R.id.letter_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means a box holding only spaces sends nothing.
				String text = input.getText().toString().trim();
				if (text.length() > 0) {
					input.setText("");
					// Uri.encode escapes characters such as spaces, "&" and "=", so the text stays
					// one query value; "a&b" is sent as "a%26b".
					load("&content=" + Uri.encode(text));
				}
			}
		});
		load("");
	}

	/** Fetches the letters, sending one first when the query holds it. */
	private void load(String send) {
		// The send argument is spliced between friendid and format, so it must be empty or start
		// with "&".
		String url = "http://api.example/v2/api?protocol=60020&uid=" + AccountManager.getInstance().userId
				+ "&friendid=" + friendId + send + "&format=json";
		CrashApplication.getInstance().getQueue().add(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						letters.clear();
						JSONArray data = response.optJSONArray("data");
						// A response without a "data" array leaves the list empty.
						for (int i = 0; data != null && i < data.length(); i++) {
							JSONObject letter = data.optJSONObject(i);
							// Each row reads sender, a full-width colon, then the content, with
							// the date on a second line; optString gives "" for a missing field.
							letters.add(letter.optString("from") + "：" + letter.optString("content") + "\n"
									+ letter.optString("date"));
						}
					}
				}, null));
	}
}
