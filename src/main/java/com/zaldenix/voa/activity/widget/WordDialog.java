package com.zaldenix.voa.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaldenix.discoverlib.R;
import com.zaldenix.discoverlib.manager.Account;
import com.zaldenix.discoverlib.widget.WordCard;
import com.zaldenix.voa.activity.sqlite.mode.Word;
import com.zaldenix.voa.activity.sqlite.op.WordOp;

/**
 * A dialog holding the library's word card: it looks the word up, plays it and adds it to the
 * word book, on the server and in the local one. It closes when the card does.
 */
public class WordDialog extends Dialog {
	private final WordCard wordCard;

	public WordDialog(Context context, int theme) {
		super(context, theme);
		wordCard = new WordCard(context) {
			@Override
			protected void onVisibilityChanged(View changedView, int visibility) {
				super.onVisibilityChanged(changedView, visibility);
				// The card is also called when an ancestor changes visibility, so only the card's
				// own GONE closes the dialog.
				if (changedView == this && visibility == View.GONE) {
					dismiss();
				}
			}

			@Override
			public void addNetwordWord(String wordTemp) {
				// The server add comes first. The local entry then takes its definition from
				// whatever the card's word_def text shows at that moment.
				super.addNetwordWord(wordTemp);
				Word word = new Word();
				word.userid = Account.uid;
				word.key = wordTemp;
				word.def = ((TextView) findViewById(R.id.word_def)).getText().toString();
				new WordOp().saveData(word);
			}
		};
		setContentView(wordCard);
	}

	public void searchWord(String word) {
		// The card hides itself to close, so it has to be shown again before each search.
		wordCard.setVisibility(View.VISIBLE);
		wordCard.searchWord(word);
	}
}
