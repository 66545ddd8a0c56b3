/*
 * Shows the vocabulary of the current VOA article as a list, plus a detail pane for one word at a
 * time. Words are read from the local VoaWordOp store by voaid; when none are stored, an exam
 * request fetches them, saves them and posts message 5 so the handler builds the views. Tapping a
 * word hides the list and calls showVoaWordById, which fills the pane, may query the dictionary
 * and plays audio through the one MediaPlayer. Every listener shares currVoaWords and the index
 * currVoaWord. onAttach must run first, because it sets voaid, the player and vwop.
 */
package com.zaldenix.voa.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.sqlite.mode.VoaWord;
import com.zaldenix.voa.activity.sqlite.mode.Word;
import com.zaldenix.voa.activity.sqlite.op.VoaWordOp;
import com.zaldenix.voa.activity.sqlite.op.WordOp;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.manager.VoaDataManager;
import com.zaldenix.voa.protocol.DictRequest;
import com.zaldenix.voa.protocol.VoaExamRequest;
import com.zaldenix.voa.protocol.WordUpdateRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyWordFragment extends StudyBaseFragment {
	private static final String TAG = StudyWordFragment.class.getSimpleName();
	private int voaid;
	private Context mContext;
	private VoaWordOp vwop;
	private List<VoaWord> currVoaWords;
	private int currVoaWord;
	private ListView wordsListView;
	private TextView wordDef;
	private TextView wordPron;
	private TextView wordSelf;
	private TextView wordExample;
	private ImageView wordSpeaker;
	private Button formerVoaword;
	private Button latterVoaword;
	private Button backTolist;
	private ImageView wordCollect;
	private View wordDetail;
	private SimpleAdapter wordsAdapter;
	private View root;
	private MediaPlayer voiceMediaPlayer;

	/**
	 * Network callbacks post codes here so that view and toast work runs on this handler's looper
	 * thread. Code 5 builds the views once exam words arrive, 6 and 7 report the collect result,
	 * and 8 redraws after a dictionary reply.
	 */
	private Handler handler =new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 5:
				// root is still null when refresh fetched words before any view existed; the words
				// are saved anyway, so onCreateView later finds them in the store.
				if (root!=null) {
					initView(root);
				}
				break;
			case 6:
				CustomToast.showToast(mContext, "添加生词成功", 1000);
				break;
			case 7:
				CustomToast.showToast(mContext, "添加生词失败...请重试", 1000);
				break;
			case 8:
				// Redraws whichever word is current when the message arrives, which may not be the
				// word that was looked up.
				showVoaWordById(currVoaWord);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		// The player is made once per attach and freed in onDetach; onPrepared starts it, so each
		// prepareAsync call plays when ready without blocking the click.
		mContext = activity;
		voaid =VoaDataManager.getInstance().voaTemp.voaid;
		voiceMediaPlayer = new MediaPlayer();
		voiceMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		vwop = new VoaWordOp();
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is not attached here; the fragment's container adds the returned root.
		root = inflater.inflate(R.layout.voawords, container,
				false);
		// A null result is handled as nothing stored for this voaid, which triggers the network
		// fetch.
		currVoaWords = vwop.findDataByVoaid(voaid+"");
		if (currVoaWords==null) {
			getExamData();
		}else {
			initView(root);
		}
		return root;
	}
	
	/**
	 * May run several times (onCreateView, message 5, refresh); each run builds a new adapter and
	 * replaces every listener, so handlers never pile up.
	 */
	private void initView(View root){
		wordsListView = (ListView) root.findViewById(R.id.wordslist);
		wordSelf = (TextView) root.findViewById(R.id.word_self);
		wordDef = (TextView) root.findViewById(R.id.word_def);
		wordPron = (TextView) root.findViewById(R.id.word_pron);
		wordExample = (TextView) root.findViewById(R.id.word_example);
		wordSpeaker = (ImageView) root.findViewById(R.id.word_speak);
		wordCollect = (ImageView) root.findViewById(R.id.word_collect);
		backTolist = (Button) root.findViewById(R.id.back_tolist);
		formerVoaword = (Button) root.findViewById(R.id.former_voaword);
		latterVoaword = (Button) root.findViewById(R.id.next_voaword);
		wordDetail = root.findViewById(R.id.word_detail);
		List<Map<String, String>> liMaps = new ArrayList<Map<String, String>>();
		// Views are looked up first, so the fields are set even when there is no list to show; no
		// adapter or listeners are attached then.
		if (currVoaWords==null) {
			return;
		}
		// Row i shows word i, so a clicked position is also the index into currVoaWords that the
		// click handler stores.
		for (int i = 0; i < currVoaWords.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("word", currVoaWords.get(i).word);
			liMaps.add(map);
		}
		wordsAdapter = new SimpleAdapter(mContext, liMaps,
				R.layout.listitem_voaword, new String[]{"word"}, new int[]{R.id.voaword_text});
		wordsListView.setAdapter(wordsAdapter);
		wordsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				wordsListView.setVisibility(View.GONE);
				wordDetail.setVisibility(View.VISIBLE);
				currVoaWord = position;
				showVoaWordById(currVoaWord);
			}
		});
		wordSpeaker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a null audio is skipped here. reset puts the player back to idle, which
				// setDataSource needs, even while another clip plays.
				if (currVoaWords.get(currVoaWord).audio!=null) {
					try {
						voiceMediaPlayer.reset();
						voiceMediaPlayer.setDataSource(currVoaWords.get(currVoaWord).audio);
						voiceMediaPlayer.prepareAsync();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		wordCollect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomToast.showToast(mContext, "正在添加", 1000);
				// The word and its label are taken now, so a move before the reply saves this word.
				final VoaWord collected = currVoaWords.get(currVoaWord);
				// The label text is stored, brackets included, such as "[ pron ]", or an empty
				// string when the word has not been looked up.
				final String pron = wordPron.getText().toString();
				try {
					// The word is URL-encoded as UTF-8, so "ice cream" is sent as "ice+cream".
					WordUpdateRequest request=	new WordUpdateRequest(
								AccountManager.getInstance().userId, "insert",
								URLEncoder.encode(collected.word,"UTF-8"),
								new RequestCallBack() {
									@Override
									public void requestResult(Request result) {
										WordUpdateRequest rs = (WordUpdateRequest) result;
										// The word is written to the local word store only after
										// the server reports success.
										if (rs.isUpdateWordSuccess()) {
											WordOp wo =new WordOp();
											Word word=new Word();
											word.userid =AccountManager.getInstance().userId;
											word.audioUrl = collected.audio;
											word.def = collected.def;
											word.key = collected.word;
											word.pron = pron;
											wo.saveData(word);
											handler.obtainMessage(6).sendToTarget();
										} else {
											handler.obtainMessage(7).sendToTarget();
										}
									}
								});
					CrashApplication.getInstance().getQueue().add(request);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		backTolist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wordsListView.setVisibility(View.VISIBLE);
				wordDetail.setVisibility(View.GONE);
			}
		});
		formerVoaword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index stays in range: at 0 a toast is shown and nothing moves. With a single
				// word, both buttons stop at once.
				if (currVoaWord==0) {
					CustomToast.showToast(mContext, "已是第一个单词", 1000);
				} else {
					currVoaWord--;
					showVoaWordById(currVoaWord);
				}
			}
		});
		latterVoaword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currVoaWord==currVoaWords.size()-1) {
					CustomToast.showToast(mContext, "已是最后一个单词", 1000);
				} else {
					currVoaWord++;
					showVoaWordById(currVoaWord);
				}
			}
		});
	}
	
	/**
	 * order must be a valid index into currVoaWords. When word or def is null, the earlier text
	 * stays, while pron and example are cleared.
	 */
	private final void showVoaWordById(final int order){
		final VoaWord voaWord = currVoaWords.get(order);
		// A word with no pronunciation is treated as not yet looked up: the dictionary is queried,
		// and the reply writes audio, pron and example back into the list and the database before
		// message 8 redraws it. A reply always sets pron, so a word without audio is asked once.
		if (voaWord.pron == null) {
			wordPron.setVisibility(View.INVISIBLE);
			try {
				// The reply is stored on the word looked up, even when another is shown by then.
				DictRequest request = new DictRequest(URLEncoder.encode(voaWord.word, "UTF-8"),new RequestCallBack() {
					@Override
					public void requestResult(Request result) {
						DictRequest rs = (DictRequest) result;
						if (rs.isWordRequested()) {
							voaWord.audio = rs.word.audioUrl;
							voaWord.pron = rs.word.pron;
							voaWord.example = rs.word.examples;
							vwop.updateData(voaWord);
							handler.obtainMessage(8).sendToTarget();
						}
					}
				});
				CrashApplication.getInstance().getQueue().add(request);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			wordPron.setVisibility(View.VISIBLE);
			// A looked-up word may have no audio; one that has it plays as soon as it is shown.
			if (voaWord.audio!=null && !voaWord.audio.equals("")) {
				try {
					voiceMediaPlayer.reset();
					voiceMediaPlayer.setDataSource(voaWord.audio);
					voiceMediaPlayer.prepareAsync();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (voaWord.pron != null) {
			wordPron.setText("[ " + voaWord.pron + " ]");
		} else {
			wordPron.setText("");
		}
		if (voaWord.word != null) {
			wordSelf.setText(voaWord.word);
		}
		if (voaWord.def != null) {
			wordDef.setText(voaWord.def);
		}
		if (voaWord.example != null) {
			wordExample.setText(Html.fromHtml(voaWord.example));
		} else {
			wordExample.setText(Html.fromHtml(""));
		}
		// The end buttons get a dimmed background at the limits: with 3 words, order 0 dims
		// former, order 2 dims latter, and order 1 dims neither.
		if (order == 0) {
			formerVoaword.setBackgroundResource(R.drawable.former_question_none);
		} else {
			formerVoaword.setBackgroundResource(R.drawable.former_question);
		}
		if (order == currVoaWords.size() - 1) {
			latterVoaword.setBackgroundResource(R.drawable.next_question_none);
		} else {
			latterVoaword.setBackgroundResource(R.drawable.next_question);
		}
	}
	
	/**
	 * Fetches the article's word list. An empty reply returns without saving or posting, so the
	 * list stays unbuilt until a later refresh asks again.
	 */
	private final void getExamData() {
		VoaExamRequest request = new VoaExamRequest(voaid+"",
				new RequestCallBack() {
					@Override
					public void requestResult(Request result) {
						VoaExamRequest rs = (VoaExamRequest) result;
						if (rs.voaWords.size() <= 0) {
							return;
						}
						for (VoaWord voaWord : rs.voaWords) {
							// Each word gets the voaid as a string, so findDataByVoaid can find
							// them on later loads.
							voaWord.voaid=voaid+"";
						}
						vwop.saveData(rs.voaWords);
						// The list is set before message 5 is posted, so initView sees the new
						// words.
						currVoaWords=rs.voaWords;
						handler.obtainMessage(5).sendToTarget();
					}
				});
		CrashApplication.getInstance().getQueue().add(request);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the player made in onAttach; a released player can't be reused, so a new
		// attach makes a new one.
		voiceMediaPlayer.release();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing begins here and ends in onPause under the same TAG, so each visible period
		// is counted once.
		MobclickAgent.onPageStart(TAG);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void refresh() {
		voaid = VoaDataManager.getInstance().voaTemp.voaid;
		if (vwop==null) {
			vwop=new VoaWordOp();
		}
		currVoaWords = vwop.findDataByVoaid(voaid+"");
		if (currVoaWords==null) {
			getExamData();
		}else {
			if (root!=null) {
				initView(root);
			}
		}
	}
}
