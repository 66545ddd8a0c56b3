/*
 * Shows the title, description text and picture of the article currently held by VoaDataManager,
 * and reports page start and end to the Umeng analytics agent on resume and pause. The views are
 * found and filled once in onCreateView. A flag set there and cleared in onDestroyView lets
 * refresh refill them from the manager's current article only while they exist, so a refresh with
 * no view does nothing.
 */
package com.zaldenix.voa.activity.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.sqlite.mode.Voa;
import com.zaldenix.voa.manager.VoaDataManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class StudyInfoFragment extends StudyBaseFragment {
	private static final String TAG = StudyInfoFragment.class.getSimpleName();
	private View root;

	private ImageView photoImage;
	private TextView title;
	private TextView description;
	/**
	 * True from initView until onDestroyView; refresh checks it so it never writes to views that
	 * are gone or not yet looked up.
	 */
	private boolean isViewEstablished = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.e(TAG, "onCreateView");
		root = inflater.inflate(R.layout.info, container, false);
		initView();

		return root;
	}

	private void initView() {
		title = (TextView)root.findViewById(R.id.info_filetitle);
		photoImage = (ImageView)root.findViewById(R.id.info_filephoto);
		description = (TextView)root.findViewById(R.id.info_abstract);

		isViewEstablished = true;
		fillViewContent(VoaDataManager.getInstance().voaTemp);
	}

	/**
	 * Dereferences voa, so the manager must hold an article. The Universal Image Loader fills
	 * photoImage from voa.pic after this returns.
	 */
	private void fillViewContent(Voa voa) {
		title.setText(voa.title_cn);
		description.setText(voa.desccn);
		ImageLoader.getInstance().displayImage(voa.pic, photoImage);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isViewEstablished = false;
	}

	@Override
	public void refresh() {
		Log.i(TAG, "run refresh()");
		if (isViewEstablished) {
			fillViewContent(VoaDataManager.getInstance().voaTemp);
		}
	}
}
