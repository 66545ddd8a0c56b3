/*
 * Pairs each string of the vip_rights array with the icon at the same index in ICONS and shows
 * both in one TextView, with the icon above the text.
 */
package com.zaldenix.voa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldenix.resource.R;

/**
 * The VIP rights, one cell each with its picture.
 */
public class VipRightsAdapter extends BaseAdapter {
	private final Context mContext;
	private final String[] rights;
	/** the rights' pictures, in the order of the rights */
	private static final int[] ICONS = { R.drawable.vip_ad, R.drawable.vip_context, R.drawable.vip_speak,
			R.drawable.vip_word, R.drawable.vip_download, R.drawable.vip_award };

	public VipRightsAdapter(Context context) {
		mContext = context;
		rights = context.getResources().getStringArray(R.array.vip_rights);
	}

	@Override
	public int getCount() {
		// The count comes from the strings, so the array may hold at most six entries, one per
		// icon, or ICONS[position] throws.
		return rights.length;
	}

	@Override
	public Object getItem(int position) {
		return rights[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflated row must itself be a TextView, because getView casts the whole row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vip_right, parent, false);
		}
		((TextView) convertView).setText(rights[position]);
		((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(0, ICONS[position], 0, 0);
		return convertView;
	}
}
