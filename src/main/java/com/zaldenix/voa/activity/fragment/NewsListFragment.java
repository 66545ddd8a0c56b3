/*
 * Shows a pull-to-refresh list of Voa articles that is first filled from the local database
 * through VoaOp, refreshed and paged from the network with TitleRequest, and searched with
 * SearchRequest in a separate panel. Work runs on several threads. Database reads run on the
 * application's background executor, and Volley callbacks and the background task report back by
 * posting numbered messages to one Handler, which changes the adapters and views. onAttach must
 * create VoaOp before onCreate loads the first page. onResume picks a content strategy and wraps
 * the article adapter in it. sendRequestMutex lets only one title request run at a time.
 */
package com.zaldenix.voa.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.StudyActivity;
import com.zaldenix.voa.activity.fragment.strategy.ad.GoogleAdStrategy;
import com.zaldenix.voa.activity.fragment.strategy.ad.ZaldenixAdStrategy;
import com.zaldenix.voa.activity.fragment.strategy.ad.ShowNewsListContentStrategy;
import com.zaldenix.voa.activity.fragment.strategy.ad.VipStrategy;
import com.zaldenix.voa.activity.fragment.strategy.ad.WeikeAdStrategy;
import com.zaldenix.voa.activity.fragment.strategy.ad.YoudaoAdStrategy;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.mode.Voa;
import com.zaldenix.voa.activity.sqlite.op.VoaDetailOp;
import com.zaldenix.voa.activity.sqlite.op.VoaOp;
import com.zaldenix.voa.activity.widget.cdialog.CustomDialog;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.activity.widget.cdialog.WaittingDialog;
import com.zaldenix.voa.activity.widget.pulltorefresh.PullToRefreshListView;
import com.zaldenix.voa.activity.widget.pulltorefresh.PullToRefreshListView.OnRefreshListener;
import com.zaldenix.voa.adapter.NewCardListAdapter;
import com.zaldenix.voa.adapter.NewCardListAdapter2;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.manager.VoaDataManager;
import com.zaldenix.voa.protocol.SearchRequest;
import com.zaldenix.voa.protocol.TitleRequest;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends SherlockFragment implements
		OnScrollListener {

	/**
	 * Number of rows read from the database for the first page, and the most older articles
	 * appended per bottom-of-list load.
	 */
	private static final int INITCOUNT = 20;
	private static final int PAGECOUNT = 20;
	/**
	 * Starts at -1, which matches no CASE_ constant, so the first onResume always builds a
	 * strategy.
	 */
	private int contentStrategyCase = -1;
	private static final String TAG = NewsListFragment.class.getSimpleName();
	private static final int CASE_VIP = 0;
	private static final int CASE_ZALDENIX = 1;
	private static final int CASE_YOUDAO = 2;
	private static final int CASE_GOOGLE = 3;
	private static final int CASE_WEIKE = 4;
	/**
	 * Stays null until the first onResume; showCategory and the navigation callback call undoInit
	 * on it, so they depend on onResume having run once.
	 */
	private ShowNewsListContentStrategy contentStrategy;


	private PullToRefreshListView newsList;
	private ListView searchListView;
	/**
	 * nla holds the article rows; workAdapter is what onResume hands to the strategy, built by
	 * buildWorkAdapter from nla and may be a different adapter.
	 */
	private NewCardListAdapter nla;
	private BaseAdapter workAdapter;
	private VoaOp vop;
	private VoaDetailOp vdop;
	private View searchPanel;
	private TextView searchInfo;
	private String searchWord;
	/**
	 * Page number sent with the next search request; message 6 resets it to 1 and every search
	 * response adds one.
	 */
	private int searchCurrPages = 1;
	private NewCardListAdapter2 sla;
	/**
	 * Rows shown by nla; message 3 refills this object in place, while initListData and a
	 * successful refresh replace it with a new list.
	 */
	private ArrayList<Voa> voaList = new ArrayList<Voa>();
	private Context mContext;
	private int index = 0;
	private Voa voa;
	private Animation popinAnimation;
	private Animation popoutAnimation;
	private ProgressBar newsListWaitBar;
	private Animation buttonPopin;
	private Animation buttonPopout;
	private String bellvoaid;
	private View root;
	private int currCategory;
	private String categoryArray[];
	private View ll_newlist_category;

	private CustomDialog waitingDialog;

	/**
	 * List positions passed to the ad strategies that take them; onCreate fills it with the single
	 * position 3.
	 */
	private List<Integer> adpos;

	/**
	 * True while a title request is in flight. Both the refresh (message 0) and the bottom-of-list
	 * load check and set it, and clear it in both their success and error callbacks, so a second
	 * request is dropped rather than queued.
	 */
	private boolean sendRequestMutex = false;

	/**
	 * Runs off the main thread: reads rows into VoaDataManager.voasTemp, then posts message 2 so
	 * the list is updated on the handler's thread.
	 */
	private Runnable selectDatabaseOp = new Runnable() {

		@Override
		public void run() {
			getDataFromDatabase();
			handler.sendEmptyMessage(2);
		}
	};

	/**
	 * Creates each helper and animation only when it is still null, so a re-attach reuses them;
	 * this must precede onCreate, whose initListData queries through vop.
	 */
	@Override
	public void onAttach(Activity activity) {

		Log.e(TAG, "run onAttach");

		mContext = activity;
		if (vop == null)
			vop = new VoaOp();
		if (vdop == null)
			vdop = new VoaDetailOp();
		if (popinAnimation == null)
			popinAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.popup_enter);
		if (popoutAnimation == null)
			popoutAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.popup_exit);
		if (buttonPopin == null)
			buttonPopin = AnimationUtils.loadAnimation(mContext,
					R.anim.clock_popin);
		if (buttonPopout == null)
			buttonPopout = AnimationUtils.loadAnimation(mContext,
					R.anim.clock_popout);
		// A failure while reading the stored value is only printed, so bellvoaid stays null.
		if (bellvoaid == null) {
			try {
				bellvoaid = ConfigManager.Instance(mContext).loadString(
						"bellvoaid");
				Log.e(TAG, "bellvoaid is : " + bellvoaid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.e(TAG, "run onCreate");

		super.onCreate(savedInstanceState);

		// Without this call onCreateOptionsMenu would not be invoked for this fragment.
		setHasOptionsMenu(true);

		// Each entry is later parsed as an int category id by showCategory; an entry of -1 loads
		// no list.
		categoryArray = getResources().getStringArray(R.array.newpost_category);


		// The category must be set first, because initListData chooses its query from it.
		currCategory = initCurrentCategory();
		initListData();

		adpos = new ArrayList<>();
		adpos.add(3);
		
		Log.e(TAG,"Ad type : "+CrashApplication.getInstance().firstLevel+"\npicurl : "+CrashApplication.getInstance().picUrl+"\nurl : "+CrashApplication.getInstance().url+"\ndesc : "+CrashApplication.getInstance().description);

	}

	/**
	 * Maps the app id to the starting category: "215" gives 1, "213" gives 200, and any other id
	 * gives 0, which initListData treats as no category filter.
	 */
	private int initCurrentCategory() {

		int retVal = 0;
		String appid = Constant.getAppid();
		if (appid.equals("215")) {
			retVal = 1;
		} else if (appid.equals("213")) {
			retVal = 200;
		} else {
			retVal = 0;
		}
		return retVal;
	}

	/**
	 * Category 0 reads the first INITCOUNT articles of all categories; any other value reads
	 * INITCOUNT from that category. A new nla is built and workAdapter is reset to it, dropping
	 * any wrapper, so callers follow with undoInit and onResume to rebuild it.
	 */
	private void initListData() {

		Log.e(TAG, "current category : " + currCategory);

		if (currCategory != 0) {
			// The cast requires the query to return an ArrayList, otherwise a ClassCastException
			// is thrown.
			voaList = (ArrayList<Voa>) vop.findDataByCategory(INITCOUNT,
					currCategory);

		} else {
			voaList = (ArrayList<Voa>) vop.findDataByPage(INITCOUNT, 0);
		}

		Log.e(TAG, "voalist size : " + voaList.size());

		nla = new NewCardListAdapter(mContext, voaList);
		workAdapter = nla;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.e(TAG, "run onCreateView");

		// attachToRoot is false because the fragment returns the view and the framework adds it to
		// the container.
		root = inflater.inflate(R.layout.newlist, container, false);

		initView();

		return root;
	}

	private void initView() {
		newsListWaitBar = (ProgressBar) root.findViewById(R.id.newlist_waitbar);
		newsList = (PullToRefreshListView) root.findViewById(R.id.news_list);
		// A pull calls orfl, which posts message 8 for the waiting dialog and then message 0 for
		// the network refresh.
		newsList.setonRefreshListener(orfl);
		newsList.setOnItemClickListener(oicl);
		newsList.setOnItemLongClickListener(oilcl);
		// Image loading pauses during both scroll and fling; scroll events are then passed on to
		// this fragment's onScrollStateChanged, which loads older articles at the bottom.
		newsList.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true, this));

		initCategoryPart();
		initSearchPanel();
	}

	private void initCategoryPart() {
		ll_newlist_category = root.findViewById(R.id.ll_newlist_category);
		root.findViewById(R.id.ll_category_one).setOnClickListener(
				categoryOcl);
		root.findViewById(R.id.ll_category_two).setOnClickListener(
				categoryOcl);
		root.findViewById(R.id.ll_category_three).setOnClickListener(
				categoryOcl);
		root.findViewById(R.id.ll_category_four).setOnClickListener(
				categoryOcl);
		root.findViewById(R.id.ll_category_five).setOnClickListener(
				categoryOcl);
		root.findViewById(R.id.ll_category_six).setOnClickListener(
				categoryOcl);
		root.findViewById(R.id.ll_category_seven).setOnClickListener(
				categoryOcl);
		root.findViewById(R.id.ll_category_eight).setOnClickListener(
				categoryOcl);
		root.findViewById(R.id.ll_category_nine).setOnClickListener(
				categoryOcl);
		root.findViewById(R.id.ll_category_ten).setOnClickListener(
				categoryOcl);
		root.findViewById(R.id.ll_category_eleven)
				.setOnClickListener(categoryOcl);
		root.findViewById(R.id.ll_newlist_category_right).setOnClickListener(
				categoryOcl);
	}

	private void initSearchPanel() {

		searchPanel = root.findViewById(R.id.search_layout);
		searchInfo = (TextView) root.findViewById(R.id.textView_search_info);
		searchListView = (ListView) root.findViewById(R.id.search_list);
		sla = new NewCardListAdapter2(mContext);

		// The search adapter is registered with VoaDataManager as an observer, like nla in message
		// 3.
		VoaDataManager.getInstance().registObserser(sla);

		searchListView.setAdapter(sla);
		searchListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Message 8 shows the waiting dialog, the article is marked read with the current
				// time and stored in voaTemp, and message 7 starts the study screen. Unlike the
				// news list, the position is used unchanged.
				handler.sendEmptyMessage(8);
				voa = (Voa) sla.getItem(position);
				voa.isRead = System.currentTimeMillis();
				sla.notifyDataSetChanged();
				VoaDataManager.getInstance().voaTemp = voa;
				handler.sendEmptyMessage(7);
			}
		});

		searchListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true, new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

						switch (scrollState) {
						case OnScrollListener.SCROLL_STATE_IDLE:
							// reached the bottom: load the next search page
							if (view.getLastVisiblePosition() == (view
									.getCount() - 1)) {
								// Category 0 uses message 10, which also copies stored favourite
								// flags onto the results; other categories use message 15, which
								// does not.
								if (currCategory == 0) {
									handler.sendEmptyMessage(10);
								} else {
									handler.sendEmptyMessage(15);
								}
							}
							break;

						default:
							break;
						}

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

					}
				}));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		Log.e(TAG, "run onActivityCreated");

		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {

		Log.e(TAG, "run onResume");

		super.onResume();
		
		
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(getActivity());

		// The category panel is closed on every resume.
		ll_newlist_category.setVisibility(View.GONE);

		Log.e(TAG, "nla null? : " + (nla == null));
		if (nla != null) {
			newsListWaitBar.setVisibility(View.GONE);
			newsList.setVisibility(View.VISIBLE);
		}

		// A new strategy is built only when the case number changes, for example after VIP status
		// changes; the adapter wrap and init still run on every resume.
		int curCase = getCaseNumber();
		if (contentStrategyCase != curCase) {
			contentStrategyCase = curCase;
			contentStrategy = switchStrategy(contentStrategyCase);
		}

		// The current workAdapter is passed in, so a repeated resume gives the strategy the
		// adapter it built last time.
		workAdapter = contentStrategy.buildWorkAdapter(nla, workAdapter);
		contentStrategy.init(newsList, workAdapter);

		Log.e(TAG, "finish onResume");
	}

	/**
	 * The VIP check comes first, so a VIP never gets an ad strategy. For other users, firstLevel
	 * is parsed as an int: 1 gives zaldenix, 3 google, 4 weike, and any other number youdao. A
	 * non-numeric value throws NumberFormatException.
	 */
	private int getCaseNumber() {
		if (AccountManager.getInstance().isVip(mContext)) {
			return CASE_VIP;
		} else {
			int level = Integer.parseInt(CrashApplication.getInstance().firstLevel);
			switch (level) {
			case 1:
				return CASE_ZALDENIX;
			case 3:
				return CASE_GOOGLE;
			case 4:
				return CASE_WEIKE;
			default:
				return CASE_YOUDAO;
			}
		}
	}

	/**
	 * Only the zaldenix and youdao strategies receive adpos, the list positions where ads are
	 * inserted.
	 */
	private ShowNewsListContentStrategy switchStrategy(int strategyCaseNumber) {
		ShowNewsListContentStrategy cs;
		switch (strategyCaseNumber) {
		case CASE_VIP:
			Log.e(TAG, "vip strategy");
			cs = new VipStrategy();
			break;
		case CASE_ZALDENIX:
			Log.e(TAG, "zaldenix strategy");
			cs = new ZaldenixAdStrategy(mContext, adpos);
			break;
		case CASE_YOUDAO:
			Log.e(TAG, "youdao strategy");
			cs = new YoudaoAdStrategy(mContext, adpos);
			break;
		case CASE_GOOGLE:
			Log.e(TAG, "google strategy");
			cs = new GoogleAdStrategy();
			break;
		case CASE_WEIKE:
			Log.e(TAG, "weike strategy");
			cs = new WeikeAdStrategy();
			break;
		default:
			Log.e(TAG, "youdao strategy");
			cs = new YoudaoAdStrategy(mContext, adpos);
			break;
		}
		return cs;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		Log.e(TAG, "run setUserVisibleHint");
		Log.e(TAG, "isVisible? " + isVisibleToUser + " nla null? "
				+ (nla == null));

		if (isVisibleToUser && nla == null) {
			CrashApplication.getInstance().getCostTimeExecutors()
					.execute(selectDatabaseOp);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		Log.e(TAG, "run onCreateOptionsMenu");

		// Item 0 of this menu must have a SearchView as its action view; submitting a query runs a
		// search, and focus shows or hides the search panel.
		inflater.inflate(R.menu.main_menu, menu);
		((SearchView) menu.getItem(0).getActionView())
				.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

					@Override
					public boolean onQueryTextSubmit(String query) {
						searchAppointArticle(query);
						return true;
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						return false;
					}
				});
		((SearchView) menu.getItem(0).getActionView())
				.setOnQueryTextFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus)
							showSearchLayout();
						else
							hideSearchLayout();
					}
				});

		// For app id "221" the action bar switches to list navigation; positions 0 to 5 set
		// categories 0, 1, 4, 5, 3 and 2, and other positions keep the current category. The list
		// is then reloaded the same way as in showCategory.
		if (Constant.getAppid().equals("221")) {
			getSherlockActivity().getSupportActionBar().setTitle(null);
			getSherlockActivity().getSupportActionBar().setNavigationMode(
					ActionBar.NAVIGATION_MODE_LIST);
			ArrayAdapter<CharSequence> list = ArrayAdapter
					.createFromResource(mContext, R.array.bbccategory,
							R.layout.sherlock_spinner_item);
			list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			getSherlockActivity().getSupportActionBar()
					.setListNavigationCallbacks(list,
							new ActionBar.OnNavigationListener() {

								@Override
								public boolean onNavigationItemSelected(
										int itemPosition, long itemId) {
									switch (itemPosition) {
									case 0:
										currCategory = 0;
										break;
									case 1:
										currCategory = 1;
										break;
									case 2:
										currCategory = 4;
										break;
									case 3:
										currCategory = 5;
										break;
									case 4:
										currCategory = 3;
										break;
									case 5:
										currCategory = 2;
										break;
									default:
										break;
									}
									// Builds a fresh adapter, tears down the old strategy setup,
									// then calls onResume directly to wrap and attach the new
									// adapter; this also reruns the analytics page start.
									initListData();
									contentStrategy.undoInit();
									onResume();
									return true;
								}
							});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The cast requires the host activity to be a SlidingFragmentActivity.
		if (item.getItemId() == android.R.id.home) {
			((SlidingFragmentActivity) getActivity()).getSlidingMenu().toggle();
		} else if (item.getItemId() == R.id.mainmenu_search) {
			showSearchLayout();
		} else if (item.getItemId() == R.id.mainmenu_latest) {
			// Opens the article whose id is stored under "lately". If it is not in the database,
			// the code falls back to VoaDataManager.voaTemp, and if that is null it does nothing.
			// Message 8 is posted before 7 so the dialog appears and 7 then dismisses it through
			// 9.
			int lately = ConfigManager.Instance(mContext).loadInt("lately");
			voa = vop.findDataById(lately);
			if (voa != null) {
				VoaDataManager.getInstance().voaTemp = voa;
				voa.isRead = System.currentTimeMillis();
				handler.sendEmptyMessage(8);
				handler.sendEmptyMessage(7);
				workAdapter.notifyDataSetChanged();
			} else {
				if (VoaDataManager.getInstance().voaTemp != null) {
					voa = VoaDataManager.getInstance().voaTemp;
					VoaDataManager.getInstance().voaTemp.isRead = System
							.currentTimeMillis();

					handler.sendEmptyMessage(8);
					handler.sendEmptyMessage(7);

					workAdapter.notifyDataSetChanged();
				}
			}
		} else if (item.getItemId() == R.id.mainmenu_category) {
			// Toggles the category panel with the pop-out or pop-in animation; focus is requested
			// only on opening.
			if (ll_newlist_category.isShown()) {
				ll_newlist_category.startAnimation(popoutAnimation);
				ll_newlist_category.setVisibility(View.GONE);
			} else {
				ll_newlist_category.startAnimation(popinAnimation);
				ll_newlist_category.setVisibility(View.VISIBLE);
				ll_newlist_category.requestFocus();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {


		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(getActivity());

	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "run onDestroy");
		super.onDestroy();

		// Clears queued messages so none runs after destroy; a request still in flight can post
		// new ones when it returns.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDetach() {

		Log.e(TAG, "run onDetach");

		super.onDetach();
	}

	private void init() {
		Log.e(TAG, "run WTF init()");
		Log.e(TAG,
				"VDM.voasTemp null? "
						+ (VoaDataManager.getInstance().voasTemp == null));
		Log.e(TAG,
				"VDM.voasTemp.size : "
						+ VoaDataManager.getInstance().voasTemp.size());
		// Posts message 3 only when voasTemp holds rows.
		if (VoaDataManager.getInstance().voasTemp != null
				&& VoaDataManager.getInstance().voasTemp.size() != 0) {
			handler.sendEmptyMessage(3);
		}
	}

	private OnRefreshListener orfl = new OnRefreshListener() {

		public void onRefresh() {
			GetDataTask();
		}
	};

	/**
	 * The search panel and the news list swap visibility, so only one shows at a time.
	 */
	private void showSearchLayout() {
		searchPanel.setVisibility(View.VISIBLE);
		newsList.setVisibility(View.GONE);
	}

	private void hideSearchLayout() {
		searchPanel.setVisibility(View.GONE);
		newsList.setVisibility(View.VISIBLE);
	}

	/**
	 * An empty query starts no search, but the info text is still rewritten. For "cat", searchWord
	 * becomes "cat" and message 6 restarts from page 1.
	 */
	public void searchAppointArticle(String inputString) {
		if (!inputString.toString().equals("")) {
			searchWord = inputString;
			handler.sendEmptyMessage(6);
		}
		searchInfo.setText(getResources().getString(
				R.string.category_search_info_1)
				+ inputString
				+ getResources().getString(R.string.category_search_info_2));
	}

	/**
	 * Runs on the background executor. Category 0 with a non-null voasTemp reads the first
	 * INITCOUNT articles of all categories; every other case runs the category query, including
	 * category 0 when voasTemp is null.
	 */
	private void getDataFromDatabase() {

		Log.e(TAG, "run getDataFromDB");

		Log.e(TAG, "currCategory : " + currCategory);

		Log.e(TAG,
				"VDM.voasTemp size : "
						+ VoaDataManager.getInstance().voasTemp.size());

		if (currCategory == 0
				&& VoaDataManager.getInstance().voasTemp != null) {
			if (vop == null) {
				vop = new VoaOp();
			}
			VoaDataManager.getInstance().voasTemp = vop
					.findDataByPage(INITCOUNT, 0);
		} else {
			VoaDataManager.getInstance().voasTemp = vop
					.findDataByPageAndCategory(currCategory, INITCOUNT, 0);
		}
	}

	/**
	 * The messages run in the order posted, so the dialog is shown before the refresh request is
	 * sent.
	 */
	private void GetDataTask() {
		handler.sendEmptyMessage(8);
		handler.sendEmptyMessage(0);
	}

	private OnItemClickListener oicl = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			handler.sendEmptyMessage(8);
			// The adapter index is one below the list position, so position 1 is adapter row 0.
			voa = (Voa) workAdapter.getItem(position - 1);
			voa.isRead = System.currentTimeMillis();
			workAdapter.notifyDataSetChanged();
			VoaDataManager.getInstance().voaTemp = voa;
			handler.sendEmptyMessage(7);

		}
	};

	private OnItemLongClickListener oilcl = new OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// On confirm, the article becomes the bell sound only if its downloaded file exists at
			// media_saving_path + "/temp_audio_" + voaid + Constant.getAppend(). For voaid 1234
			// that is "<path>/temp_audio_1234<append>". Address, url and id are then stored, and a
			// toast reports success (17) or that the file is not downloaded (16).
			new AlertDialog.Builder(mContext)
					.setTitle(getResources().getString(R.string.alert))
					.setMessage(R.string.setting_wakeup_set)
					.setPositiveButton(
							getResources().getString(R.string.alert_btn_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									File file = new File(ConfigManager
											.Instance(mContext).loadString(
													"media_saving_path")
											+ "/temp_audio_"
											+ ((Voa) workAdapter.getItem(position - 1)).voaid
											+ Constant.getAppend());

									if (file.exists()) {
										bellvoaid = Constant.getVideoAddr()
												+ ((Voa) workAdapter.getItem(position - 1)).voaid;
										ConfigManager
												.Instance(mContext)
												.putString(
														"belladdress",
														bellvoaid
																+ Constant
																		.getAppend());
										ConfigManager
												.Instance(mContext)
												.putString(
														"bellurl",
														Constant
																.getAudiourl()
																+ ((Voa) workAdapter.getItem(position - 1)).sound);
										ConfigManager
												.Instance(mContext)
												.putString(
														"bellvoaid",
														((Voa) workAdapter.getItem(position - 1)).voaid
																+ "");

										handler.sendEmptyMessage(17);
									} else {
										handler.sendEmptyMessage(16);
									}
								}
							}).show();
			return true;
		}
	};

	/**
	 * i indexes both the category string resources and categoryArray. The title is taken only when
	 * its resource is non-empty, and currCategory changes only when the array entry is not -1. If
	 * categoryArray[2] is "5", the third item sets category 5 and reloads the list.
	 */
	private void showCategory(int i) {

		String title = "";
		switch (i) {
		case 0:
			if (!getString(R.string.category1).equals(""))
				title = getString(R.string.category1);
			if (Integer.valueOf(categoryArray[0]) != -1)
				currCategory = Integer.valueOf(categoryArray[0]);
			Log.e("categoryArray[0]",
					new StringBuilder(String.valueOf(categoryArray[0]))
							.toString());
			break;
		case 1:
			if (!getString(R.string.category2).equals(""))
				title = getString(R.string.category2);
			if (Integer.valueOf(categoryArray[1]) != -1)
				currCategory = Integer.valueOf(categoryArray[1]);
			break;
		case 2:
			if (!getString(R.string.category3).equals(""))
				title = getString(R.string.category3);
			if (Integer.valueOf(categoryArray[2]) != -1)
				currCategory = Integer.valueOf(categoryArray[2]);
			break;
		case 3:
			if (!getString(R.string.category4).equals(""))
				title = getString(R.string.category4);
			if (Integer.valueOf(categoryArray[3]) != -1)
				currCategory = Integer.valueOf(categoryArray[3]);

			break;
		case 4:
			if (!getString(R.string.category5).equals(""))
				title = getString(R.string.category5);
			if (Integer.valueOf(categoryArray[4]) != -1)
				currCategory = Integer.valueOf(categoryArray[4]);

			break;
		case 5:
			if (!getString(R.string.category6).equals(""))
				title = getString(R.string.category6);
			if (Integer.valueOf(categoryArray[5]) != -1)
				currCategory = Integer.valueOf(categoryArray[5]);

			break;
		case 6:
			if (!getString(R.string.category7).equals(""))
				title = getString(R.string.category7);
			if (Integer.valueOf(categoryArray[6]) != -1)
				currCategory = Integer.valueOf(categoryArray[6]);

			break;
		case 7:
			if (!getString(R.string.category8).equals(""))
				title = getString(R.string.category8);
			if (Integer.valueOf(categoryArray[7]) != -1)
				currCategory = Integer.valueOf(categoryArray[7]);
			Log.e("categoryArray[7]",
					new StringBuilder(String.valueOf(categoryArray[7]))
							.toString());
			break;
		case 8:
			if (!getString(R.string.category9).equals(""))
				title = getString(R.string.category9);
			if (Integer.valueOf(categoryArray[8]) != -1)
				currCategory = Integer.valueOf(categoryArray[8]);

			break;
		case 9:
			if (!getString(R.string.category10).equals(""))
				title = getString(R.string.category10);
			if (Integer.valueOf(categoryArray[9]) != -1)
				currCategory = Integer.valueOf(categoryArray[9]);
			break;
		case 10:
			if (!getString(R.string.category11).equals(""))
				title = getString(R.string.category11);
			if (Integer.valueOf(categoryArray[10]) != -1)
				currCategory = Integer.valueOf(categoryArray[10]);
			break;
		// Any i outside 0 to 10 shows the first entry's text and selects category 0.
		default:
			title = categoryArray[0];
			currCategory = 0;
			break;
		}

		// The subtitle is set even for a -1 entry, whose list is left unchanged.
		getSherlockActivity().getSupportActionBar().setSubtitle(title);

		index = 0;
		// a category id of -1 means the entry has no list to load
		if (Integer.valueOf(categoryArray[i]) != -1) {
			initListData();
			contentStrategy.undoInit();
			onResume();
		}

		ll_newlist_category.startAnimation(popoutAnimation);
		ll_newlist_category.setVisibility(View.GONE);
	}

	/**
	 * The eleven category views map to indices 0 to 10, the right-hand view only closes the panel,
	 * and any other view falls back to index 0.
	 */
	private OnClickListener categoryOcl = new OnClickListener() {

		@Override
		public void onClick(View v) {

			int i = v.getId();
			if (i == R.id.ll_category_one) {
				showCategory(0);

			} else if (i == R.id.ll_category_two) {
				showCategory(1);
			} else if (i == R.id.ll_category_three) {
				showCategory(2);
			} else if (i == R.id.ll_category_four) {
				showCategory(3);
			} else if (i == R.id.ll_category_five) {
				showCategory(4);
			} else if (i == R.id.ll_category_six) {
				showCategory(5);
			} else if (i == R.id.ll_category_seven) {
				showCategory(6);
			} else if (i == R.id.ll_category_eight) {
				showCategory(7);
			} else if (i == R.id.ll_category_nine) {
				showCategory(8);
			} else if (i == R.id.ll_category_ten) {
				showCategory(9);
			} else if (i == R.id.ll_category_eleven) {
				showCategory(10);
			} else if (i == R.id.ll_newlist_category_right) {
				ll_newlist_category.startAnimation(popoutAnimation);
				ll_newlist_category.setVisibility(View.GONE);
			} else {
				showCategory(0);
			}
		}
	};

	// Message codes drive refreshing, searching, opening articles and dialogs.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			 case 0:
				// The value "0" asks for the newest articles rather than ones older than a given
				// id.
				String maxid = "0";
				if (sendRequestMutex == false) {
					sendRequestMutex = true;
					TitleRequest tr;
					try {
						tr = new TitleRequest(maxid, 1, currCategory, new Response.ErrorListener() {
							// On error the pull indicator and dialog are closed, a missing
							// connection gets the network toast and other errors a generic toast,
							// and the mutex is released.
							@Override
							public void onErrorResponse(VolleyError error) {
								handler.sendEmptyMessage(4);
								handler.sendEmptyMessage(9);
								if (error instanceof NoConnectionError) {
									handler.sendEmptyMessage(13);
								} else {
									CustomToast.showToast(CrashApplication.getInstance(), "获取列表失败，请稍后重试", 1000);
								}
								sendRequestMutex = false;
							}
						}, new RequestCallBack() {
							@Override
							public void requestResult(Request result) {
								TitleRequest tr = (TitleRequest)result;
								if (tr.voasTemps != null && tr.voasTemps.size() != 0) {
									// New data is saved only when the first returned article is
									// newer than the first one shown; the first page is then
									// re-read from the database for the current category.
									// Otherwise toast 14 reports there is nothing new.
									if (tr.voasTemps.get(0).isNewerThan(nla.getFirstItem())) { 
										vop.saveOrUpdateData(tr.voasTemps);
										if (currCategory == 0) {
											voaList = (ArrayList<Voa>) vop.findDataByPage(INITCOUNT, 0);
										} else {
											voaList = (ArrayList<Voa>) vop.findDataByCategory(INITCOUNT, currCategory);
										}
										nla.replaceList(voaList);
										workAdapter.notifyDataSetChanged();
										handler.sendEmptyMessage(4);
										handler.sendEmptyMessage(9);
										index = 0;
									} else {
										handler.sendEmptyMessage(4);
										handler.sendEmptyMessage(9);
										handler.sendEmptyMessage(14);
									}
								} else {
									handler.sendEmptyMessage(4);
									handler.sendEmptyMessage(9);
									handler.sendEmptyMessage(14);
								}
								sendRequestMutex = false;
							}
						});
						// Volley delivers responses on the main thread, so these callbacks can
						// change the adapters directly.
						CrashApplication.getInstance().getQueue().add(tr);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			case 1:
				// Saves the rows in voasTemp, then reloads from the database in the background.
				vop.saveData(VoaDataManager.getInstance().voasTemp);
				CrashApplication.getInstance().getCostTimeExecutors().execute(selectDatabaseOp);
				break;
			case 2:
				// The background database load is done: its rows are shown as message 3 shows them.
			case 3:
				
				// For app id "212", matching first voaids in the loaded rows and the shown list
				// mean nothing new arrived, so toast 14 is shown.
				if(Constant.getAppid().equals("212")){
					if(voaList.size()!=0){
					Log.e("voaid", VoaDataManager.getInstance().voasTemp.get(0).voaid+":"+voaList.get(0).voaid);
					if(VoaDataManager.getInstance().voasTemp.get(0).voaid == voaList.get(0).voaid){
						handler.sendEmptyMessage(14);
					}
					}
				}
				
				Log.e(TAG, "handler 3 voaList size "+voaList.size());
				// voaList is refilled in place rather than replaced, so the list object passed to
				// nla keeps its identity.
				voaList.clear();
				if (VoaDataManager.getInstance().voasTemp != null) {
					voaList.addAll((ArrayList<Voa>) VoaDataManager.getInstance().voasTemp);
				}
				Log.e(TAG, "handler 3 nla null? " + (nla == null));
				Log.e(TAG, "handler 3 voaList size : " + voaList.size() + " currCategory : " + currCategory);

				// When no adapter exists yet, one is built, set on the list directly and
				// registered with VoaDataManager.
				if (nla == null) {
					nla = new NewCardListAdapter(mContext, voaList);
					workAdapter = nla;
					newsList.setAdapter(workAdapter);
					VoaDataManager.getInstance().registObserser(nla);
				}
				workAdapter.notifyDataSetChanged();
				newsList.setVisibility(View.VISIBLE);
				newsListWaitBar.setVisibility(View.GONE);
				// Messages 4 and 9 end the pull indicator and dismiss the waiting dialog.
				handler.sendEmptyMessage(4);
				handler.sendEmptyMessage(9);

				break;
			case 4:
				newsList.onRefreshComplete();
				break;
			case 6:
				// A new search restarts at page 1 and clears the old results before the first page
				// is requested.
				searchCurrPages = 1;
				sla.clearList();
				if (currCategory == 0) {
					handler.sendEmptyMessage(10);
				} else {
					handler.sendEmptyMessage(15);
				}
				break;
			case 7:
				// The article itself travels through VoaDataManager.voaTemp, set before this
				// message; the intent carries only the category, as "source". Nothing starts once
				// the fragment is detached.
				if (!isDetached()) {
					Intent intent = new Intent();
					intent.setClass(mContext, StudyActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					Log.e(TAG,String.valueOf(currCategory));
					intent.putExtra("source", currCategory);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.popup_enter, R.anim.popup_exit);
					handler.sendEmptyMessage(9);
				}
				break;
			case 8:
				if (!isDetached() && (waitingDialog == null || !waitingDialog.isShowing())) {
					// A new dialog is created only when none is showing, so message 9 dismisses the
					// one shown.
					waitingDialog = new WaittingDialog().wettingDialog(mContext);
					waitingDialog.show();
				}
				break;
			case 9:
					if (waitingDialog != null)
						waitingDialog.dismiss();
				break;
			case 10:
				// Requests page searchCurrPages for searchWord. Results are saved, each one gets
				// the favourite flag of its stored copy (false when there is none or the lookup
				// throws), and the results are appended. An empty page shows the no-result text.
				// The page number rises even then: page 1 leads to a request for page 2 next time.
				SearchRequest sr = new SearchRequest(searchWord, searchCurrPages, new RequestCallBack() {
					@Override
					public void requestResult(Request result) {
						SearchRequest sr = (SearchRequest)result;
						if (sr.voasTemps != null && sr.voasTemps.size() != 0) {
							vop.saveData(sr.voasTemps);
						}
						if (sla != null) {
							if (sr.voasTemps != null && sr.voasTemps.size() != 0) {
								// carry the stored favourite flag over to the search results
								for (int i = 0; i < sr.voasTemps.size(); i++) {
									try {
										Voa voaTemp = vop.findDataById(sr.voasTemps.get(i).voaid);
										if (voaTemp != null) {
											sr.voasTemps.get(i).favourite = voaTemp.favourite;
										} else {
											sr.voasTemps.get(i).favourite = false;
										}
									} catch (Exception e) {
										e.printStackTrace();
										sr.voasTemps.get(i).favourite = false;
									}
								}
								sla.addList(sr.voasTemps);
							} else {
								handler.sendEmptyMessage(12);
							}
						}
						searchCurrPages = searchCurrPages + 1;
						handler.sendEmptyMessage(11);
					}
				});
				CrashApplication.getInstance().getQueue().add(sr);
				break;
			case 11:
				sla.notifyDataSetChanged();
				break;
			case 12:
				searchInfo.setText(R.string.category_no_search_result);
				break;
			case 13:
				CustomToast.showToast(mContext, R.string.category_check_network, 1000);
				break;
			case 14:
				CustomToast.showToast(mContext, R.string.newpost_no_new_art, 1000);
				break;
			case 15:
				// Same as message 10 but without copying favourite flags.
				SearchRequest sr2 = new SearchRequest(searchWord, searchCurrPages, new RequestCallBack() {
					@Override
					public void requestResult(Request result) {
						SearchRequest sr = (SearchRequest)result;
						if (sr.voasTemps != null && sr.voasTemps.size() != 0) {
							vop.saveData(sr.voasTemps);
						}
						if (sla != null) {
							if (sr.voasTemps != null && sr.voasTemps.size() != 0) {
								sla.addList(sr.voasTemps);
							} else {
								handler.sendEmptyMessage(12);
							}
						}
						searchCurrPages = searchCurrPages + 1;
						handler.sendEmptyMessage(11);
					}
				});
				CrashApplication.getInstance().getQueue().add(sr2);
				break;
			case 16:
				CustomToast.showToast(mContext, R.string.setting_wakeup_notdownload, 2000);
				break;
			case 17:
				CustomToast.showToast(mContext, R.string.setting_wakeup_bellok, 2000);
				break;
			case 18:
				// Reloads the list from the database in the background without saving anything
				// first.
				CrashApplication.getInstance().getCostTimeExecutors().execute(selectDatabaseOp);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Older articles are loaded only when scrolling stops with the last row visible, for example
	 * the 21st row of 21. The id of the last shown article is both sent to the server and used as
	 * the limit for the database query.
	 */
	@Override
	public void onScrollStateChanged(AbsListView parent, int state) {
		switch (state) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// reached the bottom: fetch articles older than the last one shown
			if (parent.getLastVisiblePosition() == (parent.getCount() - 1)) {
				if (sendRequestMutex == false) {
					sendRequestMutex = true;
					final String maxid = nla.getLastItem().voaid + "";
					final int max_id = Integer.parseInt(maxid);
					handler.sendEmptyMessage(8);
					try {
						TitleRequest tr = new TitleRequest(maxid, 1, currCategory, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e(TAG, String.valueOf(error.getMessage()));
								handler.sendEmptyMessage(9);
								handler.sendEmptyMessage(13);
								sendRequestMutex = false;
							}
						}, new RequestCallBack() {
							@Override
							public void requestResult(Request result) {
								TitleRequest res = (TitleRequest)result;
								// An empty response ends loading with a "no more data" toast and
								// leaves the list unchanged.
								if (res.voasTemps.size() == 0) {
									CustomToast.showToast(mContext, "没有更多数据", 2000);
								} else {
									// Appended rows come from the database after the save: up to
									// INITCOUNT articles older than max_id. App id "221" uses the
									// time-ordered queries, and a nonzero category narrows them.
									vop.saveOrUpdateData(res.voasTemps);
									List<Voa> voaListTemp = new ArrayList<Voa>();
									if (currCategory == 0) {
										if (Constant.getAppid().equals("221")) {
											voaListTemp = vop.findOlderArticlesInTimeOrder(max_id, INITCOUNT);
										} else {
											voaListTemp = vop.findOlderArticles(max_id, INITCOUNT);
										}
									} else {
										if (Constant.getAppid().equals("221")) {
											voaListTemp = vop
													.findOlderArticlesByCategoryInTimeOrder(
															max_id, INITCOUNT, currCategory);
										} else {
											voaListTemp = vop
													.findOlderArticlesByCategory(
															max_id, INITCOUNT, currCategory);
										}
									}
									nla.addList(voaListTemp);
									workAdapter.notifyDataSetChanged();
								}
								// The dialog shown by message 8 above is dismissed and the mutex
								// released, whether or not rows were added.
								handler.sendEmptyMessage(9);
								sendRequestMutex = false;
							}
						});
						CrashApplication.getInstance().getQueue().add(tr);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * No work is needed here; loading is triggered only by the idle state in onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
