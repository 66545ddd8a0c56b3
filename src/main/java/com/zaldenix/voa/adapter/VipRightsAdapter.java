package com.zaldenix.voa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldenix.resource.R;

/**
 * The VIP rights, one cell each.
 */
public class VipRightsAdapter extends BaseAdapter {
	private final Context mContext;
	private final String[] rights;

	public VipRightsAdapter(Context context) {
		mContext = context;
		rights = context.getResources().getStringArray(R.array.vip_rights);
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vip_right, parent, false);
		}
		((TextView) convertView).setText(rights[position]);
		return convertView;
	}
}
