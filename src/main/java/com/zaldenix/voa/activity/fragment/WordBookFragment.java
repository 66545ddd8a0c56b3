/*
 * Lists the current user's saved words from the local word table and rebuilds the list after each
 * change. words keeps the same order as the adapter rows, so a row position indexes it directly on
 * tap and on long press. A removal deletes the local row, queues a delete request to the server,
 * then reloads from the table.
 */
package com.zaldenix.voa.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaldenix.discoverlib.WordContent;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.sqlite.mode.Word;
import com.zaldenix.voa.activity.sqlite.op.WordOp;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.protocol.WordUpdateRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * The user's word book: each word with its definition. A tap opens the word's entry; a long press
 * removes it from the book here and on the server.
 */
public class WordBookFragment extends ListFragment implements AdapterView.OnItemLongClickListener {
	/**
	 * Replaced on each showWords together with the adapter, so positions always line up.
	 */
	private List<Word> words;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText(getString(R.string.wordbook_empty));
		getListView().setOnItemLongClickListener(this);
		showWords();
	}

	private void showWords() {
		words = new WordOp().findDataByUser(AccountManager.getInstance().userId);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1);
		for (Word word : words) {
			// Row text: key, two spaces, pronunciation, then the definition on its own line.
			adapter.add(word.key + "  " + word.pron + "\n" + word.def);
		}
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		startActivity(new Intent(getActivity(), WordContent.class).putExtra("word", words.get(position).key));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Word word = words.get(position);
		// The local row goes first, so the reload at the end no longer shows the word, whatever
		// the server later answers.
		new WordOp().deleteData(word.userid, word.key);
		try {
			CrashApplication.getInstance().getQueue().add(new WordUpdateRequest(word.userid, "delete",
					URLEncoder.encode(word.key, "UTF-8"), null));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CustomToast.showToast(getActivity(), getString(R.string.wordbook_removed, word.key), 1000);
		showWords();
		// Returning true consumes the long press, so no tap follows it.
		return true;
	}
}
