/*
 * Shows article cards from mList, which the caller can extend or replace, and keeps each card's
 * collect star in step with VoaDataManager. Every change path (addList, replaceList,
 * updateCollectState) ends in the overridden notifyDataSetChanged. That method tells the optional
 * OnDataSetChangeListener before the list view redraws. As an IObserver, the adapter receives
 * collect changes by voaid and applies them to the matching cards.
 */
package com.zaldenix.voa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.sqlite.mode.Voa;
import com.zaldenix.voa.adapter.listener.IObserver;
import com.zaldenix.voa.adapter.listener.OnDataSetChangeListener;
import com.zaldenix.voa.adapter.viewholder.ViewHolder;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.VoaDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Article cards: picture, title, Chinese title, date and a collect star. Read articles have grey
 * titles; in delete mode the marked ones are highlighted.
 */
public class NewCardListAdapter extends BaseAdapter implements IObserver {
	private final Context mContext;
	/**
	 * Protected so the search-result subclass can clear it. With the two-argument constructor it
	 * is the caller's own list, which addList then changes.
	 */
	protected List<Voa> mList;
	private OnDataSetChangeListener onDataSetChangeListener;
	private final DisplayImageOptions mOptions;
	/**
	 * Read in getView: a row is marked only while this is true and the article's isDelete is set.
	 */
	public boolean modeDelete = false;

	public NewCardListAdapter(Context context) {
		this(context, new ArrayList<Voa>());
	}

	public NewCardListAdapter(Context context, List<Voa> list) {
		mContext = context;
		mList = list;
		// RGB_565 stores two bytes per pixel instead of four, halving bitmap memory for the card
		// pictures.
		mOptions = CrashApplication.getInstance().getDefaultDisplayImageOptionsBuilder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.nearby_no_icon).build();
	}

	public void setOnDataSetChangeListener(OnDataSetChangeListener listener) {
		onDataSetChangeListener = listener;
	}

	public void addList(List<Voa> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void replaceList(List<Voa> list) {
		// The new list is kept by reference, and later addList calls append to it.
		mList = list;
		notifyDataSetChanged();
	}

	public Voa getFirstItem() {
		return mList.isEmpty() ? null : mList.get(0);
	}

	public Voa getLastItem() {
		return mList.isEmpty() ? null : mList.get(mList.size() - 1);
	}

	@Override
	public void notifyDataSetChanged() {
		// The listener is told before the list views rebind.
		if (onDataSetChangeListener != null) {
			onDataSetChangeListener.onDataSetChanged();
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_newcard, parent, false);
		}
		final Voa voa = mList.get(position);
		TextView title = ViewHolder.get(convertView, R.id.card_title);
		title.setText(voa.title);
		title.setTextColor(mContext.getResources().getColor(
				voa.isRead != 0 ? R.color.text_read : R.color.text_dark));
		((TextView) ViewHolder.get(convertView, R.id.card_title_cn)).setText(voa.title_cn);
		((TextView) ViewHolder.get(convertView, R.id.card_time)).setText(voa.creattime);
		ImageLoader.getInstance().displayImage(voa.pic,
				(ImageView) ViewHolder.get(convertView, R.id.card_pic), mOptions);
		final ImageView collect = ViewHolder.get(convertView, R.id.card_collect);
		collect.setImageResource(voa.favourite ? R.drawable.collected : R.drawable.uncollected);
		collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The star is redrawn from voa.favourite after the manager call, so it shows
				// whatever state the manager left on the object.
				VoaDataManager.getInstance().changeCollectState(voa, !voa.favourite);
				collect.setImageResource(voa.favourite ? R.drawable.collected : R.drawable.uncollected);
			}
		});
		// Recycled rows must be reset to transparent as well, or a marked row's colour would carry
		// over to an unmarked article.
		convertView.setBackgroundResource(modeDelete && voa.isDelete ? R.color.row_marked
				: android.R.color.transparent);
		return convertView;
	}

	/** Called with the voaid of the article whose collected state changed. */
	@Override
	public void updateCollectState(int voaid, boolean iscollected) {
		for (Voa voa : mList) {
			// Every card with that voaid is updated, duplicates included, and then all rows are
			// rebound.
			if (voa.voaid == voaid) {
				voa.favourite = iscollected;
			}
		}
		notifyDataSetChanged();
	}
}
