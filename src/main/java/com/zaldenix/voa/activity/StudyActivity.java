/*
 * Hosts the study pages of VoaDataManager.voaTemp in a swipeable pager that is kept in step with
 * action-bar tabs. The pages list is the single source for both the pager adapter and
 * onDataRefresh. The adapter swaps in the fragments the fragment manager hands back, so a refresh
 * reaches the fragments actually on screen. Loading the article's sentences is asked of
 * VoaDataManager, whose callback calls onDataRefresh. A headset-plug receiver is registered for
 * the activity's lifetime and released in onDestroy.
 */
package com.zaldenix.voa.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.fragment.StudyBBCTestFragment;
import com.zaldenix.voa.activity.fragment.StudyBBCWordFragment;
import com.zaldenix.voa.activity.fragment.StudyBaseFragment;
import com.zaldenix.voa.activity.fragment.StudyCommentFragment;
import com.zaldenix.voa.activity.fragment.StudyInfoFragment;
import com.zaldenix.voa.activity.fragment.StudyReadFragment2;
import com.zaldenix.voa.activity.fragment.StudyTestFragment;
import com.zaldenix.voa.activity.fragment.StudyVideoFragment;
import com.zaldenix.voa.activity.fragment.StudyWordFragment;
import com.zaldenix.voa.activity.listener.OnRefreshDataListener;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.share.Share;
import com.zaldenix.voa.activity.sqlite.mode.Voa;
import com.zaldenix.voa.activity.sqlite.mode.VoaDetail;
import com.zaldenix.voa.activity.widget.VideoView;
import com.zaldenix.voa.manager.VoaDataManager;
import com.zaldenix.voa.service.Background;
import com.zaldenix.voa.service.HeadsetPlugReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The study screen of VoaDataManager.voaTemp: its pages side by side under tabs. It loads the
 * article's sentences and refreshes every page when the article changes.
 */
public class StudyActivity extends SherlockFragmentActivity implements OnRefreshDataListener {
	/**
	 * Six pages in tab order: index i is tab i, pager item i and titles[i], so the study_pages
	 * array needs at least six entries.
	 */
	private final List<StudyBaseFragment> pages = new ArrayList<StudyBaseFragment>();
	private HeadsetPlugReceiver headsetPlugReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishing here also leaves headsetPlugReceiver null, which onDestroy checks before
		// unregistering.
		if (VoaDataManager.getInstance().voaTemp == null) {
			finish();
			return;
		}
		if (Background.vv == null) {
			// The shared video view is built on the application context, so it is not tied to this
			// activity instance.
			Background.vv = new VideoView(getApplicationContext());
		}
		VoaDataManager.getInstance().setCurrDetail(VoaDataManager.getInstance().voaTemp,
				new VoaDataManager.DetailCallback() {
					@Override
					public void onDetail(ArrayList<VoaDetail> voaDetails) {
						// If this callback runs before the pages are added below, onDataRefresh
						// loops over an empty list and refreshes nothing.
						onDataRefresh();
					}
				});
		setContentView(R.layout.study);
		// The BBC apps have their own word list and one-question quiz.
		boolean bbc = Constant.getAppid().equals("215") || Constant.getAppid().equals("221");
		pages.addAll(Arrays.asList(new StudyVideoFragment(), new StudyReadFragment2(), new StudyInfoFragment(),
				bbc ? new StudyBBCWordFragment() : new StudyWordFragment(),
				bbc ? new StudyBBCTestFragment() : new StudyTestFragment(), new StudyCommentFragment()));
		final String[] titles = getResources().getStringArray(R.array.study_pages);
		final ViewPager pager = (ViewPager) findViewById(R.id.study_pager);
		// A limit of size - 1 (5 here) keeps every page alive while swiping, so no page loses its
		// state and each can be refreshed.
		pager.setOffscreenPageLimit(pages.size() - 1);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// After a restart the pager hands back the pages it kept.
				Object page = super.instantiateItem(container, position);
				// Replaces the instance made by getItem with the one the fragment manager kept, so
				// refresh calls reach the page actually shown.
				pages.set(position, (StudyBaseFragment) page);
				return page;
			}
		});
		final ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ActionBar.TabListener tabListener = new ActionBar.TabListener() {
			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				// Tab to pager; onPageSelected below goes pager to tab, keeping the two in step.
				pager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}
		};
		for (int i = 0; i < pages.size(); i++) {
			bar.addTab(bar.newTab().setText(titles[i]).setTabListener(tabListener));
		}
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				bar.setSelectedNavigationItem(position);
			}
		});
		headsetPlugReceiver = new HeadsetPlugReceiver();
		registerReceiver(headsetPlugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.id.study_share, 0, R.string.study_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	/** Shares the open article with a picture of the screen. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.study_share) {
			return super.onOptionsItemSelected(item);
		}
		Voa voa = VoaDataManager.getInstance().voaTemp;
		// voaTemp was checked non-null in onCreate, which is the only way to reach the menu.
		new Share(this).prepareMessage(voa.voaid, voa.title, voa.title_cn);
		return true;
	}

	@Override
	public void onDataRefresh() {
		for (StudyBaseFragment page : pages) {
			page.refresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is null when onCreate finished early, so there is nothing to unregister.
		if (headsetPlugReceiver != null) {
			unregisterReceiver(headsetPlugReceiver);
		}
	}
}
