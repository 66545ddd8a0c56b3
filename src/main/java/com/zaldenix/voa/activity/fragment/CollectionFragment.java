/*
 * Lists the user's collected articles and lets the user open, play, download or delete them.
 * onAttach creates the database helpers that initView uses to load collects, which the adapter nla
 * displays; collects is the one list shared by the click handler, the menu actions and delete
 * mode. A click on an item either toggles its delete mark (while isDelStart is true) or stores the
 * article in VoaDataManager and posts to the Handler, which opens StudyActivity. The options menu
 * can start an ActionMode for deletion, toggle list playback of all collects, or queue every
 * collect for audio download.
 */
package com.zaldenix.voa.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zaldenix.multithread.MultiThreadDownloadManager;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.StudyActivity;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.mode.Voa;
import com.zaldenix.voa.activity.sqlite.op.VoaDetailOp;
import com.zaldenix.voa.activity.sqlite.op.VoaOp;
import com.zaldenix.voa.activity.util.ClearBuffer;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.adapter.NewCardListAdapter;
import com.zaldenix.voa.manager.VoaDataManager;
import com.quentindommerc.superlistview.SuperListview;

import java.util.ArrayList;
import java.util.Iterator;

public class CollectionFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener {
	private SuperListview collectListView;
	private NewCardListAdapter nla;
	private Context mContext;
	private VoaOp vop;
	private VoaDetailOp vdop;
	private ArrayList<Voa> collects;
	private boolean isDelStart;
	private ActionMode mode;
	private Voa voa;
	
	@Override
	public void onAttach(Activity activity) {
		// The context and database helpers are set here because onCreateView, which runs later,
		// reads from vop.
		super.onAttach(activity);
		mContext = activity;
		vop = new VoaOp();
		vdop = new VoaDetailOp();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, the fragment's onCreateOptionsMenu is never invoked.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.readhistory, null);
		initView(view);
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(0, 1, 0, "编辑").setIcon(R.drawable.button_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, 2, 0, "播放所有收藏").setIcon(R.drawable.button_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(0, 3, 0, "下载所有收藏").setIcon(R.drawable.button_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		// getItem(1) is the second item added (id 2), and its title follows the current
		// collectPlay flag, so reopening the menu offers the right action.
		if(VoaDataManager.getInstance().collectPlay)
			menu.getItem(1).setTitle("取消列表播放");
		else
			menu.getItem(1).setTitle("播放所有收藏");
	}

	private void initView(View view) {
		collectListView = (SuperListview) view.findViewById(R.id.history_list);
		collectListView.hideProgress();
		// When the query yields null, no adapter or click listener is attached, so nla stays null
		// and the list shows nothing.
		collects = (ArrayList<Voa>) vop.findDataByCollection();
		if (collects != null) {
			nla = new NewCardListAdapter(mContext);
			nla.addList(collects);
			collectListView.setAdapter(nla);
			collectListView.setOnItemClickListener(this);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isDelStart) {
			// In delete mode a click only flips the item's mark, and the adapter redraws to show
			// it.
			if (collects.get(position).isDelete) {
				collects.get(position).isDelete = false;
			} else {
				collects.get(position).isDelete = true;
			}
			nla.notifyDataSetChanged();
		} else {
			voa = collects.get(position);
			VoaDataManager.getInstance().voaTemp = voa;
			// The read time is stamped on the in-memory item so the adapter can redraw it, and the
			// screen change then goes through the Handler.
			voa.isRead = System.currentTimeMillis();
			nla.notifyDataSetChanged();
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Every message opens StudyActivity for the article held in voa, whatever its what value,
	 * passing the article's category as source; so voa must be set before posting.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent();
			intent.setClass(mContext, StudyActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.putExtra("source", voa.category);
			mContext.startActivity(intent);
			getActivity().overridePendingTransition(R.anim.popup_enter, R.anim.popup_exit);
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			mode = getSherlockActivity().startActionMode(
					new CollectionEditActionMode());
			if (nla != null) {
				nla.notifyDataSetChanged();
			}
			// isDelStart must be true before changeItemDeleteStart runs, because that method
			// copies this field, not its argument, into the adapter.
			isDelStart = true;
			changeItemDeleteStart(true);
		}else if(item.getItemId() == 2){
			// Starting list playback needs a non-empty list. It hands the whole list to
			// VoaDataManager and opens the first article; with 5 collects, for example, playback
			// starts at index 0. Turning playback off only clears the flag and restores the title.
			if(!VoaDataManager.getInstance().collectPlay){
				if(collects != null && collects.size() > 0){
					VoaDataManager.getInstance().collectVoas = collects;
					VoaDataManager.getInstance().collectPlay = true;
					voa = collects.get(0);
					VoaDataManager.getInstance().voaTemp = voa;
					item.setTitle("取消列表播放");
					handler.sendEmptyMessage(0);
					nla.notifyDataSetChanged();
				}
			}else{
				VoaDataManager.getInstance().collectPlay = false;
				item.setTitle("播放所有收藏");
			}
		}else if(item.getItemId() == 3){
			if(collects != null){
				for(Voa collect : collects){
					VoaDataManager.getInstance().saveAudio(collect);
				}
			}
		}
		return true;
	}
	
	
	class CollectionEditActionMode implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			menu.add(0, 1, 0, "删除").setIcon(android.R.drawable.ic_menu_delete)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the action mode that the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case 1: {
				boolean hasDelete = false;
				// Removal goes through the iterator so the list can shrink while it is walked.
				// Each marked item loses its collection record, its downloaded file and any
				// download task.
				Iterator<Voa> iteratorVoa = collects.iterator();
				ArrayList<Voa> delList = new ArrayList<Voa>();
				while (iteratorVoa.hasNext()) {
					Voa voaTemp = iteratorVoa.next();
					if (voaTemp.isDelete) {
						hasDelete = true;
						vop.deleteDataByCollection(voaTemp.voaid);
						delList.add(voaTemp);
						// The file path is the download tag, the voaid and the append suffix
						// joined together.
						new ClearBuffer(Constant.getFileDownloadTag()
								+ voaTemp.voaid + Constant.getAppend())
								.Delete();
						iteratorVoa.remove();
						MultiThreadDownloadManager.removeTask(voaTemp.voaid);
					}
				}
				// With nothing marked, a toast asks the user to pick an article, and delete mode
				// still ends below.
				if (hasDelete) {
					collects.removeAll(delList);
					nla.replaceList(collects);
					nla.notifyDataSetChanged();
					isDelStart = false;
					cancelDelete();
					isDelStart = false;
					changeItemDeleteStart(false);
				} else {
					CustomToast.showToast(mContext,
							R.string.collection_please_select_art,
							1000);
				}
				cancelDelete();
				isDelStart = false;
				changeItemDeleteStart(false);
				// Finishing the mode also calls onDestroyActionMode, which resets the marks and
				// delete mode once more.
				if (mode != null)
					mode.finish();
				break;
			}
			default:
				break;
			}
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// This runs whenever the mode closes, including by the back button, so marks never
			// outlast delete mode.
			cancelDelete();
			isDelStart = false;
			changeItemDeleteStart(false);
		}
	}

	public void cancelDelete() {
		if (collects != null) {
			// Clears every mark so that a later delete session starts with nothing selected.
			for (int i = 0; i < collects.size(); i++) {
				collects.get(i).isDelete = false;
			}
		}
	}

	public void changeItemDeleteStart(boolean isDelete) {
		if (nla != null) {
			nla.modeDelete = isDelStart;
			nla.notifyDataSetChanged();
		}
	}

}
