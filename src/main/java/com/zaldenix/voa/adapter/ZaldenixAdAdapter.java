/*
 * Wraps a NewCardListAdapter and shows ad rows at chosen positions of the combined list. Requested
 * positions are filtered against the wrapped adapter's count, and each one kept becomes an ad slot
 * in combined indices. initMap then maps every other combined index to a source index. The
 * constructor registers this adapter as the source's data-change listener, so the map is rebuilt
 * whenever the source changes. Ad rows take their text, image path and target link from fields on
 * the application instance.
 */
package com.zaldenix.voa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.mode.Voa;
import com.zaldenix.voa.adapter.listener.OnDataSetChangeListener;
import com.zaldenix.voa.adapter.viewholder.ViewHolder;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ZaldenixAdAdapter extends BaseAdapter implements
		OnDataSetChangeListener {

	private static final String TAG = ZaldenixAdAdapter.class.getSimpleName();

	/**
	 * Ad slots as combined-list indices, rebuilt by initMap from originalPos.
	 */
	private Set<Integer> actualPos;
	private List<Integer> originalPos;

	// map里面映射每个View的真实位置
	private SparseArray<Integer> mPositionMap;
	// 原adapter的条目数
	private int orginalCount;
	// adapter加上广告后的条目数
	private int totalCount;
	private Context mContext;
	private LayoutInflater mInfalter;
	private NewCardListAdapter mOriginalAdapter;
	private DisplayImageOptions mOptions;

	public ZaldenixAdAdapter(Context context, NewCardListAdapter nla,
			List<Integer> pos) {
		mContext = context;
		mInfalter = LayoutInflater.from(mContext);
		mOriginalAdapter = nla;
		// Kept so initMap can filter the requested positions again against each new source count.
		originalPos = pos;
		mPositionMap = new SparseArray<Integer>();
		initMap();
		nla.setOnDataSetChangeListener(this);
		// For app ids other than these two, images get rounded corners of radius 15 and a loading
		// placeholder; for these two, a zero-length fade and no placeholder.
		if (!Constant.getAppid().equals("215")
				&& !Constant.getAppid().equals("221")) {
			mOptions = CrashApplication
					.getInstance()
					.getDefaultDisplayImageOptionsBuilder()
					.displayer(new RoundedBitmapDisplayer(15))
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.drawable.nearby_no_icon).build();
		} else {
			mOptions = CrashApplication.getInstance()
					.getDefaultDisplayImageOptionsBuilder()
					.displayer(new FadeInBitmapDisplayer(0))
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}

	private Set<Integer> generateLegalPosition(int orginalCount,
			List<Integer> pos) {
		Set<Integer> legalAd = new HashSet<Integer>();
		Iterator<Integer> it = pos.iterator();
		while (it.hasNext()) {
			int p = it.next();
			// A position must fall below the source count, not the combined count; out-of-range
			// values are dropped, and duplicates collapse in the set.
			if (p < orginalCount && p >= 0) {
				legalAd.add(p);
			}
		}
		return legalAd;
	}

	/**
	 * Example: source count 4 and pos [1,3,7] give slots {1,3} (7 dropped) and totalCount 6;
	 * combined 0,2,4,5 map to source 0,1,2,3.
	 */
	private void initMap() {
		orginalCount = mOriginalAdapter.getCount();
		actualPos = generateLegalPosition(orginalCount, originalPos);
		totalCount = orginalCount + actualPos.size();
		// Cleared because initMap reruns on data changes, and entries from a longer earlier list
		// would otherwise stay behind.
		mPositionMap.clear();
		int i = 0;
		int j = 0;
		// Stops once every source row is placed; ad slots only advance i.
		while (i < totalCount && j < orginalCount) {
			if (getItemViewType(i) == 0) {
				mPositionMap.put(i, j);
				j++;
				i++;
			} else {
				i++;
			}
		}
	}

	@Override
	public int getCount() {
		return totalCount;
	}

	@Override
	public Object getItem(int position) {
		int type = getItemViewType(position);
		Object item = null;
		switch (type) {
		case 0:
			// Translates the combined index back so the wrapped adapter sees its own position.
			item = mOriginalAdapter.getItem(mPositionMap.get(position));
			break;
		case 1:
			// Ad rows have no data item, so a new empty Voa is returned on each call.
			item = new Voa();
			break;
		default:
			break;
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the list recycle ad rows only into ad rows, so a non-null convertView in
		// case 1 is always a native_ad_row view.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return actualPos.contains(position) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			// The recycled view is passed through unchanged for the wrapped adapter to reuse.
			view = mOriginalAdapter.getView(mPositionMap.get(position),
					convertView, parent);
			break;
		case 1:
			if (convertView == null) {
				convertView = mInfalter.inflate(R.layout.native_ad_row, null);
			}
			View body = ViewHolder.get(convertView, R.id.ad_whole_body);
			TextView ad_title = ViewHolder.get(convertView, R.id.native_title);
			ImageView ad_pic = ViewHolder.get(convertView,
					R.id.native_main_image);
			// Every ad row shows the same shared application fields.
			ad_title.setText(CrashApplication.getInstance().description);
			String url = "http://ads.example/dev/"
					+ CrashApplication.getInstance().picUrl;
			ImageLoader.getInstance().displayImage(url, ad_pic, mOptions);
			body.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到浏览器查看
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(CrashApplication.getInstance().url);
					intent.setData(uri);
					// Without a handling activity, startActivity would throw, so the click does
					// nothing.
					if (intent.resolveActivity(mContext.getPackageManager()) != null) {
						mContext.startActivity(intent);
					}
				}
			});
			view = convertView;
			break;
		}
		return view;
	}

	@Override
	public void onDataSetChanged() {
		// Rebuilds the position map whenever the wrapped adapter reports a data change, keeping
		// totalCount in step with the source count, and tells the list that shows this adapter.
		initMap();
		notifyDataSetChanged();
	}
}
