package com.zaldenix.voa.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zaldenix.discoverlib.widget.WordCard;

/**
 * A dialog holding the library's word card: it looks the word up, plays it and adds it to the
 * word book. It closes when the card does.
 */
public class WordDialog extends Dialog {
	private final WordCard wordCard;

	public WordDialog(Context context, int theme) {
		super(context, theme);
		wordCard = new WordCard(context) {
			@Override
			protected void onVisibilityChanged(View changedView, int visibility) {
				super.onVisibilityChanged(changedView, visibility);
				if (changedView == this && visibility == View.GONE) {
					dismiss();
				}
			}
		};
		setContentView(wordCard);
	}

	public void searchWord(String word) {
		wordCard.setVisibility(View.VISIBLE);
		wordCard.searchWord(word);
	}
}
