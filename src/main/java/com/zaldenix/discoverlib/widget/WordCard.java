/*
 * A pop-up card that looks up a selected word over the network and shows its definition.
 * searchWord stores the text and queues a DictRequest on a Volley queue shared by all cards. Its
 * callback posts message 1 or 2 to the handler, which either fills the card and wires the speaker,
 * card tap and add button, or shows a toast and hides the card. The add button uploads the word
 * when a user is logged in and otherwise opens the login screen. The close button hides the card
 * and cancels any pending requests.
 */
package com.zaldenix.discoverlib.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zaldenix.discoverlib.R;
import com.zaldenix.discoverlib.WordContent;
import com.zaldenix.discoverlib.callback.RequestCallBack;
import com.zaldenix.discoverlib.manager.Account;
import com.zaldenix.discoverlib.mode.Word;
import com.zaldenix.discoverlib.protocol.DictRequest;
import com.zaldenix.discoverlib.protocol.WordUpdateRequest;

/**
 * 功能描述:用于显示单词悬浮框
 */
public class WordCard extends LinearLayout {
	/**
	 * mContext 上下文
	 */
	private Context mContext;
	/**
	 * Kept as fields so the close button can cancel a request that is still in flight.
	 */
	DictRequest dictRequest;
	WordUpdateRequest wordUpdateRequest;
	LayoutInflater layoutInflater;
	/**
	 * Static, so every card shares one queue; it is built from the application context rather than
	 * the Activity.
	 */
	private static RequestQueue requestQueue;
	private View main;
	private ProgressBar progressBar_translate;
	private TextView key;
	private TextView def;
	private ImageView speaker;
	private Button add_word;
	private Button close_word;
	private Word selectCurrWordTemp;// 临时存放用于选词
	private String selectText;

	/**
	 * The context must be an Activity, because it is cast to get the layout inflater.
	 */
	public WordCard(Context context) {
		super(context);
		mContext = context;
		((Activity) mContext).getLayoutInflater().inflate(
				R.layout.discoverlib_wordcard, this);
		// All cards share one Volley queue, made by the first card.
		if (requestQueue == null)
			requestQueue=Volley.newRequestQueue(mContext.getApplicationContext());
		initGetWordMenu();
	}

	public WordCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		((Activity) mContext).getLayoutInflater().inflate(
				R.layout.discoverlib_wordcard, this);
		if (requestQueue == null)
			requestQueue=Volley.newRequestQueue(mContext.getApplicationContext());
		initGetWordMenu();
	}

	/**
	 * Runs after inflation, since the views it looks up exist only once the layout has been added
	 * to this card.
	 */
	private void initGetWordMenu() {

		main = findViewById(R.id.word);
		progressBar_translate = (ProgressBar) findViewById(R.id.progressBar_get_Interperatatior);
		key = (TextView) findViewById(R.id.word_key);
		def = (TextView) findViewById(R.id.word_def);
		key.setText("");
		def.setText("");
		speaker = (ImageView) findViewById(R.id.word_speaker);
		add_word = (Button) findViewById(R.id.word_add);
		add_word.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				saveNewWords();
			}
		});

		close_word = (Button) findViewById(R.id.word_close);
		close_word.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				setVisibility(View.GONE);
				// Volley does not deliver a response for a canceled request, so a late lookup
				// result cannot change the hidden card.
				if (wordUpdateRequest != null && !wordUpdateRequest.isCanceled()) {
					wordUpdateRequest.cancel();
				}
				if (dictRequest != null && !dictRequest.isCanceled()) {
					dictRequest.cancel();
				}
			}
		});
	}

	/**
	 * 功能描述：尝试从网络上获取词义
	 */
	private void getNetworkInterpretation() {
		// A null or empty selection sends no request and leaves the card unchanged.
		if (selectText == null || selectText.length() == 0)
			return;
		dictRequest = new DictRequest(selectText, new RequestCallBack() {
			@Override
			public void requestResult(Request request) {
				DictRequest response = (DictRequest) request;
				// If a lookup runs but returns no word object, neither message is sent and the
				// card stays as it is.
				if (response.isWordRequested()) {
					if (response.word != null) {
						selectCurrWordTemp = response.word;
						if (selectCurrWordTemp.def == null
								|| selectCurrWordTemp.def.length() == 0) {
							// Message 2 means a word came back with no definition; message 1 means
							// it can be shown.
							handler.sendEmptyMessage(2);
						}else {
							handler.sendEmptyMessage(1);
						}
					}
				} else {
					Toast.makeText(mContext,
							R.string.play_please_take_the_word,
							1000).show();
				}
			}
		});
		requestQueue.add(dictRequest);
	}

	/**
	 * Runs the UI changes that the lookup callback requests: code 1 shows the definition, and code
	 * 2 shows a toast and hides the card.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				showWordDefInfo();
				break;
			case 2:
				CustomToast
						.showToast(mContext, R.string.play_no_word_interpretation,
								1000);
				setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 功能描述:将解释信息显示到悬浮卡片上
	 */
	private void showWordDefInfo() {
		key.setText(selectCurrWordTemp.key);
		def.setText(selectCurrWordTemp.def);
		// The speaker is hidden when there is no audio URL, so its click listener can be reached
		// only when audio exists.
		if (selectCurrWordTemp.audioUrl == null
				|| selectCurrWordTemp.audioUrl.length() == 0) {
			speaker.setVisibility(View.GONE);
		} else {
			speaker.setVisibility(View.VISIBLE);
		}
		speaker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap creates a new Player for the current word's audio.
				Player player = new Player(mContext, null);
				String url = selectCurrWordTemp.audioUrl;
				player.playUrl(url);
			}
		});
		main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the card opens WordContent, passing the word's key as the "word" extra.
				Intent intent = new Intent(mContext, WordContent.class);
				intent.putExtra("word", selectCurrWordTemp.key);
				mContext.startActivity(intent);
			}
		});

		// Once the definition is shown, the add button appears and the loading spinner is hidden.
		add_word.setVisibility(View.VISIBLE);
		progressBar_translate.setVisibility(View.GONE);
	}

	private void saveNewWords() {
		// A uid of 0 is treated as no logged-in user, so the login activity is opened instead of
		// saving.
		if (Account.uid == 0) {
			Intent intent = new Intent();
			intent.setClass(mContext, Account.loginActivityClass);
			mContext.startActivity(intent);
		} else {
			try {
				selectCurrWordTemp.userid = Account.uid
						+ "";
				// The success toast and hiding happen before the upload is queued; nothing here
				// waits for the upload's outcome.
				CustomToast
						.showToast(mContext, R.string.play_ins_new_word_success,
								1000);
				setVisibility(View.GONE);
				addNetwordWord(selectCurrWordTemp.key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 功能描述:实现单词的上传
	 * 
	 * @param wordTemp
	 */
	public void addNetwordWord(String wordTemp) {
		// Sends the user id as a string, the action "insert" and the word key on the shared queue.
		wordUpdateRequest = new WordUpdateRequest(Account.uid+"", "insert", wordTemp, null);
		requestQueue.add(wordUpdateRequest);		
	}

	/**
	 * 功能描述：搜索单词，产生悬浮卡片
	 * 
	 * @param word
	 */
	public void searchWord(String word) {
		// Entry point for callers: the result arrives later through the request callback and the
		// handler.
		selectText = word;
		getNetworkInterpretation();
	}

}
