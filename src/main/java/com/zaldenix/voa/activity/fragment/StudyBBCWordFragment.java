/*
 * Shows the words for the current VOA item in a list. When the view is created, an adapter is
 * bound to a shared word list and message 0 is posted to the handler. Case 0 reads words stored
 * under the item's voaid; if there are none, message 2 sends a network request instead. Message 1
 * redraws the list, and request results are appended, redrawn and saved.
 */
package com.zaldenix.voa.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.sqlite.mode.VoaWord;
import com.zaldenix.voa.activity.sqlite.op.VoaWordOp;
import com.zaldenix.voa.adapter.BBCWordListAdapter;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.VoaDataManager;
import com.zaldenix.voa.protocol.NewWordRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * VOA学习单词界面
 * 
 */
public class StudyBBCWordFragment extends StudyBaseFragment {

	private Context mContext;
	private View word;
	private BBCWordListAdapter newWordAdapter;
	/**
	 * The adapter holds this same list instance, so added words appear once notifyDataSetChanged
	 * is called.
	 */
	private ArrayList<VoaWord> bbcWords = new ArrayList<VoaWord>();
	private VoaWordOp wordOp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The context is kept for building the adapter in initView, since onAttach runs before
		// onCreateView.
		mContext = activity;
	}

	@Override
	public void refresh() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		word = inflater.inflate(R.layout.bbcwordlist, container, false);
		initData();
		initView(word);
		return word;
	}

	private void initData() {
	}

	private void initView(View word) {
		ListView newWord = (ListView) word.findViewById(R.id.list_newword);
		newWordAdapter = new BBCWordListAdapter(mContext, bbcWords);
		wordOp = new VoaWordOp();
		// Empties the list, so a recreated view on the same fragment instance does not show the
		// words twice.
		bbcWords.removeAll(bbcWords);
		newWord.setAdapter(newWordAdapter);

		// The load is queued to the handler and runs on a later pass of its looper, not inside
		// onCreateView.
		newWordHandler.sendEmptyMessage(0);
	}

	Handler newWordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 根据Voaid检索新概念或者Bbc单词
				List<VoaWord> bbcWordsTemp = new ArrayList<VoaWord>();
				bbcWordsTemp = wordOp.findDataByVoaid(VoaDataManager.getInstance().voaTemp.voaid + "");
				// A null and an empty result are both treated as not stored locally.
				if (bbcWordsTemp == null || bbcWordsTemp.size() == 0) {
					// 请求数据
					newWordHandler.sendEmptyMessage(2);
				} else {
					bbcWords.addAll(bbcWordsTemp);
					newWordHandler.sendEmptyMessage(1);
				}
				break;
			case 1:
				newWordAdapter.notifyDataSetChanged();
				break;
			case 2:
				NewWordRequest request = new NewWordRequest(VoaDataManager.getInstance().voaTemp.voaid + "", new RequestCallBack() {

					@Override
					public void requestResult(Request result) {
						NewWordRequest newWordResponse = (NewWordRequest) result;
						bbcWords.addAll(newWordResponse.bbcWords);
						if (bbcWords != null) {
							newWordHandler.sendEmptyMessage(1);
							// Stores the whole list, which at this point holds the words just
							// received.
							wordOp.saveData(bbcWords);
						}
					}

				});
				// The request starts only after it is added to the shared queue.
				CrashApplication.getInstance().getQueue().add(request);
				break;
			}
		}
	};
}
