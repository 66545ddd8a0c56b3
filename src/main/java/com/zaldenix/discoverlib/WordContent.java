/*
 * Looks up the "word" extra with a DictRequest on this screen's own Volley queue. The key is shown
 * at once, and pronunciation, definition and examples are filled in when the callback delivers the
 * parsed Word.
 */
package com.zaldenix.discoverlib;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zaldenix.discoverlib.callback.RequestCallBack;
import com.zaldenix.discoverlib.mode.Word;
import com.zaldenix.discoverlib.protocol.DictRequest;

/**
 * The whole dictionary entry of the "word" extra: pronunciation, definition and examples.
 */
public class WordContent extends Activity {
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discoverlib_word);
		((TextView) findViewById(R.id.word_key)).setText(getIntent().getStringExtra("word"));
		// The queue belongs to this activity and is stopped in onDestroy, so it stops dispatching
		// once the screen closes.
		queue = Volley.newRequestQueue(this);
		queue.add(new DictRequest(getIntent().getStringExtra("word"),
				new RequestCallBack() {
					@Override
					public void requestResult(Request request) {
						Word word = ((DictRequest) request).word;
						// word is null when the reply has no "result" field, because DictRequest
						// creates the Word only after reading it; the other fields then stay
						// blank.
						if (word != null) {
							((TextView) findViewById(R.id.word_pron)).setText("[" + word.pron + "]");
							((TextView) findViewById(R.id.word_def)).setText(word.def);
							((TextView) findViewById(R.id.example)).setText(Html.fromHtml(word.examples));
						}
					}
				}));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}
}
