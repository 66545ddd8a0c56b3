package com.zaldenix.voa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldenix.resource.R;

import java.util.List;

/**
 * The answers of a test, one cell a question. In mode 1 (the user's answers) each cell is coloured
 * by its result, 1 right and 0 wrong; in mode 2 (the right answers) the cells are plain.
 */
public class AnswerAdapter extends BaseAdapter {
	public static final int MODE_USER = 1;
	public static final int MODE_RIGHT = 2;
	private final Context mContext;
	private final List<String> answers;
	/**
	 * results is read only in MODE_USER. It then needs a non-null entry for every answer, since
	 * the Integer is unboxed.
	 */
	private final List<Integer> results;
	private final int mode;

	public AnswerAdapter(Context context, List<String> answers, List<Integer> results, int mode) {
		mContext = context;
		this.answers = answers;
		this.results = results;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return answers.size();
	}

	@Override
	public Object getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The listitem_answer root must be a TextView.
		TextView cell = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.listitem_answer, parent, false));
		String answer = answers.get(position);
		// Cells are numbered from 1. A null answer shows as "3. ".
		cell.setText((position + 1) + ". " + (answer == null ? "" : answer));
		// Any result other than 1 is coloured as wrong.
		cell.setBackgroundResource(mode != MODE_USER ? R.color.answer_plain
				: results.get(position) == 1 ? R.color.answer_right : R.color.answer_wrong);
		return cell;
	}
}
