/*
 * Runs sentence-by-sentence read-along practice for the article held in VoaDataManager. It shows
 * one sentence with its translation and position, plays that span of the shared Background.vv
 * player, records the user's attempt with MediaRecorder, lists server and local recordings for the
 * sentence, and uploads a recording. The shared state is currParagraph, an index into
 * voaDetailsTemp, together with the speaks list behind userSpeakAdapter, hasRecord and
 * userSpeakPage. Timed pauses, the countdown, the end of a recording, list fetches and the wait
 * dialog all run through numbered Handler messages. setReadTime must run before playOriginal or
 * beginRecord, because both read the sentence length it computes; non-VIP users see unvip_layout
 * instead.
 */
package com.zaldenix.voa.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.VipCenterActivity;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.mode.Sentence;
import com.zaldenix.voa.activity.sqlite.mode.VoaDetail;
import com.zaldenix.voa.activity.util.FileUtil;
import com.zaldenix.voa.activity.util.NetStatusUtil;
import com.zaldenix.voa.activity.util.UtilPostFile;
import com.zaldenix.voa.activity.widget.Ldialog.CustomDialog;
import com.zaldenix.voa.activity.widget.ProgressWheel;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.activity.widget.cdialog.WaittingDialog;
import com.zaldenix.voa.adapter.SenListAdapter;
import com.zaldenix.voa.adapter.UserSpeakAdapter;
import com.zaldenix.voa.adapter.UserSpeakAdapter.UserSpeak;
import com.zaldenix.voa.adapter.UserSpeakAdapter.onProgressPieClickListener;
import com.zaldenix.voa.adapter.UserSpeakAdapter.onUploadClickListener;
import com.zaldenix.voa.adapter.UserSpeakAdapter.ondeleteClickListener;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.manager.VoaDataManager;
import com.zaldenix.voa.protocol.RequestUserSpeaks;
import com.zaldenix.voa.service.Background;
import com.quentindommerc.superlistview.SuperListview;
import com.quentindommerc.superlistview.SwipeDismissListViewTouchListener.DismissCallbacks;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's listener interfaces so UserSpeakAdapter can call back into
 * onProgressPieClick, onUploadClick and ondeletePieClick when rows are tapped.
 */
public class StudyReadFragment2 extends StudyBaseFragment implements
		onProgressPieClickListener, onUploadClickListener,
		ondeleteClickListener {

	private Button gotobuy;
	/**
	 * Plays back a user's recording; it is created lazily in onProgressPieClick, reused through
	 * reset for later clicks, and released in onDestroy.
	 */
	private MediaPlayer mPlayer;

	/**
	 * Reading-state codes for CURR_READING_STATE; the shown code assigns only NOPLAYING and
	 * VOICEPLAYING.
	 */
	public static final int READING_STATE_NOPLAYING = 0;
	public static final int READING_STATE_ORIGINALPLAYING = 1;
	public static final int READING_STATE_VOICEPLAYING = 3;
	public static final int READING_STATE_VOICEPLAYEND = 4;
	public static final int READING_STATE_VOICEUPLOADING = 5;
	public static final int READING_STATE_VOICEUPLOADED = 6;

	/**
	 * Static, so every instance of this fragment shares it; -1 means no state has been set yet,
	 * and playOriginal and ondeletePieClick read it to decide whether recording playback must be
	 * stopped.
	 */
	public static int CURR_READING_STATE = -1;
	private MediaRecorder mediaRecorder;

	/**
	 * Seconds left on the countdown shown in textView_time; message 1 lowers it by one each second
	 * until it reaches zero.
	 */
	private double record_sound_time;
	/**
	 * Length in seconds of the current sentence as computed by setReadTime; it sizes the playback
	 * pause, the countdown and the recording length.
	 */
	private double play_originalsound_time;

	private ImageView ad;
	private ImageView word;
	private ImageView read1;
	private ImageView original;
	private ImageView down;
	private ImageView award;

	private Context mContext;
	private View read;
	private TextView numberTextView;
	/**
	 * Index into voaDetailsTemp of the shown sentence; -1 means not yet resolved, and the former
	 * and latter buttons keep it within 0 to size minus 1.
	 */
	private int currParagraph;
	/**
	 * 0 while the list shows everyone's recordings and 1 while it shows only the current user's;
	 * the myspeaks button switches to the other view.
	 */
	private int currList;
	private TextView english;
	private View readView;
	private ListView senListView;
	private View playButton;
	private TextView chinese;
	private TextView textView_time;
	private Button formerButton;
	private Button latterButton;
	private View userstartButton;
	private View collectButton;
	private View myspeaksButton;
	private SuperListview userspeakListView;
	/**
	 * Backs userSpeakAdapter and holds both local unsent recordings (isFromNet false) and
	 * recordings loaded from the server.
	 */
	private ArrayList<UserSpeak> speaks;
	/**
	 * Next page that message 5 requests; it goes back to 1 whenever the sentence changes or a new
	 * recording is added.
	 */
	private int userSpeakPage = 1;
	/**
	 * Set once a page comes back empty or past the last page, which stops the scroll listener from
	 * requesting more; former and latter clear it.
	 */
	private boolean isLoadAllVoice = false;
	private List<VoaDetail> voaDetailList;
	private UserSpeakAdapter userSpeakAdapter;
	/**
	 * The recording in progress, built in beginRecord and appended to speaks when message 2 fires.
	 */
	private UserSpeak userSpeak;
	private SenListAdapter senListAdapter;
	private com.zaldenix.voa.activity.widget.cdialog.CustomDialog waittingDialog;
	/**
	 * True once a local recording has been added to the list; it makes the sentence-change buttons
	 * ask before discarding it.
	 */
	private boolean hasRecord;
	private CustomDialog ignoreDialog;
	private boolean isRead;

	/**
	 * Volatile because the upload worker thread writes it while the UI thread reads it; it allows
	 * only one upload at a time.
	 */
	private volatile boolean isUploadVoice;

	/**
	 * Message codes: 0 pauses the original after a sentence, 1 is a countdown tick, 2 ends a
	 * recording, 4 reports a successful upload, 5 fetches a page of all recordings, 6 fetches the
	 * user's own, and 7 and 8 show and hide the wait dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				// Posted by playOriginal with a delay of the sentence length plus one second, so
				// the shared player stops after the current sentence.
				if (Background.vv != null) {
					Background.vv.pause();
					android.util.Log.e("sentence pause",
							"pause at:" + Background.vv.getCurrentPosition()
									+ "pause");

				}
			}
				break;
			case 1: {
				// Reschedules itself every second while time remains, for example 5 goes to 4, 3,
				// 2, 1, 0 and then stops; callers remove pending 1 messages first so only one
				// chain runs at a time.
				if (record_sound_time > 0) {
					record_sound_time--;
					Reciprocal((int) record_sound_time);
					handler.sendEmptyMessageDelayed(1, 1000);
				}
			}
				break;
			case 2: {
				// When the list is currently showing server recordings, they are cleared so the
				// new local recording is not mixed in; local recordings keep accumulating.
				if (speaks == null)
					speaks = new ArrayList<UserSpeakAdapter.UserSpeak>();
				else if (speaks.size() > 0 && speaks.get(0).isFromNet) {
					speaks.clear();
					if (userSpeakAdapter != null)
						userSpeakAdapter.notifyDataSetChanged();
				}
				speaks.add(userSpeak);
				userSpeakPage = 1;
				// Fires after the recording duration set in beginRecord, so resetting the recorder
				// here ends that capture; the audio stays in the file at userSpeak.voicepath.
				stopRecord();
				hasRecord = true;
				if (userSpeakAdapter == null) {
					userSpeakAdapter = new UserSpeakAdapter(mContext, speaks);
					userSpeakAdapter.setPieClickListener(StudyReadFragment2.this);
					userSpeakAdapter
							.setUploadClickListener(StudyReadFragment2.this);
					userspeakListView.setAdapter(userSpeakAdapter);
				} else {
					userSpeakAdapter.notifyDataSetChanged();
				}
			}
				break;
			case 4: {
				// After an upload succeeds, message 5 reloads the list so the uploaded recording
				// comes back from the server; message 2 had already reset the page to 1.
				CustomToast.showToast(mContext, "上传成功~", 1000);
				handler.sendEmptyMessage(5);
			}
				break;
			case 5: {
				// Requests page userSpeakPage, ten entries per page with the "agree" argument, for
				// the current sentence as identified by its paraid and idindex parsed to integers.
				RequestUserSpeaks requestUserSpeaks = new RequestUserSpeaks(
						VoaDataManager.getInstance().voaTemp.voaid,
						Integer.valueOf(VoaDataManager.getInstance().voaDetailsTemp
								.get(currParagraph).paraid),
						Integer.valueOf(VoaDataManager.getInstance().voaDetailsTemp
								.get(currParagraph).idindex), userSpeakPage,
						10, "agree", new RequestCallBack() {

							@Override
							public void requestResult(
									com.android.volley.Request result) {
								RequestUserSpeaks response = (RequestUserSpeaks) result;
								if (response.isRequestSuccessful()) {
									// A page is used only if it is non-empty and userSpeakPage is
									// not past lastPage; page 1 replaces the list and adapter,
									// while later pages are appended.
									if (response.userSpeaks.size() > 0
											&& userSpeakPage <= response.lastPage) {
										if (response.pageNumber == 1) {
											speaks.clear();
											speaks.addAll(response.userSpeaks);
											((TextView) read.findViewById(R.id.myspeaks_button_textview))
													.setText("我的跟读");
											currList = 0;
											userSpeakAdapter = new UserSpeakAdapter(
													mContext, speaks);
											userSpeakAdapter
													.setPieClickListener(StudyReadFragment2.this);
											userSpeakAdapter
													.setUploadClickListener(StudyReadFragment2.this);
											userspeakListView
													.setAdapter(userSpeakAdapter);
											// The list now holds only server recordings, so there
											// is no local recording left to protect when changing
											// sentence.
											hasRecord = false;
										} else {
											speaks.addAll(response.userSpeaks);
											userSpeakAdapter
													.notifyDataSetChanged();
											userspeakListView
													.hideMoreProgress();
										}
										// The page number advances only after a page is accepted;
										// for example, after page 1 of a lastPage of 3, the next
										// scroll to the end asks for page 2.
										userSpeakPage++;
									} else {
										// An empty page or one past lastPage marks everything as
										// loaded, so further scroll-to-end events stop requesting.
										isLoadAllVoice = true;
										userspeakListView.hideMoreProgress();
										CustomToast.showToast(mContext,
												"没有更多啦", 1000);
									}
								} else {
									// A failed request only shows a toast, posted through
									// runOnUiThread.
									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											CustomToast.showToast(mContext,
													"还没有人说哦，快来抢沙发吧", 1000);
										}
									});
								}
								// Sent on every outcome so the wait dialog, shown by message 7 on
								// scroll, is always closed.
								handler.sendEmptyMessage(8);
							}
						});
				CrashApplication.getInstance().getQueue().add(requestUserSpeaks);
			}
				break;
			case 6: {
				// Makes a single request for page 1 with up to 100 entries and an empty sort
				// argument, then filters by the current userId on the client, so only the user's
				// recordings among those 100 can appear.
				RequestUserSpeaks tempRequest = new RequestUserSpeaks(
						VoaDataManager.getInstance().voaTemp.voaid,
						Integer.valueOf(VoaDataManager.getInstance().voaDetailsTemp
								.get(currParagraph).paraid),
						Integer.valueOf(VoaDataManager.getInstance().voaDetailsTemp
								.get(currParagraph).idindex), 1, 100, "",
						new RequestCallBack() {
							@Override
							public void requestResult(Request result) {
								RequestUserSpeaks response = (RequestUserSpeaks) result;
								if (response.isRequestSuccessful()) {
									if (response.userSpeaks.size() > 0) {
										if (response.pageNumber == 1) {
											ArrayList<UserSpeak> tempspeaks = new ArrayList<UserSpeak>();
											for (UserSpeak speak : response.userSpeaks) {
												if (speak.userId == AccountManager
														.getInstance().userId)
													tempspeaks.add(speak);
											}
											// Returning here leaves the current list and currList
											// unchanged.
											if (tempspeaks.size() == 0) {
												CustomToast
														.showToast(mContext,
																"您还没有上传过本句跟读，快来试试吧~",
																2000);
												return;
											}
											speaks.clear();
											speaks.addAll(tempspeaks);
											((TextView) read.findViewById(R.id.myspeaks_button_textview))
													.setText("全部跟读");
											// Marks the list as showing only the user's
											// recordings, so the next press of the button reloads
											// everyone's.
											currList = 1;
											userSpeakAdapter = new UserSpeakAdapter(
													mContext, speaks);
											userSpeakAdapter
													.setPieClickListener(StudyReadFragment2.this);
											userSpeakAdapter
													.setUploadClickListener(StudyReadFragment2.this);
											userspeakListView
													.setAdapter(userSpeakAdapter);
											hasRecord = false;
										} else {
											speaks.addAll(response.userSpeaks);
											userSpeakAdapter
													.notifyDataSetChanged();
											userspeakListView
													.hideMoreProgress();
										}
									} else {
										userspeakListView.hideMoreProgress();
										CustomToast.showToast(mContext,
												"您还没有上传过本句跟读，快来试试吧~", 2000);
									}
								} else {
									CustomToast.showToast(mContext,
											"您还没有上传过本句跟读，快来试试吧~", 2000);
								}

							}
						});
				CrashApplication.getInstance().getQueue().add(tempRequest);
			}
				break;
			case 7: {
				// Paired with message 8, which the message 5 callback always sends.
				waittingDialog.show();
			}
				break;
			case 8: {
				waittingDialog.dismiss();
			}
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every view, dialog and toast uses mContext, so it must be set here before onCreateView
		// builds the wait dialog.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// read and readView point to the same inflated root.
		readView = inflater.inflate(R.layout.read, container, false);
		read = readView;
		// Must exist before any message 7 or 8 is handled.
		waittingDialog = new WaittingDialog().wettingDialog(mContext);
		// initView runs first, and initReadView then looks up the same promo images and buy button
		// again and rebinds identical listeners.
		initView();
		initReadView(read);
		return readView;
	}

	/**
	 * Binds the sentence list and the VIP promo views; refresh calls it again when the article
	 * data changes.
	 */
	public void initView() {
		senListView = (ListView) readView.findViewById(R.id.sen_list);
		// The adapter is set only when sentence data is already loaded; until then the list is
		// empty and item clicks cannot fire.
		if (VoaDataManager.getInstance().voaDetailsTemp != null) {
			Log.e("VoaDataManager.Instace().voaDetailsTemp", VoaDataManager
					.getInstance().voaDetailsTemp.size()
					+ "%%%%%");
			voaDetailList = VoaDataManager.getInstance().voaDetailsTemp;
			senListAdapter = new SenListAdapter(mContext, voaDetailList);
			senListView.setAdapter(senListAdapter);
		}
		senListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Highlights the tapped row and pauses the shared player through message 0;
				// currParagraph is not changed.
				senListAdapter.clickPosition = arg2;
				senListAdapter.notifyDataSetChanged();
				handler.sendEmptyMessage(0);
			}
		});
		// Opens the VIP center through the host activity's startActivityForResult with request
		// code 0, so the result is delivered to the activity.
		gotobuy = (Button) readView.findViewById(R.id.goto_buy_vip);
		gotobuy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext,VipCenterActivity.class);
				((Activity)mContext).startActivityForResult(intent, 0);
			}
		});

		ad = (ImageView) readView.findViewById(R.id.image_ad_vips);

		original = (ImageView) readView
				.findViewById(R.id.image_context_vips);

		read1 = (ImageView) readView
				.findViewById(R.id.image_speak_vips);

		word = (ImageView) readView
				.findViewById(R.id.image_add_word_vips);

		down = (ImageView) readView
				.findViewById(R.id.image_download_vips);

		award = (ImageView) readView
				.findViewById(R.id.image_award_vips);

		// Each promo image opens an alert built from its own pair of title and content strings.
		ad.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlert(
						getResources().getString(R.string.person_ad),
						getResources().getString(R.string.person_ad_content));
			}
		});
		word.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlert(
						getResources().getString(R.string.person_word),
						getResources().getString(R.string.person_word_content));
			}
		});
		read1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlert(
						getResources().getString(R.string.person_read),
						getResources()
								.getString(R.string.person_read_content));
			}
		});
		original.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlert(
						getResources().getString(R.string.person_original),
						getResources().getString(
								R.string.person_original_content));
			}
		});
		down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlert(
						getResources().getString(R.string.person_down),
						getResources().getString(R.string.person_down_content));
			}
		});
		award.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlert(
						getResources().getString(R.string.person_award),
						getResources().getString(
								R.string.person_award_content));
			}
		});
	}

	/**
	 * Binds the same promo alerts and buy button as initView, looking each view up under read.
	 */
	private void initUnVipView(View readRoot) {
		ad = (ImageView) read.findViewById(R.id.image_ad_vips);
		original = (ImageView) read.findViewById(R.id.image_context_vips);
		read1 = (ImageView) read.findViewById(R.id.image_speak_vips);
		word = (ImageView) read.findViewById(R.id.image_add_word_vips);
		down = (ImageView) read.findViewById(R.id.image_download_vips);
		award = (ImageView) read.findViewById(R.id.image_award_vips);
		ad.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlert(
						getResources().getString(R.string.person_ad),
						getResources().getString(R.string.person_ad_content));
			}
		});
		word.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlert(
						getResources().getString(R.string.person_word),
						getResources().getString(R.string.person_word_content));
			}
		});
		read1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlert(
						getResources().getString(R.string.person_read),
						getResources()
								.getString(R.string.person_read_content));
			}
		});
		original.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlert(
						getResources().getString(R.string.person_original),
						getResources().getString(
								R.string.person_original_content));
			}
		});
		down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlert(
						getResources().getString(R.string.person_down),
						getResources().getString(R.string.person_down_content));
			}
		});
		award.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlert(
						getResources().getString(R.string.person_award),
						getResources().getString(
								R.string.person_award_content));
			}
		});
		gotobuy = (Button) read.findViewById(R.id.goto_buy_vip);
		gotobuy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext,VipCenterActivity.class);
				((Activity) mContext).startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Returns early when no article is loaded, which leaves every read-view field null; later
	 * methods check some of them for null.
	 */
	private void initReadView(View readRoot) {
		if (VoaDataManager.getInstance().voaTemp == null) {
			Log.e("StudyReadFragment.initReadView",
					"VoaDataManager.Instace().voaTemp  is null");
			return;
		}
		collectButton = read.findViewById(R.id.collection_sentence_button);
		userspeakListView = (SuperListview) read
				.findViewById(R.id.userspeak_listview);

		// Clears the loading indicator so the empty list does not stay in a loading state.
		userspeakListView.hideProgress();
		// Every row may be swiped away, and the dismiss callback only logs, so speaks is not
		// changed here.
		userspeakListView.setupSwipeToDismiss(
				new DismissCallbacks() {

					@Override
					public void onDismiss(ListView listView,
							int[] reverseSortedPositions) {
						Log.e("onDismiss", "onDismiss");
					}

					@Override
					public boolean canDismiss(int position) {
						return true;
					}
				}, true);
		userspeakListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once the list is scrolled to its end
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					// The wait dialog is shown first, and the fetch follows in posting order on
					// the same handler.
					if (!isLoadAllVoice) {
						handler.sendEmptyMessage(7);
						handler.sendEmptyMessage(5);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// Starts empty with an adapter that has all three listeners; the adapters that messages 5
		// and 6 create later set only the pie and upload listeners.
		speaks = new ArrayList<UserSpeakAdapter.UserSpeak>();

		userSpeakAdapter = new UserSpeakAdapter(mContext, speaks);
		userSpeakAdapter.setPieClickListener(this);
		userSpeakAdapter.setUploadClickListener(this);
		userSpeakAdapter.setdeleteClickListener(this);
		userspeakListView.setAdapter(userSpeakAdapter);

		english = (TextView) read.findViewById(R.id.read_english);
		chinese = (TextView) read.findViewById(R.id.read_chinese);
		textView_time = (TextView) read.findViewById(R.id.read_time);
		numberTextView = (TextView) read.findViewById(R.id.sentenceNumber);
		playButton = read.findViewById(R.id.read_start);
		formerButton = (Button) read.findViewById(R.id.former);
		latterButton = (Button) read.findViewById(R.id.latter);
		userstartButton = read.findViewById(R.id.user_start);
		userstartButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				beginRecord();
			}
		});
		collectButton.setOnClickListener(new OnClickListener() {
			private ArrayList<Sentence> sList;

			@Override
			public void onClick(View v) {
				collectSentence();
			}
		});

		myspeaksButton = read.findViewById(R.id.myspeaks_button);
		myspeaksButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both lists come from the server, so without a network only a toast is shown.
				if (!NetStatusUtil.isConnected(mContext)) {
					com.zaldenix.voa.activity.widget.cdialog.CustomToast
							.showToast(mContext, "非联网状态无法获取跟读记录", 1000);
					return;
				}
				// currList 1 reloads everyone's recordings from page 1, and currList 0 loads the
				// user's own.
				if (currList == 1) {
					userSpeakPage = 1;
					handler.sendEmptyMessage(5);
				} else if (currList == 0) {
					handler.sendEmptyMessage(6);
				}
			}
		});
		// Asks before discarding unsent recordings; the former and latter buttons have already
		// moved currParagraph by the time it shows, so confirming loads the new sentence.
		ignoreDialog = new CustomDialog(mContext);
		ignoreDialog.setTitle(getString(R.string.alert));
		ignoreDialog.setConfirm(getString(R.string.ok));
		ignoreDialog.setCancel(getString(R.string.cancel));
		// The checkbox saves ignore_sentence_check; once it is true, CheckWhetherShowIgnoreBox
		// returns false and sentence changes no longer prompt.
		ignoreDialog.setHasIgnoreBox(true);
		ignoreDialog
				.setIgnoreCheckChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ConfigManager.Instance(mContext).putBoolean(
								"ignore_sentence_check", isChecked);
					}
				});
		ignoreDialog.setClickListener(new CustomDialog.ClickListener() {

			@Override
			public void onConfirmClick() {
				// Confirming performs the same reset as the no-prompt path of the sentence
				// buttons: it stops recording, clears the list, resets paging, then loads and
				// plays the sentence.
				stopRecord();
				if (speaks != null) {
					speaks.clear();
					userSpeakAdapter.notifyDataSetChanged();
					userspeakListView.hideProgress();
					userspeakListView.hideMoreProgress();
					userSpeakPage = 1;
				}
				hasRecord = false;
				setReadText();
				setReadTime();
				playOriginal();
			}

			@Override
			public void onCancelClick() {

			}
		});
		ignoreDialog.setContent("未上传的句子将会被删除");
		formerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// CheckWhetherShowIgnoreBox is always evaluated because it is the first operand,
				// and it may show the dialog itself; the immediate path runs when prompting is
				// off, nothing was recorded, or the list is empty.
				if (!CheckWhetherShowIgnoreBox() || !hasRecord
						|| speaks.size() == 0) {
					// Stays at 0 on the first sentence, which just replays it.
					if (currParagraph > 0) {
						currParagraph--;
					} else {
						currParagraph = 0;
					}
					stopRecord();
					setReadText();
					setReadTime();
					playOriginal();

					if (speaks != null) {
						speaks.clear();
						userSpeakAdapter.notifyDataSetChanged();
						userspeakListView.hideProgress();
						userspeakListView.hideMoreProgress();
						userSpeakPage = 1;
					}
					hasRecord = false;
				} else {
					// Only the index moves here; the dialog's confirm handler reloads the text,
					// time and playback.
					if (currParagraph > 0) {
						currParagraph--;
					} else {
						currParagraph = 0;
					}
				}
				// A new sentence needs its own paging, so the all-loaded flag is cleared.
				isLoadAllVoice = false;

			}
		});
		latterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CheckWhetherShowIgnoreBox() || !hasRecord
						|| speaks.size() == 0) {
					// On the last sentence the index stays at size minus 1, so pressing the button
					// replays that sentence.
					if (currParagraph < VoaDataManager
							.getInstance().voaDetailsTemp.size() - 1) {
						currParagraph++;
					}
					stopRecord();
					setReadText();
					setReadTime();
					playOriginal();

					if (speaks != null) {
						speaks.clear();
						userSpeakAdapter.notifyDataSetChanged();
						userspeakListView.hideProgress();
						userspeakListView.hideMoreProgress();
						userSpeakPage = 1;
					}
					hasRecord = false;
				} else {
					if (currParagraph < VoaDataManager
							.getInstance().voaDetailsTemp.size() - 1) {
						currParagraph++;
					}
				}
				isLoadAllVoice = false;

			}
		});
		playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Recomputes the text and length before playing; setReadText also refetches the
				// list and clears the local recording folder.
				setReadText();
				setReadTime();
				playOriginal();

			}
		});

		ad = (ImageView) read.findViewById(R.id.image_ad_vips);

		original = (ImageView) read
				.findViewById(R.id.image_context_vips);

		read1 = (ImageView) read
				.findViewById(R.id.image_speak_vips);

		word = (ImageView) read
				.findViewById(R.id.image_add_word_vips);

		down = (ImageView) read
				.findViewById(R.id.image_download_vips);

		award = (ImageView) read
				.findViewById(R.id.image_award_vips);

		ad.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlert(getResources().getString(R.string.person_ad),
						getResources()
								.getString(R.string.person_ad_content));
			}
		});
		word.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlert(getResources().getString(R.string.person_word),
						getResources().getString(R.string.person_word_content));
			}
		});
		read1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlert(getResources().getString(R.string.person_read),
						getResources()
								.getString(R.string.person_read_content));
			}
		});
		original.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlert(getResources().getString(R.string.person_original),
						getResources().getString(
								R.string.person_original_content));
			}
		});
		down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlert(getResources().getString(R.string.person_down),
						getResources()
								.getString(R.string.person_down_content));
			}
		});
		award.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlert(getResources().getString(R.string.person_award),
						getResources().getString(
								R.string.person_award_content));
			}
		});
		gotobuy = (Button) read.findViewById(R.id.goto_buy_vip);
		gotobuy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext,VipCenterActivity.class);
				((Activity) mContext).startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Loads the saved list under sentencelist, treating a load failure as an empty list, rejects a
	 * duplicate with the same voaid and starttime, then appends the sentence and saves.
	 */
	private void collectSentence() {
		if (VoaDataManager.getInstance().voaDetailsTemp != null && VoaDataManager.getInstance().voaDetailsTemp.size() != 0) {
			Sentence sentence = new Sentence();
			ArrayList<Sentence> sList = null;
			try {
				sList = (ArrayList<Sentence>) ConfigManager.Instance(mContext)
						.loadObject("sentencelist");
			} catch (Exception e1) {
			}
			if (sList == null) {
				sList = new ArrayList<Sentence>();
			}
			// A negative index means no sentence has been resolved yet.
			if (currParagraph < 0) {
				com.zaldenix.voa.activity.widget.cdialog.CustomToast.showToast(
						mContext, "请等待音频准备好", 1000);
			} else if (VoaDataManager.getInstance().voaDetailsTemp
					.get(currParagraph) != null) {
				for (int i = 0; i < sList.size(); i++) {
					Sentence st = sList.get(i);
					if (st.voaid == VoaDataManager.getInstance().voaDetailsTemp
							.get(currParagraph).voaid
							&& st.starttime == VoaDataManager.getInstance().voaDetailsTemp
									.get(currParagraph).startTime) {
						com.zaldenix.voa.activity.widget.cdialog.CustomToast
						.showToast(mContext, R.string.collection_collected,
								1000);
						return;
					}
				}
				sentence.voaid = VoaDataManager.getInstance().voaDetailsTemp
						.get(currParagraph).voaid;
				sentence.imgpath = VoaDataManager.getInstance().voaTemp.pic;
				sentence.sentence = VoaDataManager.getInstance().voaDetailsTemp
						.get(currParagraph).sentence;
				sentence.sentence_cn = VoaDataManager.getInstance().voaDetailsTemp
						.get(currParagraph).sentence_cn;
				sentence.starttime = VoaDataManager.getInstance().voaDetailsTemp
						.get(currParagraph).startTime;
				sentence.endtime = VoaDataManager.getInstance().voaDetailsTemp
						.get(currParagraph).endTime;

				// If saving throws IOException, the error is only logged and the collect icon is
				// not changed.
				sList.add(sentence);
				try {
					ConfigManager.Instance(mContext).putString(
							"sentencelist", sList);
					com.zaldenix.voa.activity.widget.cdialog.CustomToast
							.showToast(mContext, R.string.collection_success,
									1000);
					((ImageView) collectButton
							.findViewById(R.id.collection_sentence_button_imageview))
							.setImageResource(R.drawable.collected);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Returns whether prompting is enabled: false for appid 215 or 221 or once the ignore box is
	 * checked. For example, with another appid, the box unchecked and hasRecord true, it shows the
	 * dialog and returns true.
	 */
	private boolean CheckWhetherShowIgnoreBox() {
		boolean ignoreCheck = ConfigManager.Instance(mContext).loadBoolean(
				"ignore_sentence_check");
		if (!ignoreCheck && hasRecord) {
			if (!Constant.getAppid().equals("215")
					&& !Constant.getAppid().equals("221")) {
				ignoreDialog.show();
			}
		}
		return !(Constant.getAppid().equals("215")
				|| Constant.getAppid().equals("221") || ignoreCheck);
	}

	/**
	 * Seeks 500 ms before the sentence start, for example 12.3 s becomes 11800 ms, then pauses
	 * after the length plus one second, for example 4.2 s gives 5200 ms.
	 */
	protected void playOriginal() {
		if (VoaDataManager.getInstance().voaDetailsTemp == null || VoaDataManager.getInstance().voaDetailsTemp.size() == 0) {
			return;
		}
		// Stops playback of a user recording so it does not overlap the original.
		if (CURR_READING_STATE == READING_STATE_VOICEPLAYING) {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.reset();
			}
		}
		// Playback cannot start while the shared player is preparing or while no sentence is
		// resolved.
		if (Background.vv.isPreparing() || currParagraph == -1) {
			CustomToast.showToast(mContext, "播放器还未准备好，稍等哦~", 2000);
		} else {
			android.util.Log.e(
					"sentence start",
					"start at:"
							+ ((int) (VoaDataManager.getInstance().voaDetailsTemp
									.get(currParagraph).startTime * 1000) - 500));
			Background.vv
					.seekTo((int) (VoaDataManager.getInstance().voaDetailsTemp
							.get(currParagraph).startTime * 1000) - 500);
			Background.vv.start();
			// Removes any earlier pending pause so it cannot cut this sentence short.
			handler.removeMessages(0);
			record_sound_time = play_originalsound_time;
			Reciprocal((int) record_sound_time);
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 1000);
			Log.e("delay time",
					((long) (play_originalsound_time * 1000 + 1000)) + "");
			handler.sendEmptyMessageDelayed(0,
					(long) (play_originalsound_time * 1000 + 1000));
		}
	}

	/**
	 * When the fragment becomes visible to a VIP user, it syncs currParagraph to the shared
	 * player's position in seconds through subtitleSum.getParagraph, shifted to a 0-based index,
	 * and maps -1 to the first sentence.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {

		if (isVisibleToUser) {
			if (AccountManager.getInstance().isVip(mContext)) {
				read.findViewById(R.id.read_layout)
						.setVisibility(View.VISIBLE);
				read.findViewById(R.id.unvip_layout).setVisibility(View.GONE);
				if (VoaDataManager.getInstance().voaTemp != null
						&& VoaDataManager.getInstance().subtitleSum != null
						&& Background.vv != null) {

					currParagraph = VoaDataManager
							.getInstance()
							.subtitleSum
							.getParagraph(
									(double) Background.vv.getCurrentPosition() / 1000.0) - 1;
					if (currParagraph == -1)
						currParagraph = 0;
					setReadText();
					setReadTime();
				}
			} else {
				read.findViewById(R.id.read_layout).setVisibility(View.GONE);
				read.findViewById(R.id.unvip_layout).setVisibility(
						View.VISIBLE);
			}

		}
		super.setUserVisibleHint(isVisibleToUser);

	}

	/**
	 * Deletes the local recording folder, updates the collect icon, shows the English text,
	 * translation and counter, then fetches page 1 of recordings when online.
	 */
	private void setReadText() {
		if (VoaDataManager.getInstance().voaDetailsTemp == null
				|| VoaDataManager.getInstance().voaDetailsTemp.size() == 0)
			return;
		// Local recording files are removed every time the sentence is loaded or replayed;
		// onUploadClick returns without uploading when its file is gone.
		File file = new File(Constant.getEnvir() + "/uservoice/");
		if (file.isDirectory()) {
			FileUtil.clearFileDir(file);
		}
		boolean iscollect = false;
		new Sentence();
		ArrayList<Sentence> sList = null;
		try {
			sList = (ArrayList<Sentence>) ConfigManager.Instance(mContext)
					.loadObject("sentencelist");
		} catch (Exception e1) {
		}
		if (sList == null) {
			sList = new ArrayList<Sentence>();
		}
		if (currParagraph < 0) {
			com.zaldenix.voa.activity.widget.cdialog.CustomToast.showToast(
					mContext, "请等待音频准备好", 1000);
			// A negative index shows a toast and the counter text 0.
			numberTextView.setText("0.");
		} else if (VoaDataManager.getInstance().voaDetailsTemp
				.get(currParagraph) != null) {
			for (int i = 0; i < sList.size(); i++) {
				Sentence st = sList.get(i);
				if (st.voaid == VoaDataManager.getInstance().voaDetailsTemp
						.get(currParagraph).voaid
						&& st.starttime == VoaDataManager.getInstance().voaDetailsTemp
								.get(currParagraph).startTime) {
					iscollect = true;
					break;
				}
			}
		}
		if (iscollect && collectButton != null) {
			((ImageView) collectButton
					.findViewById(R.id.collection_sentence_button_imageview))
					.setImageResource(R.drawable.collected);
		} else if (collectButton != null){
			((ImageView) collectButton
					.findViewById(R.id.collection_sentence_button_imageview))
					.setImageResource(R.drawable.un_collect);
		}
		String tempString = "";
		if (VoaDataManager.getInstance().voaDetailsTemp != null
				&& VoaDataManager.getInstance().voaDetailsTemp.size() != 0
				&& currParagraph >= 0) {
			if (english != null) {
				english.setText(VoaDataManager.getInstance().voaDetailsTemp
						.get(currParagraph).sentence);
			}
			if (collectButton != null && collectButton.getVisibility() == View.GONE) {
				collectButton.setVisibility(View.VISIBLE);
			}
			
			tempString = VoaDataManager.getInstance().voaDetailsTemp
					.get(currParagraph).sentence_cn;
		}
		// A null translation or the literal text null leaves the previous translation in place.
		if (tempString != null && !tempString.equals("null") && chinese != null) {
			chinese.setText(tempString);
		}
		if (numberTextView != null && VoaDataManager.getInstance().voaDetailsTemp != null) {
			// For example, currParagraph 2 with 15 sentences shows 3/15.
			numberTextView.setText((currParagraph + 1) + "/"
					+ VoaDataManager.getInstance().voaDetailsTemp.size() + ".");
		}

		userSpeakPage = 1;
		if (mContext != null) {
			if (NetStatusUtil.isConnected(mContext)) {
				handler.sendEmptyMessage(5);
			}
		}
	}

	private void setReadTime() {
		List<VoaDetail> voaDetailTemp = null;
		if (VoaDataManager.getInstance().voaDetailsTemp != null)
			voaDetailTemp = VoaDataManager.getInstance().voaDetailsTemp;
		else
			return;
		// Computes the sentence length. A non-zero endTime gives endTime minus startTime.
		// Otherwise the last sentence uses the player duration in whole seconds, since integer
		// division turns 95400 ms into 95, minus its start. Any other sentence uses the next start
		// minus its own, for example 14.0 minus 10.5 gives 3.5.
		if (currParagraph >= 0) {
			if (voaDetailTemp != null && voaDetailTemp.size() > currParagraph
					&& voaDetailTemp.get(currParagraph).endTime != 0) {
				play_originalsound_time = voaDetailTemp.get(currParagraph).endTime
						- voaDetailTemp.get(currParagraph).startTime;
			} else if (voaDetailTemp == null
					|| (voaDetailTemp != null && voaDetailTemp.size() > currParagraph)) {
				if (currParagraph == voaDetailTemp.size() - 1) {
					play_originalsound_time = Background.vv.getDuration() / 1000
							- voaDetailTemp.get(currParagraph).startTime;
				} else if (currParagraph < voaDetailTemp.size() - 1) {
					play_originalsound_time = voaDetailTemp
							.get(currParagraph + 1).startTime
							- voaDetailTemp.get(currParagraph).startTime;
				}
			} else {
				return;
			}
			Log.e("play time", play_originalsound_time + "");

		}
	}

	/**
	 * Applies only to VIP users: it returns the recorder to its idle state so it can be configured
	 * again, and resets the time display.
	 */
	private void stopRecord() {
		if (AccountManager.getInstance().isVip(mContext)) {
			if (mediaRecorder != null) {
				mediaRecorder.reset();
			}
			textView_time.setText("00:00");
		}
	}

	/**
	 * Shows a one-button alert that only closes itself.
	 */
	private void showAlert(String title, String msg) {
		final AlertDialog alert = new AlertDialog.Builder(mContext).create();
		alert.setTitle(title);
		alert.setMessage(msg);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setButton(DialogInterface.BUTTON_POSITIVE,
				getResources().getString(R.string.alert_btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alert.dismiss();
					}
				});
		alert.show();
	}

	/**
	 * Pauses the original and records for the sentence length plus 2 seconds, for example 3.5 s
	 * gives 5500 ms; message 2 then ends the recording and adds it to the list.
	 */
	private void beginRecord() {
		if (Background.vv != null) {
			Background.vv.pause();
		}
		if (VoaDataManager.getInstance().voaDetailsTemp == null
				|| VoaDataManager.getInstance().voaDetailsTemp.size() == 0) {
			return;
		}

		setReadTime();
		textView_time.setText("00:00");
		CustomToast.showToast(mContext, R.string.study_recording, 1000);
		try {
			long begintime = System.currentTimeMillis();
			if (mediaRecorder == null) {
				mediaRecorder = new MediaRecorder();
			} else {
				mediaRecorder.reset();
			}
			userSpeak = new UserSpeak();
			userSpeak.userId = (AccountManager.getInstance()).userId;
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			Date date = new Date(begintime);
			userSpeak.createtime = sdf.format(date);
			userSpeak.isFromNet = false;
			userSpeak.duratontime = (int) (play_originalsound_time * 1000 + 2000);
			// The path combines voaid, sentence index and start time in milliseconds, so each
			// recording gets its own file.
			userSpeak.voicepath = Constant.getEnvir() + "/uservoice/"
					+ VoaDataManager.getInstance().voaTemp.voaid + "_"
					+ currParagraph + "_" + begintime;
			if (VoaDataManager.getInstance().voaDetailsTemp != null) {
				userSpeak.paraId = Integer.valueOf(VoaDataManager.getInstance().voaDetailsTemp
						.get(currParagraph).paraid);
				userSpeak.idIndex = Integer.valueOf(VoaDataManager.getInstance().voaDetailsTemp
						.get(currParagraph).idindex);
			}
			File file = new File(Constant.getEnvir() + "/uservoice/");
			if (!file.exists())
				file.mkdirs();
			(new File(userSpeak.voicepath)).createNewFile();
			// MediaRecorder needs this order: source, format, encoder, output file, prepare,
			// start; calling them out of order throws, and the catch below handles it.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder
					.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(userSpeak.voicepath);
			mediaRecorder.prepare();
			mediaRecorder.start();
			handler.removeMessages(2);
			Log.e("录音时间", userSpeak.duratontime + "");
			handler.sendEmptyMessageDelayed(2, userSpeak.duratontime);
		} catch (Exception e) {
			e.printStackTrace();
			CustomToast.showToast(mContext, "录音失败", 1000);
			return;
		}
		// The countdown covers the same length plus 2 seconds and is truncated to whole seconds,
		// for example 5.5 shows 00:05.
		record_sound_time = play_originalsound_time + 2;
		Reciprocal((int) record_sound_time);
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	/**
	 * Formats a number of seconds as mm:ss; for example, 75 becomes 01:15.
	 */
	private void Reciprocal(int time) {
		int minute = time / 60;
		int second = time % 60;
		textView_time.setText(String.format("%02d:%02d", minute, second));
	}

	/**
	 * Starts analytics tracking for the page, shows the layout that matches VIP status, and
	 * registers loginReceiver, which onPause unregisters again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Study_Read");
		if (AccountManager.getInstance().isVip(mContext)) {
			read.findViewById(R.id.read_layout).setVisibility(View.VISIBLE);
			read.findViewById(R.id.unvip_layout).setVisibility(View.GONE);
			setReadText();
			setReadTime();
		} else {
			read.findViewById(R.id.read_layout).setVisibility(View.GONE);
			read.findViewById(R.id.unvip_layout).setVisibility(View.VISIBLE);
		}
		mContext.registerReceiver(loginReceiver, new IntentFilter(
				"user_login"));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Study_Read");
		mContext.unregisterReceiver(loginReceiver);
	}

	/**
	 * Releases the native recorder and player resources.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaRecorder != null) {
			mediaRecorder.release();
		}
		if (mPlayer != null) {
			mPlayer.release();
		}
	}

	/**
	 * After a user_login broadcast, a user who is now a VIP gets the read layout and the current
	 * sentence; non-VIP users are left as they are.
	 */
	BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("user_login".equals(intent.getAction())) {
				if (AccountManager.getInstance().isVip(mContext)) {
					read.findViewById(R.id.read_layout).setVisibility(
							View.VISIBLE);
					read.findViewById(R.id.unvip_layout).setVisibility(
							View.GONE);
					setReadText();
					setReadTime();
				}
			}
		}

	};

	/**
	 * Allows only one upload at a time through isUploadVoice and sends the multipart post on the
	 * executor from getCostTimeExecutors; paraId and idIndex come from currParagraph at the moment
	 * the task runs.
	 */
	@Override
	public void onUploadClick(final int position) {
		CustomToast.showToast(mContext, "上传中，请稍等", 1000);
		if (speaks.get(position).voicepath == null)
			return;
		if (!isUploadVoice) {
			isUploadVoice = true;
			final String voicepath = speaks.get(position).voicepath;
			CrashApplication.getInstance().getCostTimeExecutors()
					.execute(new Runnable() {
						@Override
						public void run() {
							Map<String, String> textParams = new HashMap<String, String>();
							Map<String, File> fileparams = new HashMap<String, File>();
							File file = new File(voicepath);
							fileparams.put("file1", file);
							// A missing file clears the flag and returns without any message.
							if (file == null || !file.exists()) {
								isUploadVoice = false;
								return;
							}
							try {
								String url = null;
								ArrayList<VoaDetail> detail = (ArrayList<VoaDetail>) VoaDataManager
										.getInstance().voaDetailsTemp;
								if (detail != null) {
									url = "http://voa-api.example/voa/UnicomApi?protocol=60003&platform=android&shuoshuotype=2&userid="
											+ AccountManager.getInstance().userId
											+ "&voaid="
											+ VoaDataManager.getInstance().voaTemp.voaid
											+ "&paraId="
											+ detail.get(currParagraph).paraid
											+ "&idIndex="
											+ detail.get(currParagraph).idindex
											+ "&format=json";
								} else {
									url = "http://voa-api.example/voa/UnicomApi?protocol=60003&platform=android&shuoshuotype=2&userid="
											+ AccountManager.getInstance().userId
											+ "&voaid="
											+ VoaDataManager.getInstance().voaTemp.voaid
											+ "&format=json";
								}
								// An empty response is treated as result 0; otherwise ResultCode
								// and Message are read from the JSON body.
								String responseResult = UtilPostFile.post(url,
										textParams, fileparams);
								isUploadVoice = false;
								String result = "";
								String message = "";
								if ("".equals(responseResult)) {
									Log.d("result", "0");
									Log.d("message", "no");
									result = "0";
									message = "no";
								} else {
									JSONObject jsonObjectRoot = new JSONObject(
											responseResult);
									result = jsonObjectRoot.getInt("ResultCode")
											+ "";
									message = jsonObjectRoot
											.getString("Message");
								}
								Log.d("result", result);
								Log.d("message", message);
								// ResultCode 1 goes through the handler as message 4; any other
								// result shows a failure toast on the UI thread.
								if (result.equals("1")) {
									handler.sendEmptyMessage(4);
								} else {
									getActivity().runOnUiThread(
											new Runnable() {

												@Override
												public void run() {
													CustomToast
															.showToast(
																	mContext,
																	"上传失败，请检查网络情况", 1000);
												}
											});
								}

							} catch (IOException e) {
								// Clearing the flag on errors lets a later upload go ahead.
								isUploadVoice = false;
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
								isUploadVoice = false;
							}
						}
					});
		} else {
			CustomToast.showToast(mContext, "评论发送中，请不要重复提交", 1000);
		}
	}

	@Override
	public void onProgressPieClick(ProgressWheel wheel, int delay, final int position) {
		// On the first call it creates the player and its prepared listener; later calls reset it
		// and change the source, and every path then prepares asynchronously. When ready, it
		// pauses the original, starts the wheel animation and a countdown of the duration in
		// seconds plus 1, so 4300 ms gives 5.
		if (speaks != null) {
			try {
				if (mPlayer == null) {
					mPlayer = new MediaPlayer();
					Log.e("record path",
							speaks.get(position).voicepath);
					mPlayer.setDataSource(speaks.get(position).voicepath);

					mPlayer.setOnPreparedListener(new OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							record_sound_time = mPlayer.getDuration() / 1000 + 1;
							Reciprocal((int) record_sound_time);
							handler.removeMessages(1);
							handler.sendEmptyMessageDelayed(1, 1000);
							if (Background.vv != null) {
								Background.vv.pause();
							}
							CURR_READING_STATE = READING_STATE_VOICEPLAYING;
							if(userSpeakAdapter != null){
								userSpeakAdapter.animateWheel(mPlayer.getDuration());
							}
							mPlayer.start();
						}
					});
				} else {
					// A playing player is stopped before it is reset so a new source can be set.
					if (mPlayer.isPlaying()) {
						mPlayer.stop();
						mPlayer.reset();
						mPlayer.setDataSource(speaks.get(position).voicepath);
					} else {
						mPlayer.reset();
						mPlayer.setDataSource(speaks.get(position).voicepath);
					}
				}
				mPlayer.prepareAsync();
			} catch (IllegalArgumentException e1) {
				// Errors are only logged, and the toast below is still shown.
				e1.printStackTrace();
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			CustomToast.showToast(mContext, R.string.study_play_record, 1000);
		}
	}

	@Override
	public void ondeletePieClick(boolean fromNet) {
		// Stops playback of a recording when an entry is deleted during playback.
		if (CURR_READING_STATE == READING_STATE_VOICEPLAYING) {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.reset();
				CURR_READING_STATE = READING_STATE_NOPLAYING;
			}
		}
		// Once the last local entry is removed, changing sentence no longer needs to ask about
		// discarding.
		if (speaks != null && speaks.size() == 0 && !fromNet) {
			hasRecord = false;
		}

	}

	@Override
	public void refresh() {
		// Rebinds the sentence list when a view exists, then reloads the current sentence's text
		// and length.
		if (readView != null) initView();
		setReadText();
		setReadTime();
	}

}
