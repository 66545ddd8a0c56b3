/*
 * Drives the video study screen: it binds a shared player held in Background.vv to a surface, two
 * seek bars, time labels and a synchronized subtitle view, and chooses what plays next. onAttach
 * captures the current Voa from VoaDataManager, onCreateView builds either the landscape or the
 * portrait controls, and onResume attaches player listeners, starts loading and registers the two
 * broadcast receivers that onPause removes. Two handlers share currParagraph: videoHandler polls
 * the player every 200 ms and forwards paragraph changes to handler, which syncs the subtitle
 * view, runs A-B repeat and fades the control bar. When a track completes, nextVideo picks a
 * successor from the collection or the saved mode, and RefreshData restarts playback.
 */
package com.zaldenix.voa.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.listener.OnRefreshDataListener;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.setting.SettingConfig;
import com.zaldenix.voa.activity.sqlite.mode.Voa;
import com.zaldenix.voa.activity.sqlite.mode.VoaDetail;
import com.zaldenix.voa.activity.sqlite.op.VoaDetailOp;
import com.zaldenix.voa.activity.sqlite.op.VoaOp;
import com.zaldenix.voa.activity.util.NetStatusUtil;
import com.zaldenix.voa.activity.util.NetWorkStateUtil;
import com.zaldenix.voa.activity.util.NextVideo;
import com.zaldenix.voa.activity.util.UtilLightnessControl;
import com.zaldenix.voa.activity.widget.VideoView;
import com.zaldenix.voa.activity.widget.WordDialog;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.activity.widget.subtitle.SubtitleSynView;
import com.zaldenix.voa.activity.widget.subtitle.TextPageSelectTextCallBack;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.manager.VoaDataManager;
import com.zaldenix.voa.manager.VoaStudyManager;
import com.zaldenix.voa.service.Background;
import com.zaldenix.voa.service.NotificationService;
import com.nineoldandroids.animation.Animator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StudyVideoFragment extends StudyBaseFragment {

	/**
	 * 通知MainActivity刷新数据
	 */
	private OnRefreshDataListener refresher;
	/**
	 * Last known player position; the pause paths store milliseconds while the progress tick in
	 * videoHandler stores whole seconds, and turnOver only needs it to be positive.
	 */
	private int playedTime;
	private VoaOp vop;
	private VoaDetailOp vdop;
	private VideoView vv;
	private ImageView abPlay;
	/**
	 * Counts taps on the A-B button; the value modulo 3 picks the step, so 1 marks A, 2 marks B
	 * and starts the loop, and 0 cancels it.
	 */
	private int abState;
	/**
	 * Player position in milliseconds captured on the first A-B tap; bPosition is captured on the
	 * second.
	 */
	private int aPositon;
	WordDialog wordDialog;
	private int bPosition;
	/**
	 * Id of the item being played; playVideo compares it with Background.getTag() to tell whether
	 * the player already holds this item.
	 */
	private int voaid;
	private Voa voaTemp;
	private ImageView modeButton;
	/**
	 * Playback order after completion, persisted under "mode": 0 repeats the item, 1 asks
	 * NextVideo.following, 2 asks NextVideo.nextVideo.
	 */
	private int mode = 0;
	/**
	 * Passed to NextVideo; set to 1 when playback falls back to downloaded items because there is
	 * no network.
	 */
	private int source = 0;
	private List<VoaDetail> voaDetailTemp;
	private boolean isShowChinese;
	private ImageButton videoFormer;
	private ImageButton videoLatter;
	private View root;
	private boolean syncho;
	private Context mContext;
	private RelativeLayout videoviewLayout;
	private SurfaceHolder mSurfaceHolder;
	private SensorManager sensorManager;
	/**
	 * turnOver acts on accelerometer events only when this equals 1.
	 */
	private int isScreenSwitch;
	/**
	 * Static, so the current orientation state outlives this fragment instance when the view is
	 * rebuilt after a rotation.
	 */
	private static boolean isportrait = true;
	private int screenHeight;
	private int screenWidth;
	private static final String TAG = StudyVideoFragment.class.getSimpleName();
	/**
	 * Time of the last manual or sensor rotation; turnOver ignores tilts until more than 2000 ms
	 * have passed since it.
	 */
	private long lastTurnTime;

	private ImageButton pauseSmall;
	private ImageButton pause;
	private ImageView image_stop;
	private ImageView fullScreenBtn;
	private ImageView fullScreenBtnSmall;
	private ImageView showChineseButton;
	private ImageView functionButton;
	private SubtitleSynView currentTextView;
	private TextView playedTextView;
	private TextView playedTextViewSmall;
	private TextView durationTextView;
	private TextView durationTextViewSmall;
	private SeekBar seekBar;
	private SeekBar seekBarSmall;
	private SeekBar lightBar;
	private TextView innerSubtitle;
	private SurfaceView mSurfaceViewBig;
	private SurfaceView mSurfaceView;

	/**
	 * Builds the landscape controls: a play/pause toggle, the seek bar, a fullscreen toggle and an
	 * auto-hiding control bar. For the listed app ids it also hides the action bar, goes
	 * fullscreen, sizes the video surface to the full screen width at 16:9, and rebinds the shared
	 * player. For other ids the video area is hidden.
	 */
	private void initViewLand(View view) {
		durationTextViewSmall = (TextView) root.findViewById(R.id.textView_alltime);
		playedTextViewSmall = (TextView) root
				.findViewById(R.id.textView_currenttime);
		pauseSmall = (ImageButton) root.findViewById(R.id.video_play);
		pauseSmall.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// A non-null vv that is not paused is paused and its study record saved; otherwise
				// playback resumes and a new study record starts.
				if (vv != null && !vv.isPausing()) {
					pauseSmall.setBackgroundResource(R.drawable.play_button);
					playedTime = vv.getCurrentPosition();
					vv.pause();
					VoaStudyManager.saveLastStudyRecord();
				} else{
					pauseSmall.setBackgroundResource(R.drawable.pause_button);
					vv.start();
					VoaStudyManager.newRecord();
				}
			}});
		seekBarSmall = (SeekBar) root.findViewById(R.id.small_seekBar_player);
		// 拖动条点击事件
		seekBarSmall.getParent().requestDisallowInterceptTouchEvent(true);// scrollview中的seekbar,获取到焦点后,必须调用此方法来使scrollview禁止滑动,否则seekbar会在滑动的时候释放焦点.
		seekBarSmall.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
				// The fromUser check keeps the programmatic setProgress calls from videoHandler
				// from feeding back into seekTo.
				if(fromUser && vv != null){
					vv.seekTo(progress);
					// 段落播放和歌词同步
					if (VoaDataManager.getInstance().subtitleSum != null) {
						currParagraph = VoaDataManager.getInstance().subtitleSum
								.getParagraph(vv.getCurrentPosition() / 1000.0);
					}
					lastParegraph = currParagraph - 1;
					handler.sendEmptyMessage(PROGRESS_CHANGED);
					}
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}});
		fullScreenBtnSmall = (ImageView) root.findViewById(R.id.fullscreen_btn);
		fullScreenBtnSmall.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Resetting the turn time keeps the accelerometer from undoing this manual
				// rotation for the next two seconds.
				lastTurnTime = System.currentTimeMillis();
				if (!isportrait) {
					largeviewToSmallview();
				} else {
					smallviewToLargeview();
				}
				isportrait = !isportrait;
			}
		});
		// Clears any pending hide (5) or show (6) message, then hides the control bar four seconds
		// after the view is built.
		handler.removeMessages(5);
		handler.removeMessages(6);
		handler.sendEmptyMessageDelayed(5, 4000);
		innerSubtitle = (TextView) root.findViewById(R.id.subtitle_inner);
		if (Constant.getAppid().equals("213") || Constant.getAppid().equals("217") || Constant.getAppid().equals("229") ) {
			videoviewLayout = (RelativeLayout) root.findViewById(R.id.videoview);
			image_stop = (ImageView) root.findViewById(R.id.image_stop);
			// This is the same view id as fullScreenBtnSmall, so this listener replaces the one
			// set above; going back to portrait also cancels pending control-bar messages.
			fullScreenBtn = (ImageView) root.findViewById(R.id.fullscreen_btn);
			fullScreenBtn.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					Log.e("fullScreenBtn clicked", "yes");
					lastTurnTime = System.currentTimeMillis();
					if (!isportrait) {
						largeviewToSmallview();
						handler.removeMessages(5);
						handler.removeMessages(6);

					} else {
						smallviewToLargeview();
					}
					isportrait = !isportrait;
				}
			});
			mSurfaceViewBig = (SurfaceView) root
					.findViewById(R.id.videoView_small);
			// Tapping the video shows the control bar through message 6, which in turn schedules a
			// new hide after four seconds.
			mSurfaceViewBig.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					handler.removeMessages(5);
					handler.removeMessages(6);
					handler.sendEmptyMessage(6);
				}
			});
			mSurfaceHolder = mSurfaceViewBig.getHolder();

			getScreenSize();
			getSherlockActivity().getSupportActionBar().hide();
			getActivity().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (mSurfaceHolder == null)
				return;
			mSurfaceHolder.setFixedSize(640, 360);// VideoView的宽高比率为16：9
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurfaceViewBig
					.getLayoutParams();
			// The height keeps 16:9: a 1080 px wide screen gives 1080 * 0.5625 = 607 px.
			lp.width = screenWidth;
			lp.height = (int) (screenWidth * 0.5625);
			mSurfaceViewBig.setLayoutParams(lp);
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			// initVideoFile binds the shared player and seek bars; playVideo(false) sets a new
			// source only when the player does not already hold voaid, so a track keeps playing
			// across rotation.
			initVideoFile();
			playVideo(false);
		}else{
			root.findViewById(R.id.video_line).setVisibility(View.GONE);
			root.findViewById(R.id.videoview).setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the portrait screen: subtitle view, paragraph navigation, brightness bar, seek bar,
	 * A-B repeat, Chinese toggle, play/pause and play-mode buttons. For the listed app ids it
	 * sizes and binds the video surface as initViewLand does; otherwise the video area is hidden.
	 */
	private void initView(View view) {
		durationTextView = (TextView) root.findViewById(R.id.textView_alltime);
		playedTextView = (TextView) root
				.findViewById(R.id.textView_currenttime);
		currentTextView = (SubtitleSynView) root
				.findViewById(R.id.currnt_original);

		// Cached subtitles are shown only when they belong to the current item; otherwise a
		// spinner runs until onDetailReceiver or refresh hides it, or a toast appears when
		// offline.
		if (VoaDataManager.getInstance().subtitleSum != null
				&& VoaDataManager.getInstance().subtitleSum.voaid == VoaDataManager
						.getInstance().voaTemp.voaid) {

			view.findViewById(R.id.subtitle_waiting_layout).setVisibility(
					View.GONE);
			currentTextView
					.setSubtitleSum(VoaDataManager.getInstance().subtitleSum);

		} else {

			if (!NetStatusUtil.isConnected(mContext)) {

				CustomToast.showToast(mContext, "无网络连接...", 1000);
				view.findViewById(R.id.subtitle_waiting_layout).setVisibility(
						View.GONE);

			} else {

				ImageView imageView = (ImageView) view
						.findViewById(R.id.subtitle_waiting_imageview);
				imageView.setVisibility(View.VISIBLE);
				AnimationDrawable frameAnimation = (AnimationDrawable) imageView
						.getDrawable();
				frameAnimation.start();
			}
		}

		currentTextView.setTpstcb(tp);
		wordDialog = new WordDialog(mContext, R.style.MyDialogStyle);

		videoFormer = (ImageButton) view.findViewById(R.id.former_button);
		videoLatter = (ImageButton) view.findViewById(R.id.next_button);

		videoFormer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// currParagraph is 1-based, so paragraph n starts at voaDetailsTemp index n - 1;
				// with currParagraph 3 this seeks to index 1, the start of paragraph 2, converting
				// seconds to ms. Message 1 then clears the subtitle highlight.
				if (currParagraph > 1) {
					vv.seekTo((int) (VoaDataManager.getInstance().voaDetailsTemp
							.get(currParagraph - 2).startTime * 1000));
					handler.obtainMessage(1).sendToTarget();
				}
			}
		});

		videoLatter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With 5 details and currParagraph 4, this seeks to index 4, the start of
				// paragraph 5; on the last paragraph nothing happens.
				if (currParagraph < VoaDataManager.getInstance().voaDetailsTemp
						.size()) {
					vv.seekTo((int) (VoaDataManager.getInstance().voaDetailsTemp
							.get(currParagraph).startTime * 1000));
					handler.obtainMessage(1).sendToTarget();
				}
			}
		});

		lightBar = (SeekBar) root.findViewById(R.id.light_bar);
		lightBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags change the window brightness, so setting the bar in code has no
				// side effect.
				if (fromUser) {
					UtilLightnessControl.SetLightness((Activity) mContext,
							progress);
				}
			}
		});

		seekBar = (SeekBar) root.findViewById(R.id.small_seekBar_player);
		
		seekBar.getParent().requestDisallowInterceptTouchEvent(true);// scrollview中的seekbar,获取到焦点后,必须调用此方法来使scrollview禁止滑动,否则seekbar会在滑动的时候释放焦点.
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
				if(fromUser && vv != null){
					vv.seekTo(progress);
					// 段落播放和歌词同步
					if(VoaDataManager.getInstance().subtitleSum
							!=null&& VoaDataManager.getInstance().subtitleSum
									.subtitles.size()> 0){
					currParagraph = VoaDataManager.getInstance().subtitleSum
							.getParagraph(vv.getCurrentPosition() / 1000.0);
					lastParegraph = currParagraph - 1;
					handler.sendEmptyMessage(PROGRESS_CHANGED);
					}
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			});

		abPlay = (ImageView) view.findViewById(R.id.function_button);
		abPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: taps at 10000 ms and 15000 ms store A and B, and NEXT_VIDEO on handler
				// (not videoHandler) starts a loop that seeks back to A every 5300 ms; a third tap
				// sends 4 to cancel it.
				abState++;
				if (abState % 3 == 1) {
					aPositon = vv.getCurrentPosition();
					CustomToast.showToast(mContext,
							R.string.study_ab_a, 2000);
				} else if (abState % 3 == 2) {
					bPosition = vv.getCurrentPosition();
					handler.sendEmptyMessage(NEXT_VIDEO);
					CustomToast.showToast(mContext,
							R.string.study_ab_b, 1000);
				} else if (abState % 3 == 0) {
					handler.sendEmptyMessage(4);
				}
			}
		});

		showChineseButton = (ImageView) view.findViewById(R.id.CHN);
		showChineseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice is persisted under "showChinese"; changeLanguage receives its
				// negation, and onResume restores it.
				isShowChinese = !isShowChinese;
				ConfigManager.Instance(mContext).putBoolean("showChinese", isShowChinese);
				VoaDataManager.getInstance().changeLanguage(!isShowChinese);
				currentTextView.updateSubtitleView();
			}
		});
		pause = (ImageButton) view.findViewById(R.id.video_play);
		pause.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Playback resumes only from a paused or completed state, so a tap while the
				// player is in neither state and not playing does nothing.
				if (vv != null) {
					if (vv.isPlaying()) {
						pause.setBackgroundResource(R.drawable.play_button);
						playedTime = vv.getCurrentPosition();
						vv.pause();
						VoaStudyManager.saveLastStudyRecord();
					} else if(vv.isPausing() || vv.isCompleted()){
						pause.setBackgroundResource(R.drawable.pause_button);
						vv.start();
						VoaStudyManager.newRecord();
					}
				}
			}
		});
		
		modeButton = (ImageView) view.findViewById(R.id.one_video);
		modeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cycles 0, 1, 2, 0; the saved value is what nextVideo reloads when a track
				// completes.
				mode = (mode + 1) % 3;
				ConfigManager.Instance(mContext).putInt("mode", mode);
				setModeBackground();

				if (mode == 0) {
					CustomToast.showToast(mContext,
							R.string.study_repeatone, 1000);
				} else if (mode == 1) {
					CustomToast.showToast(mContext,
							R.string.study_follow, 1000);
				} else if (mode == 2) {
					CustomToast.showToast(mContext,
							R.string.study_random, 1000);
				}

			}
		});

		if (SettingConfig.Instance(mContext).isSyncho()) {
			syncho = true;
		} else {
			syncho = false;
		}

		currentTextView.syncho = syncho;		
		if (Constant.getAppid().equals("213") || Constant.getAppid().equals("217") || Constant.getAppid().equals("229")) {
			Log.e(TAG,"initvideo layout");
			videoviewLayout = (RelativeLayout) view.findViewById(R.id.videoview);
			image_stop = (ImageView) view.findViewById(R.id.image_stop);
			fullScreenBtn = (ImageView) view.findViewById(R.id.fullscreen_btn);
			fullScreenBtn.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					Log.e(TAG, "fullScreenBtn is clicked");
					lastTurnTime = System.currentTimeMillis();
					if (!isportrait) {
						largeviewToSmallview();
					} else {
						smallviewToLargeview();
					}
					isportrait = !isportrait;
				}
			});
			mSurfaceView = (SurfaceView) view.findViewById(R.id.videoView_small);
			mSurfaceHolder = mSurfaceView.getHolder();

			getScreenSize();
			if (mSurfaceHolder == null)
				return;
			mSurfaceHolder.setFixedSize(640, 360);// VideoView的宽高比率为16：9
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurfaceView
					.getLayoutParams();
			lp.width = screenWidth;
			lp.height = (int) (screenWidth * 0.5625);
			mSurfaceView.setLayoutParams(lp);

			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			// A long press on the video area toggles orientation the same way as the fullscreen
			// button.
			videoviewLayout.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View view) {
				
					lastTurnTime = System.currentTimeMillis();
					if (!isportrait) {
						largeviewToSmallview();
					} else {
						smallviewToLargeview();
					}
					isportrait = !isportrait;
					return true;
				}
			});
			initVideoFile();
			playVideo(false);
		}else{
			view.findViewById(R.id.video_line).setVisibility(View.GONE);
			view.findViewById(R.id.videoview).setVisibility(View.GONE);
		}
		// The action bar comes back in portrait because initViewLand hides it.
		getSherlockActivity().getSupportActionBar().show();
	}

	/**
	 * The accelerometer listener is registered here and removed in pauseVideo, so tilt-driven
	 * rotation follows play state.
	 */
	private void startVideo() {
		vv.start();
		image_stop.setVisibility(View.GONE);
		Sensor sensor_accelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(sensorEventListener,
				sensor_accelerometer, SensorManager.SENSOR_DELAY_UI);
	}

	private void pauseVideo() {
		vv.pause();
		playedTime = vv.getCurrentPosition();
		image_stop.setVisibility(View.VISIBLE);
		sensorManager.unregisterListener(sensorEventListener);

	}

	/**
	 * A tilt beyond 8 in magnitude on the y axis returns landscape to portrait; failing that, one
	 * beyond 8 on x turns portrait to landscape. Both need playedTime > 0 and more than 2000 ms
	 * since lastTurnTime. Example: x = 9.5, y = 1, now 5000, last turn 2000 gives a 3000 ms gap,
	 * so a portrait screen switches to landscape.
	 */
	private void turnOver(float x, float y) {
		if (isScreenSwitch != 1) {
			return;
		}
		long nowtime = System.currentTimeMillis();
		if (y < -8 || y > 8) {
			if (nowtime - lastTurnTime > TIME) {
				lastTurnTime = nowtime;
				if (!isportrait) {
					if (playedTime > 0) {
						largeviewToSmallview();
						isportrait = !isportrait;
					}
				}
			}
		} else if (x < -8 || x > 8) {
			if (nowtime - lastTurnTime > 2000) {
				lastTurnTime = nowtime;
				if (isportrait) {
					if (playedTime > 0) {
						smallviewToLargeview();
						isportrait = !isportrait;
					}
				}
			}
		}

	}

	/**
	 * Treats any device without a phone radio as a tablet; the sensor listener swaps the x and y
	 * axes for such devices.
	 */
	private boolean isTabletDevice(Context context) {
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int type = telephony.getPhoneType();
		return type == TelephonyManager.PHONE_TYPE_NONE;

	}

	private void smallviewToLargeview() {
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		image_stop.setVisibility(View.GONE);
		initVideoFile();
	}

	/**
	 * Screen size depends on the current orientation, which is why onConfigurationChanged reads it
	 * again.
	 */
	private void getScreenSize() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
	}

	/**
	 * Takes the shared player from Background, sets both seek bars' maximum to its duration in ms,
	 * and writes the duration as mm:ss. Example: 754000 ms gives 754 s, which is 12:34. The minute
	 * %= 60 step keeps only minutes past the hour, so 3725 s shows 02:05. A SeekBar keeps one
	 * change listener, so these replace the listeners set in initView and initViewLand.
	 */
	public void initVideoFile() {
		vv = Background.vv;
		// set sbar max and min
		int i = vv.getDuration();
	
		if (seekBar != null)
			seekBar.setMax(i);
		if (seekBarSmall != null)
			seekBarSmall.setMax(i);

		i /= 1000;
		int minute = i / 60;
		int second = i % 60;
		minute %= 60;
		if (durationTextView != null)
			durationTextView.setText(String.format("%02d:%02d", minute, second));
		if (durationTextViewSmall != null)
			durationTextViewSmall.setText(String.format("%02d:%02d", minute,
					second));
		if(seekBar!=null){
			seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				public void onProgressChanged(SeekBar seekbar, int progress,
						boolean fromUser) {
					if (fromUser) {
						// A drag to the far right lands one second before the end instead of
						// exactly on it: with a 300000 ms duration it seeks to 299000.
						if (progress == vv.getDuration()) {
							progress = progress - 1000;
						}
						vv.seekTo(progress);
						if (VoaDataManager.getInstance().subtitleSum != null) {
							currParagraph = VoaDataManager.getInstance().subtitleSum
									.getParagraph(vv.getCurrentPosition() / 1000.0);
						}
						handler.sendEmptyMessage(PROGRESS_CHANGED);
					}

				}

				public void onStartTrackingTouch(SeekBar seekbar) {
					// HIDE_CONTROLER messages on videoHandler are withheld while dragging and
					// re-posted 2000 ms after release.
					videoHandler.removeMessages(HIDE_CONTROLER);

			}

			public void onStopTrackingTouch(SeekBar seekbar) {
				videoHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, 2000);
			}

			});
		}
		if(seekBarSmall!=null){
			seekBarSmall.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekbar, int progress,
						boolean fromUser) {
					if (fromUser) {
						if (progress == vv.getDuration()) {
							progress = progress - 1000;
						}
						vv.seekTo(progress);
						if (VoaDataManager.getInstance().subtitleSum != null) {
							currParagraph = VoaDataManager.getInstance().subtitleSum
									.getParagraph(vv.getCurrentPosition() / 1000.0);
						}
						handler.sendEmptyMessage(PROGRESS_CHANGED);
					}
				}
				public void onStartTrackingTouch(SeekBar seekbar) {
					videoHandler.removeMessages(HIDE_CONTROLER);
				}

				public void onStopTrackingTouch(SeekBar seekbar) {
					videoHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, 2000);
				}
	
				});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			Log.e(TAG, "ORIENTATION is LANDSCAPE");
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.e(TAG, "ORIENTATION is PORTRAIT");
		}
		getScreenSize();
		super.onConfigurationChanged(newConfig);
	}

	private void largeviewToSmallview() {
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		image_stop.setVisibility(View.GONE);
	}

	/**
	 * Sizes the small surface to the screen width minus 20 px at 16:9, swapping width and height
	 * when the screen is wider than tall; a 720 px wide portrait screen gives 700 by 393.
	 */
	private void setScreen() {
		int width = screenWidth - 20;
		int height = (int) (width * 0.5625);

		Log.e(TAG, "screenWidth: " + screenWidth + " screenHeight: "
				+ screenHeight);
		if (screenWidth < screenHeight) {
			ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
			lp.height = height;
			lp.width = width;
			Log.e(TAG, "layoutparams lp.h: " + lp.height + " lp.w: " + lp.width);
			mSurfaceView.setLayoutParams(lp);
		} else {
			ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
			lp.height = width;
			lp.width = height;
			Log.e(TAG, "layoutparams lp.h: " + lp.height + " lp.w: " + lp.width);
			mSurfaceView.setLayoutParams(lp);
		}
	}

	/**
	 * Builds the stream URL from the VIP or non-VIP base; the listed app ids, and id "221" with
	 * category 4, use voaid plus the append suffix, others use the item's sound field. A cached
	 * copy is looked for at media_saving_path/temp_audio_<voaid><append>. If the player already
	 * holds voaid, the source is reloaded only when finish is true, preferring the cache, and the
	 * surface holder is always rebound. Otherwise the player is claimed for voaid and loaded from
	 * the cache or, by network type, from the URL.
	 */
	private void playVideo(boolean finish) {
		String url;
		if (!AccountManager.getInstance().isVip(mContext)) 
			if(Constant.getAppid().equals("213") || Constant.getAppid().equals("217")|| Constant.getAppid().equals("229") || (Constant.getAppid().equals("221")&&voaTemp.category==4))
				url = Constant.getAudiourl()+voaTemp.voaid+Constant.getAppend();
			else
			   url = Constant.getAudiourl()+voaTemp.sound;
		else if (Constant.getAppid().equals("213") || Constant.getAppid().equals("217") || Constant.getAppid().equals("229")|| (Constant.getAppid().equals("221")&&voaTemp.category==4))
			url = Constant.getAudiourlVip()+voaTemp.voaid+Constant.getAppend();
		else 
			url = Constant.getAudiourlVip()+voaTemp.sound;
		
		int netType = NetWorkStateUtil.getAPNType();
		String filepath = ConfigManager.Instance(mContext).loadString(
				"media_saving_path")
				+ "/temp_audio_" + voaTemp.voaid + Constant.getAppend();
		File fileTemp = new File(filepath);
		// media player background task is not completed
		if (Background.getTag() == voaid) {
			// data already cached
			if (fileTemp.exists()) {
				if (finish)
					vv.setVideoPath(filepath, mSurfaceHolder);
				// data not cached
			} else {
				if (finish)
					vv.setVideoPath(url, mSurfaceHolder);
			}
			vv.setmSurfaceHolder(mSurfaceHolder);
			// media player background task is completed, render new data
		} else {
			// Tagging the player with voaid before loading makes later calls, such as those after
			// rotation or resume, see that this item is already loaded.
			Background.setTag(voaid);
			// data already cached
			if (fileTemp.exists()) {
				vop.updateData(voaid);
				vv.setVideoPath(filepath, mSurfaceHolder);
				// data not cached
			} else {
				// With no connection and finish true, playback switches to the first downloaded
				// item. When finish is false, the alert closes the activity on OK or cancel.
				if (netType ==.0) {
					if (finish) {
						// there is no network connection, broadcast music
						// cached on SD car
						CustomToast.showToast(mContext,
								R.string.study_info4, 1000);
						source = 1;
						// With nothing downloaded there is nothing to play next.
						if (vop.findDataByDownload().isEmpty()) {
							return;
						}
						// The downloaded list is queried again here, and its first entry becomes
						// the new item whose details and subtitles setVoaData loads.
						voaid = ((Voa) vop.findDataByDownload().get(0)).voaid;
						VoaDataManager.getInstance().voaDetailsTemp = vdop
								.findDataByVoaId(voaid);
						setVoaData();
					} else {
						showAlertAndCancel(
								getResources().getString(R.string.alert),
								getResources().getString(R.string.study_info1));
						vv.setVideoPath(url);
						setVoaData();
					}
				} else if (netType == 1) {
					// on 3g Internet alert
					CustomToast.showToast(mContext,
							R.string.study_info2, 2000);
					vop.updateData(voaid);
					vv.setVideoPath(url, mSurfaceHolder);
				} else if (netType == 2) {
					vop.updateData(voaid);
					vv.setVideoPath(url, mSurfaceHolder);
				}
			}
		}
	}

	/**
	 * Same duration setup as initVideoFile, without rebinding the player or replacing the seek bar
	 * listeners.
	 */
	private void setSeekbar() {
		int i = vv.getDuration();
		if (seekBar != null)
			seekBar.setMax(i);
		if (seekBarSmall != null)
			seekBarSmall.setMax(i);

		i /= 1000;
		int minute = i / 60;
		int second = i % 60;
		minute %= 60;
		if (durationTextView != null)
			durationTextView.setText(String.format("%02d:%02d", minute, second));
		if (durationTextViewSmall != null)
			durationTextViewSmall.setText(String.format("%02d:%02d", minute,
					second));
	}

	/**
	 * Registers the player callbacks. Preparation sets the seek bars, starts playback, starts the
	 * progress loop and updates the notification. Buffering percent goes to videoHandler as
	 * BUFFER_CHANGED. Completion hands over to nextVideo.
	 */
	private void controlVideo() {
		vv.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {
				// set sbar max and min
				setSeekbar();
				vv.start();
				videoHandler.sendEmptyMessage(PROGRESS_CHANGED);
				// update notification message
				updateNotification();
			}
		});

		vv.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				Message msg = Message.obtain();
				msg.arg1 = percent;
				msg.what = BUFFER_CHANGED;
				videoHandler.sendMessage(msg);
			}
		});

		vv.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// read mode from (single (collection) cycle or order)
				nextVideo();
			}
		});
	}

	/**
	 * In collection play, a one-item collection replays itself, while a larger one advances to the
	 * item after the current one and loads its details asynchronously; the callback posts
	 * NEXT_VIDEO to videoHandler, which runs RefreshData. Outside collection play, the saved mode
	 * decides: 0 replays, 1 and 2 ask NextVideo for the next id.
	 */
	private void nextVideo() {

		// check all items in collection
		if (VoaDataManager.getInstance().collectPlay
				&& VoaDataManager.getInstance().collectVoas != null
				&& VoaDataManager.getInstance().collectVoas.size() > 0) {
			if (VoaDataManager.getInstance().collectVoas.size() == 1) {
				playVideo(true);
			} else if (VoaDataManager.getInstance().collectVoas.size() > 1) {

				// Example: with 3 items and the current item at index 2, j stops at 2, which is at
				// least size - 1, so index 0 plays next; if the current item is absent, j ends at
				// 3 and also wraps.
				int j = 0;
				for (j = 0; j < VoaDataManager.getInstance().collectVoas.size(); j++) {
					Voa voa = (Voa) VoaDataManager.getInstance().collectVoas.get(j);
					if (voa.voaid == VoaDataManager.getInstance().voaTemp.voaid)
						break;
				}

				// When the current item is the last in the collection, or not in it, playback
				// wraps to the first. A single-item collection replays itself above.
				if (j >= VoaDataManager.getInstance().collectVoas.size() - 1) {
					voaTemp = VoaDataManager.getInstance().collectVoas.get(0);
				} else {
					voaTemp = VoaDataManager.getInstance().collectVoas
							.get(j + 1);
				}

				VoaDataManager.getInstance().setCurrDetail(voaTemp,
						new VoaDataManager.DetailCallback() {
					@Override
					public void onDetail(ArrayList<VoaDetail> voaDetails) {
						if (voaDetails != null && voaDetails.size() > 0) {
							videoHandler.sendEmptyMessage(NEXT_VIDEO);
							currentTextView
									.setSubtitleSum(VoaDataManager
											.getInstance().subtitleSum);
						}
					}
				});

			}
			// This toast appears on every completion in collection play, including the single-item
			// replay.
			CustomToast.showToast(mContext, "收藏列表播放中", 2500);

		} else {
			// The mode is re-read from settings because the mode button persists each change
			// there.
			mode = ConfigManager.Instance(mContext).loadInt("mode");
			Log.e(TAG, "mode : " + mode);
			if (mode == 0) {
				// single-loop
				playVideo(true);
				currentTextView
						.setSubtitleSum(VoaDataManager.getInstance().subtitleSum);
			} else {
				if (mode == 1) {
					voaid = new NextVideo(voaid, source, mContext).following();
				} else if (mode == 2) {
					voaid = new NextVideo(voaid, source, mContext).nextVideo();
				}
				VoaDataManager.getInstance().setCurrDetail(vop.findDataById(voaid),
						new VoaDataManager.DetailCallback() {
							@Override
							public void onDetail(ArrayList<VoaDetail> voaDetails) {
								if (voaDetails != null && voaDetails.size() > 0) {
									videoHandler.sendEmptyMessage(NEXT_VIDEO);
								}
							}
						});
			}
		}
	}

	@Override
	public void onDestroyView() {
		Log.e(TAG, "run onDestroyView");
		super.onDestroyView();
		// Dropping pending messages stops videoHandler's self-reposting 200 ms loop and the A-B
		// loop from touching the destroyed views.
		handler.removeCallbacksAndMessages(null);
		videoHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Reloads the current item from VoaDataManager, resets to paragraph 1, applies the language
	 * choice, lets the activity refresh, and forces a reload through playVideo(true) before
	 * marking the item with vop.updateData.
	 */
	private void RefreshData() {
		voaDetailTemp = VoaDataManager.getInstance().voaDetailsTemp;
		voaTemp = VoaDataManager.getInstance().voaTemp;
		currParagraph = 1;

		voaid = voaTemp.voaid;

		VoaDataManager.getInstance().changeLanguage(!isShowChinese);

		// refresh data for MainActivity
		refresher.onDataRefresh();

		playVideo(true);
		vop.updateData(voaid);

	}

	/**
	 * Used by the offline fallback: it publishes the chosen downloaded item and its subtitles to
	 * VoaDataManager, then NEXT_VIDEO on videoHandler runs RefreshData for it.
	 */
	private void setVoaData() {
		voaTemp = vop.findDataById(voaid);
		VoaDataManager.getInstance().voaTemp = voaTemp;
		VoaDataManager.getInstance().setSubtitleSum(voaTemp,
				VoaDataManager.getInstance().voaDetailsTemp);
		videoHandler.sendEmptyMessage(NEXT_VIDEO);
	}

	/**
	 * Saves voaid under "lately", resets the paragraph counters for the new track, and asks
	 * NotificationService to show the track title.
	 */
	private void updateNotification() {
		ConfigManager.Instance(mContext).putInt("lately", voaid);
		currParagraph = 0;
		lastParegraph = 1;
		String desc = VoaDataManager.getInstance().voaTemp.title;
		sendMsgToService("show_notification", desc,
				VoaDataManager.getInstance().voaTemp.voaid);
	}

	/**
	 * The service receives the command under "cmd_key", the title, and the current voaid under
	 * "source".
	 */
	private void sendMsgToService(String str, String desc, int songId) {
		Intent intent = new Intent(mContext, NotificationService.class);
		intent.setAction("action_notification_control");
		intent.putExtra("cmd_key", str);
		intent.putExtra("title", desc);
		intent.putExtra("source", VoaDataManager.getInstance().voaTemp.voaid);
		mContext.startService(intent);
	}

	/**
	 * Either OK or cancel closes the activity, but only when the message is study_info1; any other
	 * message just dismisses the dialog.
	 */
	private void showAlertAndCancel(String title, final String msg) {

		final AlertDialog alert = new AlertDialog.Builder(mContext).create();
		alert.setTitle(title);
		alert.setMessage(msg);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setButton(DialogInterface.BUTTON_POSITIVE,
				getResources().getString(R.string.alert_btn_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alert.dismiss();
						if (msg.equals(getResources().getString(
								R.string.study_info1))) {
							getActivity().finish();
						}
					}
				});

		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (msg.equals(getResources().getString(
						R.string.study_info1))) {
					getActivity().finish();
				}
			}
		});

		alert.show();
	}

	private void setModeBackground() {
		if (mode == 0) {
			modeButton.setBackgroundResource(R.drawable.play_this);
		} else if (mode == 1) {
			modeButton.setBackgroundResource(R.drawable.play_next);
		} else if (mode == 2) {
			modeButton.setBackgroundResource(R.drawable.play_random);
		}
	}

	/**
	 * Called when subtitles become available: hides the waiting spinner and binds the subtitle
	 * set, doing nothing until both the view and the data exist.
	 */
	@Override
	public void refresh() {
		if (currentTextView != null
				&& VoaDataManager.getInstance().subtitleSum != null) {

			if (root != null) {
				root.findViewById(R.id.subtitle_waiting_layout).setVisibility(
						View.GONE);
			}
			currentTextView.setSubtitleSum(VoaDataManager.getInstance().subtitleSum);
			currentTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Order matters here: the shared player is taken first, so the listeners, the source check and
	 * the seek bar setup all act on it. Then the saved language is applied and the progress loop
	 * is started. The receivers registered here are unregistered in onPause, keeping each
	 * registration paired.
	 */
	@Override
	public void onResume() {
		Log.e(TAG, "run onResume");

		vv = Background.vv;
		controlVideo();
		playVideo(false);

		isShowChinese = ConfigManager.Instance(mContext).loadBoolean(
				"showChinese");
		VoaDataManager.getInstance().changeLanguage(!isShowChinese);
		if (currentTextView != null) {
			currentTextView.updateSubtitleView();
		}
		setSeekbar();
		videoHandler.sendEmptyMessage(PROGRESS_CHANGED);
		super.onResume();
		// 设置Activity的状态
		MobclickAgent.onPageStart("Study_Video");
		mContext.registerReceiver(onDetailReceiver, new IntentFilter(
				"VoaDataManager_getdetail"));
		mContext.registerReceiver(nextVideoReceiver, new IntentFilter(
				"video_next"));
	}

	@Override
	public void onPause() {
		Log.e(TAG, "run onPause");
		super.onPause();
		MobclickAgent.onPageEnd("Study_Video");
		mContext.unregisterReceiver(onDetailReceiver);
		mContext.unregisterReceiver(nextVideoReceiver);
	}

	/**
	 * The host activity must implement OnRefreshDataListener, and VoaDataManager must already hold
	 * a current item, since its voaid is read here without a check. The sensor manager is fetched
	 * once and kept.
	 */
	@Override
	public void onAttach(Activity activity) {
		Log.e(TAG, "run onAttach");
		this.mContext = activity;

		this.refresher = (OnRefreshDataListener) activity;
		voaDetailTemp = VoaDataManager.getInstance().voaDetailsTemp;
		voaTemp = VoaDataManager.getInstance().voaTemp;
		voaid = voaTemp.voaid;
		this.vop = new VoaOp();
		this.vdop = new VoaDetailOp();
		if(sensorManager == null)
			sensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
		super.onAttach(activity);
	}

	@Override
	public void onStop() {
		Log.e(TAG, "run onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "run onDestroy");
		super.onDestroy();
		
	}

	@Override
	public void onDetach() {
		Log.e(TAG, "run onDetach");
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG, "run onCreateView");

		// The same layout serves both orientations; the current configuration decides which
		// initializer binds its views.
		root = inflater.inflate(R.layout.video, container, false);

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initViewLand(root);
		} else {
			initView(root);

		}
		return root;
	}

	/**
	 * Fires when VoaDataManager finishes loading details: it hides the spinner and shows the new
	 * subtitles.
	 */
	private BroadcastReceiver onDetailReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("VoaDataManager_getdetail".equals(intent.getAction())) {

				if (root != null
						&& root.findViewById(R.id.subtitle_waiting_layout) != null) {
					root.findViewById(R.id.subtitle_waiting_layout)
					.setVisibility(View.GONE);
				}

				if (currentTextView != null) {
					currentTextView.setSubtitleSum(VoaDataManager.getInstance().subtitleSum);
					currentTextView.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				float[] values = event.values;
				
				// Tablets report the axes swapped relative to phones, so the values are passed to
				// turnOver in swapped order.
				if (isTabletDevice(mContext)) {
					turnOver(values[1], values[0]);
				} else {
					turnOver(values[0], values[1]);
				}
			}
		}
	};
	

	
	/**
	 * On a "video_next" broadcast it advances through nextVideo, then republishes whatever item
	 * VoaDataManager now holds and rebinds its subtitles.
	 */
	BroadcastReceiver nextVideoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("video_next".equals(intent.getAction())) {
				nextVideo();

				voaid = VoaDataManager.getInstance().voaTemp.voaid;
				voaTemp = vop.findDataById(voaid);
				VoaDataManager.getInstance().voaTemp = voaTemp;
					VoaDataManager.getInstance().setSubtitleSum(voaTemp,VoaDataManager.getInstance().voaDetailsTemp);
					currentTextView.setSubtitleSum(VoaDataManager.getInstance().subtitleSum);
			}
		}
	};

	private TextPageSelectTextCallBack tp = new TextPageSelectTextCallBack() {

		@Override
		public void selectTextEvent(String selectText) {
			wordDialog.dismiss();
			// matches() must cover the whole string, so only selections made entirely of ASCII
			// letters are looked up; anything else shows a toast.
			if (selectText.matches("^[a-zA-Z]*")) {
				wordDialog.searchWord(selectText);
				wordDialog.show();
			} else {
				CustomToast.showToast(mContext, R.string.play_please_take_the_word, 1000);
			}
		}

		@Override
		public void selectParagraph(int index) {
			// Tapping a paragraph seeks to its start time and makes it current; taps are ignored
			// while no details are loaded.
			if (VoaDataManager.getInstance().voaDetailsTemp == null
					|| VoaDataManager.getInstance().voaDetailsTemp.size() == 0) {
				return;
			}

			vv.seekTo((int) (VoaDataManager.getInstance().voaDetailsTemp
					.get(index).startTime * 1000));
			currParagraph = index;
		}
	};

	/**
	 * PROGRESS_CHANGED moves both seek bars and time labels to the player position. While playing,
	 * it recomputes currParagraph and has handler sync the subtitles; otherwise it switches to the
	 * play icon and has handler clear the highlight. Any exception in that step, for example with
	 * no subtitles loaded, is swallowed, and the finally block re-posts the tick every 200 ms.
	 * NEXT_VIDEO here loads the next item, unlike handler, where it means A-B repeat.
	 */
	Handler videoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				int i = vv.getCurrentPosition();

				if (seekBar != null)
					seekBar.setProgress(i);
				if (seekBarSmall != null)
					seekBarSmall.setProgress(i);
				

				i /= 1000;
				int minute = i / 60;
				int second = i % 60;
				minute %= 60;
				// Stored in seconds, unlike the millisecond values written by the pause paths.
				playedTime = i;
				if (playedTextView != null)
					playedTextView.setText(String.format("%02d:%02d", minute,
							second));
				if (playedTextViewSmall != null)
					playedTextViewSmall.setText(String.format("%02d:%02d",
							minute, second));

				try {
					if (vv.isPlaying()) {
						currParagraph = VoaDataManager.getInstance().subtitleSum
								.getParagraph(vv.getCurrentPosition() / 1000.0);
						handler.sendEmptyMessage(PROGRESS_CHANGED);

						if (pause != null)
							pause.setBackgroundResource(R.drawable.pause_button);
						if (pauseSmall != null)
							pauseSmall.setBackgroundResource(R.drawable.pause_button);
					} else {
						if (currentTextView != null) {
							if (pause != null)
								pause.setBackgroundResource(R.drawable.play_button);
							if (pauseSmall != null)
								pauseSmall.setBackgroundResource(R.drawable.play_button);
							handler.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
				} finally {
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 200);
				}
				break;

			case BUFFER_CHANGED:
				if (seekBar != null)
					seekBar.setSecondaryProgress(msg.arg1 * seekBar.getMax()
							/ 100);
				if (seekBarSmall != null)
					seekBarSmall.setSecondaryProgress(msg.arg1
							* seekBarSmall.getMax() / 100);
				break;

			case NEXT_VIDEO:
				RefreshData();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	

	/**
	 * 处理与播放器交互数据
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PROGRESS_CHANGED: {

				// A currParagraph of 0 means no paragraph yet, so nothing is highlighted.
				if (currParagraph != 0 && currentTextView != null)
					currentTextView.snyParagraph(currParagraph);

				if (root.findViewById(R.id.subtitle_inner) != null) {
					if (VoaDataManager.getInstance().subtitleSum != null
							&& VoaDataManager.getInstance().subtitleSum.subtitles != null
							&& VoaDataManager.getInstance().subtitleSum.subtitles.size() > currParagraph) {
						if (currParagraph > 0) {
							((TextView) root.findViewById(R.id.subtitle_inner))
									.setText(VoaDataManager.getInstance().subtitleSum.subtitles
											.get(currParagraph - 1).content);
						} else {
							((TextView) root.findViewById(R.id.subtitle_inner))
									.setText(VoaDataManager.getInstance().subtitleSum.subtitles
											.get(currParagraph).content);
						}
					}
				}else{
					Log.e("subtitle content ", "null");
				}

				break;
			}
			case 1: {
				if (currentTextView != null) {
					currentTextView.unsnyParagraph();
				}
				break;
			}
			case BUFFER_CHANGED:

				CustomToast.showToast(mContext, R.string.play_check_network,
						1000);
				break;

			case NEXT_VIDEO:
				// A-B repeat: jump back to A once B is reached
				vv.seekTo(aPositon);
				// The loop re-arms itself: each pass seeks to A and fires again after B - A plus
				// 300 ms, until message 4 or onDestroyView removes it.
				handler.sendEmptyMessageDelayed(NEXT_VIDEO, bPosition
						- aPositon + 300);
				break;

			case 5:
				YoYo.with(Techniques.FadeOutDown).withListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// The layout is made GONE only after the 600 ms fade-out finishes, so the
						// animation stays visible.
						root.findViewById(R.id.play_control_layout).setVisibility(View.GONE);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				}).duration(600).playOn(root.findViewById(R.id.play_control_layout));
				break;
			case 6:
				YoYo.with(Techniques.FadeInDown).duration(600).playOn(root.findViewById(R.id.play_control_layout));
				root.findViewById(R.id.play_control_layout).setVisibility(View.VISIBLE);
				// Each show schedules a hide four seconds later.
				sendEmptyMessageDelayed(5,4000);
				break;
			case 4:
				CustomToast.showToast(mContext, "区间播放已取消", 1000);
				handler.removeMessages(NEXT_VIDEO);
				break;
			}
		}
	};



	/**
	 * These what codes are shared by both handlers, but NEXT_VIDEO means loading the next item in
	 * videoHandler and A-B repeat in handler; HIDE_CONTROLER's value 1 is also the code handler
	 * uses to clear the subtitle highlight.
	 */
	private static final int PROGRESS_CHANGED = 0;
	private static final int HIDE_CONTROLER = 1;
	private static final int BUFFER_CHANGED = 2;
	private static final int NEXT_VIDEO = 3;
	/**
	 * Minimum gap in ms between a previous rotation and a tilt-driven return to portrait in
	 * turnOver.
	 */
	private static final int TIME = 2000;

	/**
	 * 1-based index of the paragraph being played; 0 means none, and updateNotification resets it
	 * to 0 for each new track.
	 */
	private int currParagraph = 0;

	private int lastParegraph = -1;
	

}
