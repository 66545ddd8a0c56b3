/*
 * Binds each VoaWord to a row of three TextViews found through ViewHolder. It reads the caller's
 * list on every call, so changes to that list show after notifyDataSetChanged.
 */
package com.zaldenix.voa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.sqlite.mode.VoaWord;
import com.zaldenix.voa.adapter.viewholder.ViewHolder;

import java.util.List;

/**
 * The article's words with their pronunciation and meaning, over the caller's own list.
 */
public class BBCWordListAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<VoaWord> words;

	public BBCWordListAdapter(Context context, List<VoaWord> words) {
		mContext = context;
		this.words = words;
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public Object getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is none to recycle; on reuse, the ViewHolder tag
		// spares the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_bbcword, parent, false);
		}
		// A null pronunciation shows as empty text, and any other is wrapped in square brackets,
		// so "abc" shows as "[abc]".
		VoaWord word = words.get(position);
		((TextView) ViewHolder.get(convertView, R.id.bbcword_word)).setText(word.word);
		((TextView) ViewHolder.get(convertView, R.id.bbcword_pron)).setText(
				word.pron == null ? "" : "[" + word.pron + "]");
		((TextView) ViewHolder.get(convertView, R.id.bbcword_def)).setText(word.def);
		return convertView;
	}
}
