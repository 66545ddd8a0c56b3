/*
 * Binds a list of spoken-comment items, some recorded locally and some fetched from the network,
 * to list rows, using one of two row layouts depending on where the item came from. getView fills
 * each row and wires its avatar, playback wheel and two action buttons. For fetched items the
 * buttons send agree or against votes through the application's Volley queue and record them in a
 * local database so one user votes once per item. For local items the buttons delete the row or
 * hand it to an upload listener. Playback is run by the host: a wheel click reports the item
 * through the pie listener, and the host then drives that wheel with animateWheel.
 */
package com.zaldenix.voa.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.MeActivity;
import com.zaldenix.voa.activity.MessageLetterContentActivity;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.op.CommentAgreeOp;
import com.zaldenix.voa.activity.widget.CircularImageView;
import com.zaldenix.voa.activity.widget.ProgressWheel;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.protocol.RequestAgreeAgainst;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class UserSpeakAdapter extends BaseAdapter {
	// -1的时候，说明没有正在播放的动画条目
	// 其他值的时候，为正在播放动画的条目位置
	private int currPlayingVoiceId = -1;
	/**
	 * Also supplies the Context used for toasts and for starting activities from row clicks.
	 */
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	// adapter的数据
	private ArrayList<UserSpeak> speaks;
	/**
	 * Shared across all getView calls and reassigned on each one, so it only reliably refers to
	 * the row being bound during that call.
	 */
	private ViewHolder holder;
	/**
	 * Local store of (readId, userId) pairs that have already been voted on. Both vote buttons
	 * check and write the same record, so voting either way blocks the other.
	 */
	private CommentAgreeOp caOp;

	/**
	 * Throws NullPointerException on a null context. A non-null list must be an ArrayList, because
	 * it is cast rather than copied, so later changes to the caller's list show up here.
	 */
	public UserSpeakAdapter(Context context, List<UserSpeak> showList) {
		if (context == null) {
			throw new NullPointerException("context can not be null");
		}

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Avatars are cached in memory only, not on disk, and fade in over 300 ms.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(false)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		caOp = new CommentAgreeOp();

		if (showList != null) {
			speaks = (ArrayList<UserSpeak>) showList;
		} else {
			speaks = new ArrayList<UserSpeak>();
		}

	}

	@Override
	public int getCount() {
		return speaks.size();
	}

	@Override
	public Object getItem(int position) {
		return speaks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when a local item is deleted.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 1 for fetched items and 0 for local ones, which matches the two types above, so
		// the list only hands back a recycled view of the same layout.
		return speaks.get(position).isFromNet ? 1 : 0;
	}

	/**
	 * The wheel most recently clicked to start playback; animateWheel animates this one.
	 */
	private ProgressWheel currProgressWheel;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserSpeak currSpeak = speaks.get(position);

		// The list recycles views by item type, so a recycled view has this item's layout.
		if (convertView == null) {
			// 确定到底是哪一种布局
			if (currSpeak.isFromNet) {
				convertView = inflater.inflate(
						R.layout.listitem_userspeak_net, null);
			} else {
				convertView = inflater.inflate(R.layout.listitem_userspeak,
						null);
			}
			holder = new ViewHolder();
			holder.userCircularImageView = (CircularImageView) convertView
					.findViewById(R.id.userImage);
			holder.createTextView = (TextView) convertView
					.findViewById(R.id.create_time);

			holder.speakCircleView = (ProgressWheel) convertView
					.findViewById(R.id.speaking_circleview);
			// The two buttons are plain Views because their meaning changes with the item:
			// agree/delete and against/upload.
			holder.deleteButton = convertView.findViewById(R.id.delete_button);
			holder.uploadButton = convertView.findViewById(R.id.upload_button);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// ---- 头像
		String iconUrl = Constant.getUserimage() + currSpeak.userId
				+ "&size=middle";

		// For example, userId 42 gives the base user-image URL followed by "42&size=middle".
		ImageLoader.getInstance().displayImage(iconUrl,
				holder.userCircularImageView, options);

		// 头像点击事件
		holder.userCircularImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a fetched item from another user opens the message screen. Local items and
				// the user's own items open MeActivity instead.
				if (currSpeak.userId != AccountManager.getInstance().userId
						&& currSpeak.isFromNet) {
					// 进入留言界面
					Intent intent = new Intent(inflater.getContext(),
							MessageLetterContentActivity.class);
					intent.putExtra("friendid",
							new StringBuilder(String.valueOf(currSpeak.userId))
									.toString());
					intent.putExtra("currentname", currSpeak.userName);
					inflater.getContext().startActivity(intent);
				}else{
					inflater.getContext().startActivity(new Intent(inflater.getContext(), MeActivity.class));
				}
			}
		});

		// ---- 创建时间
		holder.createTextView.setText(currSpeak.createtime);

		// ---- 设置播放动画效果
		holder.speakCircleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Starts playback only when nothing is playing and a host listener is set, so one
				// item plays at a time.
				if (currPlayingVoiceId == -1 && pieClickListener != null) {
					currProgressWheel = (ProgressWheel) v;
					Log.e("currProgressWheel == null",
							"" + (holder.speakCircleView == null));
					// Holds the playing position until the wheel's animation-finished callback
					// resets it to -1.
					currPlayingVoiceId = position;
					pieClickListener.onProgressPieClick(
							(ProgressWheel) v, currSpeak.duratontime,
							position);
				}

			}
		});

		holder.speakCircleView
				.setAnimateFinishedListener(new ProgressWheel.onAnimateFinishedListener() {

					@Override
					public void onAnimateFinished() {
						currPlayingVoiceId = -1;
					}
				});

		// ----- 顶与踩相关信息

		if (currSpeak.isFromNet) {
			// The agree count label sits inside the delete button view in the fetched-item layout.
			TextView zanTextView = (TextView) holder.deleteButton
					.findViewById(R.id.zannumber_textview);
			zanTextView.setText("" + currSpeak.agreeCount);
		}

		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For a fetched item this button is an agree vote with code "61001". For a local
				// item it removes that row outright.
				if (currSpeak.isFromNet) {
					// 如果是网络的要进行去重判定了
					boolean exit = caOp.findDataByAll(
							"" + currSpeak.readId, AccountManager
									.getInstance().userId);
					if (!exit) {
						RequestAgreeAgainst request = new RequestAgreeAgainst(
								"61001", "" + currSpeak.readId,
								new RequestCallBack() {

									@Override
									public void requestResult(Request result) {
										RequestAgreeAgainst rs = (RequestAgreeAgainst) result;

										if (rs.isRequestSuccessful()) {
											CustomToast.showToast(
													inflater.getContext(),
													"评论成功", 1000);
											// The vote is recorded only after the server accepts
											// it, so a failed request can be retried.
											caOp.saveData(
													"" + currSpeak.readId,
													AccountManager
															.getInstance().userId);

											// The voted item itself is counted, even if the list
											// shifted meanwhile.
											currSpeak.agreeCount++;
											notifyDataSetChanged();
										} else {
											CustomToast
													.showToast(
															inflater.getContext(),
															"网络操作错误...请重试",
															1000);
										}

									}
								});
						// The request runs asynchronously, so the listener below fires before the
						// vote's result is known.
						CrashApplication.getInstance().getQueue().add(request);
					} else {
						CustomToast.showToast(inflater.getContext(),
								"您已经评论过该条了...", 1000);
					}
				} else {
					// 如果不是网络的直接删除
					speaks.remove(position);
					notifyDataSetChanged();
				}
				// Called for both kinds of item, with isFromNet telling the host which action took
				// place.
				if (deleteClickListener != null) {
					deleteClickListener.ondeletePieClick(currSpeak.isFromNet);
				}
			}
		});

		if (currSpeak.isFromNet) {
			int against = currSpeak.againstCount;
			TextView agateTextView = (TextView) holder.uploadButton
					.findViewById(R.id.unzannumber_textview);
			agateTextView.setText("" + against);
			// The against button is made visible only for fetched items. Its label is the child
			// view inside this button.
			holder.uploadButton.setVisibility(View.VISIBLE);
		} else {
			if (Constant.getAppid().equals("215")) {
			} else if (Constant.getAppid().equals("221")) {
			}
		}

		holder.uploadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currSpeak.isFromNet) {
					// 如果是网络的要进行去重判定了
					boolean exit = caOp.findDataByAll(
							"" + currSpeak.readId, AccountManager
									.getInstance().userId);

					if (!exit) {
						// Against vote with code "61002". It shares the same duplicate check as
						// the agree button.
						RequestAgreeAgainst request = new RequestAgreeAgainst(
								"61002", "" + currSpeak.readId,
								new RequestCallBack() {

									@Override
									public void requestResult(Request result) {
										RequestAgreeAgainst rs = (RequestAgreeAgainst) result;
										if (rs.isRequestSuccessful()) {
											CustomToast.showToast(
													inflater.getContext(),
													"评论成功", 1000);
											caOp.saveData(
													"" + currSpeak.readId,
													AccountManager
															.getInstance().userId);

											// On success, increments the against count of the item
											// found at the captured position when the response
											// arrives, then redraws the list.
											speaks.get(position).againstCount = speaks
													.get(position) == null ? null
													: ++speaks.get(
															position).againstCount;
											notifyDataSetChanged();
										} else {
											CustomToast
													.showToast(
															inflater.getContext(),
															"网络操作错误...请重试",
															1000);
										}
									}
								});
						CrashApplication.getInstance().getQueue().add(request);
					} else {
						CustomToast.showToast(inflater.getContext(),
								"您已经评论过该条了...", 1000);
					}
				} else {
					// A local item's upload is left entirely to the host, which receives only the
					// position.
					if (uploadClickListener != null) {
						uploadClickListener.onUploadClick(position);
					}
				}

			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views in the row's tag so findViewById runs only when a row is
	 * inflated. Both layouts must contain all five ids.
	 */
	class ViewHolder {
		public CircularImageView userCircularImageView;// 头像
		public TextView createTextView;// 创建时间

		public ProgressWheel speakCircleView;// 圆球命令播放按钮
		public View deleteButton;// 删除按钮
		public View uploadButton;// 上传按钮
	}

	/**
	 * ------------------------------------------------------------------
	 * listener Method
	 * ------------------------------------------------------------------
	 */

	private int currDelay;

	/**
	 * Should follow a pie click, which sets the wheel. Before any click it does nothing.
	 */
	public void animateWheel(int delay) {
		if (currProgressWheel != null) {
			Log.e("currdelay", "" + delay);
			currProgressWheel.autoAnimate(delay);
		}
	}

	// 播放时的时间过程点击事件
	public interface onProgressPieClickListener {
		void onProgressPieClick(ProgressWheel itemView, int duration,
				int position);
	}

	/**
	 * If this is not set, playback clicks are ignored entirely.
	 */
	private onProgressPieClickListener pieClickListener;

	public void setPieClickListener(onProgressPieClickListener pieClickListener) {
		this.pieClickListener = pieClickListener;
	}

	// 删除点击事件
	public interface ondeleteClickListener {
		/**
		 * @param isOnline
		 *            :true则为在线,否则为本地
		 */
		void ondeletePieClick(boolean isOnline);
	}

	private ondeleteClickListener deleteClickListener;

	public void setdeleteClickListener(
			ondeleteClickListener deleteClickListener) {
		this.deleteClickListener = deleteClickListener;
	}

	// 上传点击事件
	public interface onUploadClickListener {
		void onUploadClick(int postion);
	}

	private onUploadClickListener uploadClickListener;

	public void setUploadClickListener(
			onUploadClickListener uploadClickListener) {
		this.uploadClickListener = uploadClickListener;
	}

	/**
	 * ----------------------------------------------------- data type
	 * ------------------------------------------------------
	 */

	public static class UserSpeak {
		public int userId;
		public String userName;
		public int paraId;
		public int idIndex;
		public int duratontime;
		public String createtime;

		/**
		 * Shown in the against button's label for fetched items and incremented after a successful
		 * against vote.
		 */
		public int againstCount;
		/**
		 * Shown in the agree label for fetched items and incremented in place on that same object
		 * after a successful agree vote.
		 */
		public int agreeCount;
		/** 网络唯一id **/
		public int readId;

		/** 标识本条是否是从网络读取的 **/
		public boolean isFromNet;
		public String voicepath;
	}
}
