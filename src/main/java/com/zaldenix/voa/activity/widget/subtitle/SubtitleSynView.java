/*
 * Lays out one TextView per subtitle sentence in a vertical list inside the scroll view and marks
 * the sentence being played. setSubtitleSum rebuilds the rows, updateSubtitleView refills their
 * text, and snyParagraph moves the highlight. The field highlighted records the highlight as a
 * 0-based row index, or -1 for none. Each row's touch listener stores the last touch point, so a
 * long press can turn it into a text offset and pick out the word with wordAt.
 */
package com.zaldenix.voa.activity.widget.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldenix.discoverlib.subtitle.Subtitle;
import com.zaldenix.resource.R;

/**
 * The article's sentences, the one being played highlighted (and scrolled to when syncho is set).
 * Tapping a sentence hands its 0-based index to the callback; a long press hands it the word
 * under the finger.
 */
public class SubtitleSynView extends ScrollView {
	/**
	 * When false, the highlight still moves but the view is not scrolled to it.
	 */
	public boolean syncho = true;
	private final LinearLayout lines;
	private SubtitleSum subtitleSum;
	private TextPageSelectTextCallBack tpstcb;
	private int highlighted = -1;
	/**
	 * Last touch point inside a row, in that row's own coordinates; the long-click handler reads
	 * it.
	 */
	private float touchX, touchY;

	public SubtitleSynView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lines = new LinearLayout(context);
		lines.setOrientation(LinearLayout.VERTICAL);
		addView(lines);
	}

	public void setTpstcb(TextPageSelectTextCallBack tpstcb) {
		this.tpstcb = tpstcb;
	}

	public void setSubtitleSum(SubtitleSum subtitleSum) {
		this.subtitleSum = subtitleSum;
		highlighted = -1;
		lines.removeAllViews();
		if (subtitleSum == null) {
			return;
		}
		for (int i = 0; i < subtitleSum.subtitles.size(); i++) {
			lines.addView(newLine(i));
		}
		updateSubtitleView();
	}

	/** Shows the subtitles' current contents, as changeLanguage left them. */
	public void updateSubtitleView() {
		// Assumes the subtitles list has at least as many entries as there are rows, which
		// setSubtitleSum makes true when it builds one row per entry.
		for (int i = 0; subtitleSum != null && i < lines.getChildCount(); i++) {
			Subtitle subtitle = subtitleSum.subtitles.get(i);
			((TextView) lines.getChildAt(i)).setText(subtitle.content);
		}
	}

	/** Highlights the paragraph-th sentence (1-based). */
	public void snyParagraph(int paragraph) {
		int index = paragraph - 1;
		// Paragraph 0 (before the first sentence) or a number past the end changes nothing and
		// keeps any current highlight. The row already highlighted is not scrolled to again.
		if (index < 0 || index >= lines.getChildCount() || index == highlighted) {
			return;
		}
		unsnyParagraph();
		highlighted = index;
		final TextView line = (TextView) lines.getChildAt(index);
		line.setTextColor(getResources().getColor(R.color.subtitle_current));
		if (syncho) {
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(0, line.getTop());
				}
			});
		}
	}

	/** Takes the highlight off. */
	public void unsnyParagraph() {
		if (highlighted >= 0 && highlighted < lines.getChildCount()) {
			((TextView) lines.getChildAt(highlighted)).setTextColor(
					getResources().getColor(R.color.text_dark));
		}
		highlighted = -1;
	}

	private TextView newLine(final int index) {
		final TextView line = new TextView(getContext());
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		line.setPadding(pad, pad, pad, pad);
		line.setTextSize(16);
		line.setTextColor(getResources().getColor(R.color.text_dark));
		line.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchX = event.getX();
				touchY = event.getY();
				// Returning false leaves the event to the row, so its click and long-click still
				// fire.
				return false;
			}
		});
		line.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tpstcb != null) {
					tpstcb.selectParagraph(index);
				}
			}
		});
		line.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (tpstcb != null) {
					tpstcb.selectTextEvent(wordAt(line.getText(), line.getOffsetForPosition(touchX, touchY)));
				}
				return true;
			}
		});
		return line;
	}

	/** The English word around the offset, or the one character there when it is no letter. */
	static String wordAt(CharSequence text, int offset) {
		if (offset < 0 || offset >= text.length()) {
			return "";
		}
		int start = offset, end = offset;
		// Only ASCII letters count, so Chinese characters never join a word. For "Hello world" at
		// offset 7, start walks back to 6 and end forward to 11, giving "world". At offset 5, the
		// space, start walks back to 0 and end stays at 5, giving "Hello".
		while (start > 0 && Character.isLetter(text.charAt(start - 1)) && text.charAt(start - 1) < 128) {
			start--;
		}
		while (end < text.length() && Character.isLetter(text.charAt(end)) && text.charAt(end) < 128) {
			end++;
		}
		return start == end ? text.subSequence(offset, offset + 1).toString()
				: text.subSequence(start, end).toString();
	}
}
