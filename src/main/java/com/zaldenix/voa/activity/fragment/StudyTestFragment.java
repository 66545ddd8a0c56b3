/*
 * Runs a short quiz for the item identified by voaid, with VoaTestManagerNew holding the exams,
 * the user's answers and the scoring. onCreateView binds the views and asks the manager for up to
 * EXAMS_LIMIT exams; its callback shows either the begin view or the no-test view. The begin
 * button plays a fade-out, and only when that ends does the timer start, the manager open a test
 * record and the first exam appear. One shared click listener handles paging, choice selection and
 * submit, all keyed on curPosition, and submit leads to the result view. onDestroy asks the
 * manager to upload records.
 */
package com.zaldenix.voa.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.sqlite.mode.VoaExam;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.activity.widget.pageindicator.PageIndicator;
import com.zaldenix.voa.adapter.AnswerAdapter;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.manager.VoaDataManager;
import com.zaldenix.voa.manager.VoaTestManagerNew;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

public class StudyTestFragment extends StudyBaseFragment {
	private static final String TAG = StudyTestFragment.class.getSimpleName();
	/**
	 * Formats the start and end timestamps handed to VoaTestManagerNew; being static, it is shared
	 * by every instance of this fragment.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Passed as the limit argument to loadVoaExams in initData.
	 */
	private final int EXAMS_LIMIT = 3; // 最多拿3题

	private Context mContext;
	private View root;
	private View notest_view;
	private View beginTestView; // 开始考试视图
	private Button beginTestButton;
	private View testingView; // 考试中视图
	private PageIndicator pageIndicator; // 翻页指示器
	private TextView testTypeTextView; // 考试题型
	private Button formerQuestion;
	private Button nextQuestion;
	private Button answer_submit;

	/**
	 * Read once in onAttach; if voaTemp is null at that point it keeps its default of 0.
	 */
	private int voaid;

	private VoaExam curExam; // 当前考试题目
	private TextView questionTextView;
	private View options_view;
	private View answer_a;
	private View answer_b;
	private View answer_c;
	private View answer_d;
	private TextView answer_a_icon;
	private TextView answer_b_icon;
	private TextView answer_c_icon;
	private TextView answer_d_icon;
	private TextView answer_a_text;
	private TextView answer_b_text;
	private TextView answer_c_text;
	private TextView answer_d_text;
	private View fillin_view;
	private EditText fillin_answer;

	private View test_result; // 考试结果视图
	/**
	 * Set only on submit, as endTime minus startTime, and shown by showTestResult through
	 * transferTime.
	 */
	private long costTime = 0; // 考试花费的毫秒数
	private TextView question_number; // 题目总数
	private TextView rightRate; // 正确率
	private TextView spendTime; // 答题时间
	private GridView answer_right_gv; // 正确答案
	private AnswerAdapter rightAdapter;
	private GridView answer_my_gv; // 我的答案
	private AnswerAdapter myAdapter;
	/**
	 * Stays -1 until the load callback finds exams and sets it to 0; every manager query and the
	 * page indicator use this index.
	 */
	private int curPosition = -1; // 当前浏览的题目

	private Animation disappearAnime; // 消失动画资源
	private long startTime; // 考试开始时间
	private long endTime; // 考试结束时间

	@Override
	public void onAttach(Activity activity) {
		Log.e(TAG, "run onAttach");
		mContext = activity;
		// The id is captured before any view exists, so the exams loaded in initData are for
		// whatever voaTemp held at attach time.
		if (VoaDataManager.getInstance().voaTemp != null) {
			voaid = VoaDataManager.getInstance().voaTemp.voaid;
		}
		// 开始视图的消失动画，结束后开始考试
		disappearAnime = AnimationUtils.loadAnimation(mContext,
				R.anim.disappear);
		// The test starts only when the fade-out finishes, so the begin view is fully gone before
		// the testing view is shown.
		disappearAnime.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				beginTestView.setVisibility(View.GONE);
				int uid = AccountManager.getInstance().userId;
				// The start time is taken after the animation rather than at the button click, so
				// the fade-out is not counted in costTime.
				startTime = System.currentTimeMillis();
				String st = sdf.format(startTime);
				VoaTestManagerNew.getInstance()
						.initTestRecords(uid, st, voaid);
				// Relies on curPosition having been set to 0 by the load callback; the begin view,
				// and so this animation, is only made visible on that path.
				refreshExam();
				testingView.setVisibility(View.VISIBLE);
			}
		});
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initData, because the load callback writes to pageIndicator,
		// notest_view and beginTestView.
		root = inflater.inflate(R.layout.test, container, false);
		initView();
		initData();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Study_Test");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Study_Test");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, whether or not the user submitted, leaving it to the manager to
		// decide what can be uploaded.
		VoaTestManagerNew.getInstance().tryUploadTestRecords();
	}

	private void initData() {
		VoaTestManagerNew.LoadDataCallback ldcb = new VoaTestManagerNew.LoadDataCallback() {

			@Override
			public void onFinish() {
				Log.i(TAG, "ldcb onFinish running");
				// On success the indicator is sized to the number of exams actually loaded, which
				// may be fewer than EXAMS_LIMIT.
				if (VoaTestManagerNew.getInstance().hasVoaExams()) {
					curPosition = 0;
					pageIndicator.setIndicator(VoaTestManagerNew.getInstance()
							.getVoaExamsAmount());
					notest_view.setVisibility(View.GONE);
					beginTestView.setVisibility(View.VISIBLE);
				} else {
					notest_view.setVisibility(View.VISIBLE);
					beginTestView.setVisibility(View.GONE);
				}
			}
		};
		VoaTestManagerNew.getInstance().loadVoaExams(voaid, EXAMS_LIMIT, ldcb);
	}

	private void initView() {
		notest_view = root.findViewById(R.id.notest_view);
		beginTestView = root.findViewById(R.id.begintest_view);
		beginTestButton = (Button) root.findViewById(R.id.begintest_button);
		testingView = root.findViewById(R.id.testing_view);
		pageIndicator = (PageIndicator) root.findViewById(R.id.pageIndicator);
		testTypeTextView = (TextView) root.findViewById(R.id.test_type);
		formerQuestion = (Button) root.findViewById(R.id.former_question);
		nextQuestion = (Button) root.findViewById(R.id.next_question);
		answer_submit = (Button) root.findViewById(R.id.answer_submit);
		questionTextView = (TextView) root.findViewById(R.id.question_body);
		options_view = root.findViewById(R.id.question_options);
		answer_a = root.findViewById(R.id.answer_a);
		answer_b = root.findViewById(R.id.answer_b);
		answer_c = root.findViewById(R.id.answer_c);
		answer_d = root.findViewById(R.id.answer_d);
		answer_a_icon = (TextView) root.findViewById(R.id.answer_a_icon);
		answer_b_icon = (TextView) root.findViewById(R.id.answer_b_icon);
		answer_c_icon = (TextView) root.findViewById(R.id.answer_c_icon);
		answer_d_icon = (TextView) root.findViewById(R.id.answer_d_icon);
		answer_a_text = (TextView) root.findViewById(R.id.answer_a_text);
		answer_b_text = (TextView) root.findViewById(R.id.answer_b_text);
		answer_c_text = (TextView) root.findViewById(R.id.answer_c_text);
		answer_d_text = (TextView) root.findViewById(R.id.answer_d_text);
		fillin_view = root.findViewById(R.id.fillin_single_question);
		fillin_answer = (EditText) root.findViewById(R.id.fillin_answer);
		test_result = root.findViewById(R.id.test_result_view);
		question_number = (TextView) root.findViewById(R.id.question_number);
		rightRate = (TextView) root.findViewById(R.id.right_rate_value);
		spendTime = (TextView) root.findViewById(R.id.test_spendtime_value);
		answer_right_gv = (GridView) root.findViewById(R.id.answer_right_gv);
		answer_my_gv = (GridView) root.findViewById(R.id.answer_my_gv);
		setOnClickListener();
	}

	private void setOnClickListener() {
		beginTestButton.setOnClickListener(ocl);
		formerQuestion.setOnClickListener(ocl);
		nextQuestion.setOnClickListener(ocl);
		answer_submit.setOnClickListener(ocl);
		answer_a.setOnClickListener(ocl);
		answer_b.setOnClickListener(ocl);
		answer_c.setOnClickListener(ocl);
		answer_d.setOnClickListener(ocl);
	}

	/**
	 * A single listener for all eight clickable views, dispatched by view id.
	 */
	View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			// 开始考试
			if (viewId == R.id.begintest_button) {
				beginTestView.startAnimation(disappearAnime);
			}
			// 上一题
			else if (viewId == R.id.former_question) {
				if (VoaTestManagerNew.getInstance().hasFormerExam(curPosition)) {
					// Fill-in text is not stored as it is typed, so it is saved here before
					// leaving the exam; choice answers were already stored when the option was
					// clicked.
					if (VoaTestManagerNew.getInstance().isFillinExam(
							curPosition)) {
						String ua = fillin_answer.getText().toString();
						VoaTestManagerNew.getInstance().setUserAnswer(ua,
								curPosition);
					}
					curPosition -= 1;
					// refreshExam clears the option highlight and the fill-in box, so
					// fillUserOldAnswer must run after it to restore any earlier answer for the
					// new position.
					refreshExam();
					fillUserOldAnswer();
				} else {
					// Shown for 1000 ms when already on the first exam; curPosition is left
					// unchanged.
					CustomToast.showToast(mContext, "已是第一题", 1000);
				}
			}
			// 下一题
			else if (viewId == R.id.next_question) {
				if (VoaTestManagerNew.getInstance().hasNextExam(curPosition)) {
					if (VoaTestManagerNew.getInstance().isFillinExam(
							curPosition)) {
						String ua = fillin_answer.getText().toString();
						VoaTestManagerNew.getInstance().setUserAnswer(ua,
								curPosition);
					}
					curPosition += 1;
					refreshExam();
					fillUserOldAnswer();
				} else {
					CustomToast.showToast(mContext, "已是最后一题", 1000);
				}
			}
			// 选项A
			else if (viewId == R.id.answer_a) {
				// Clearing all four icons first keeps only one highlighted; setUserAnswer replaces
				// any letter stored earlier for this position.
				resetOptionsColor();
				answer_a_icon
						.setBackgroundResource(R.drawable.answer_item_ball_selected);
				answer_a_icon.setTextColor(Color.WHITE);
				VoaTestManagerNew.getInstance().setUserAnswer("A", curPosition);
			}
			// 选项B
			else if (viewId == R.id.answer_b) {
				resetOptionsColor();
				answer_b_icon
						.setBackgroundResource(R.drawable.answer_item_ball_selected);
				answer_b_icon.setTextColor(Color.WHITE);
				VoaTestManagerNew.getInstance().setUserAnswer("B", curPosition);
			}
			// 选项C
			else if (viewId == R.id.answer_c) {
				resetOptionsColor();
				answer_c_icon
						.setBackgroundResource(R.drawable.answer_item_ball_selected);
				answer_c_icon.setTextColor(Color.WHITE);
				VoaTestManagerNew.getInstance().setUserAnswer("C", curPosition);
			}
			// 选项D
			else if (viewId == R.id.answer_d) {
				resetOptionsColor();
				answer_d_icon
						.setBackgroundResource(R.drawable.answer_item_ball_selected);
				answer_d_icon.setTextColor(Color.WHITE);
				VoaTestManagerNew.getInstance().setUserAnswer("D", curPosition);
			}
			// 提交并完成
			else if (viewId == R.id.answer_submit) {
				// The answer on the exam being viewed was never saved by navigation, so a fill-in
				// answer is stored here before finishing.
				if (VoaTestManagerNew.getInstance().isFillinExam(curPosition)) {
					String ua = fillin_answer.getText().toString();
					VoaTestManagerNew.getInstance().setUserAnswer(ua,
							curPosition);
				}
				endTime = System.currentTimeMillis();
				// For example, starting at 1,000,000 ms and submitting at 1,125,000 ms gives
				// costTime 125,000, shown as "2分5秒".
				costTime = endTime - startTime;
				VoaTestManagerNew.getInstance().finishTest(sdf.format(endTime));
				showTestResult();
			}
		}
	};

	/**
	 * Loads the exam at curPosition into the shared views; single-choice and fill-choice exams
	 * both use the four options, while fill-in exams use the text box.
	 */
	private void refreshExam() {
		curExam = VoaTestManagerNew.getInstance().getVoaExam(curPosition);
		pageIndicator.setCurrIndicator(curPosition);
		questionTextView.setText(curExam.question);
		if (VoaTestManagerNew.getInstance().isSingleChoiceExam(curPosition)
				|| VoaTestManagerNew.getInstance().isFillChoiceExam(
						curPosition)) {
			testTypeTextView.setText("选择题");
			options_view.setVisibility(View.VISIBLE);
			fillin_view.setVisibility(View.GONE);
			resetOptionsColor();
			answer_a_text.setText(curExam.answer1);
			answer_b_text.setText(curExam.answer2);
			answer_c_text.setText(curExam.answer3);
			answer_d_text.setText(curExam.answer4);
		} else if (VoaTestManagerNew.getInstance().isFillinExam(curPosition)) {
			testTypeTextView.setText("填空题");
			options_view.setVisibility(View.GONE);
			fillin_view.setVisibility(View.VISIBLE);
			// Emptied so text from the previous exam does not carry over; fillUserOldAnswer
			// restores any saved text afterwards.
			fillin_answer.setText("");
		}
		if (VoaTestManagerNew.getInstance().hasFormerExam(curPosition)) {
			formerQuestion
					.setBackgroundResource(R.drawable.former_question);
		} else {
			formerQuestion
					.setBackgroundResource(R.drawable.former_question_none);
		}
		if (VoaTestManagerNew.getInstance().hasNextExam(curPosition)) {
			nextQuestion.setBackgroundResource(R.drawable.next_question);
		} else {
			nextQuestion.setBackgroundResource(R.drawable.next_question_none);
			// The submit button becomes visible once the last exam is reached; later in this
			// method it is only ever made visible, never hidden.
			answer_submit.setVisibility(View.VISIBLE);
		}
	}

	// 选择性回填旧答案
	private void fillUserOldAnswer() {
		// Uses performClick so that restoring a choice goes through the same highlight-and-store
		// path as a real tap, storing the same letter again.
		if (VoaTestManagerNew.getInstance().hasUserAnswer(curPosition)) {
			if (VoaTestManagerNew.getInstance().isSingleChoiceExam(curPosition)
					|| VoaTestManagerNew.getInstance().isFillChoiceExam(
							curPosition)) {
				// Trimmed and upper-cased, so a stored " b" still selects option B; any value
				// other than A to D leaves no option highlighted.
				String ua = VoaTestManagerNew.getInstance()
						.getUserAnswer(curPosition).trim().toUpperCase();
				if (ua.equals("A")) {
					answer_a.performClick();
				} else if (ua.equals("B")) {
					answer_b.performClick();
				} else if (ua.equals("C")) {
					answer_c.performClick();
				} else if (ua.equals("D")) {
					answer_d.performClick();
				}
			} else if (VoaTestManagerNew.getInstance().isFillinExam(curPosition)) {
				// Fill-in answers are restored as stored, without trimming.
				fillin_answer.setText(VoaTestManagerNew.getInstance()
						.getUserAnswer(curPosition));
			}
		}
	}

	/**
	 * Fills the result view, for example ": 3题" for three exams followed by the rate from
	 * getRightRate with "%", then swaps the testing view for the result view.
	 */
	private void showTestResult() {
		StringBuilder sbNumber = new StringBuilder();
		StringBuilder sbRate = new StringBuilder();
		sbNumber.append(": ")
				.append(VoaTestManagerNew.getInstance().getVoaExamsAmount())
				.append("题");
		sbRate.append(": ")
				.append(VoaTestManagerNew.getInstance().getRightRate())
				.append("%");
		question_number.setText(sbNumber.toString());
		rightRate.setText(sbRate.toString());
		spendTime.setText(transferTime(costTime));

		// The correct answers are given no result list and mode 2, while the user's answers are
		// paired with the per-exam result list and mode 1.
		rightAdapter = new AnswerAdapter(mContext,
				VoaTestManagerNew.getInstance().getRightAnswerList(), null,
				2);
		myAdapter = new AnswerAdapter(mContext,
				VoaTestManagerNew.getInstance().getUserAnswerList(),
				VoaTestManagerNew.getInstance().getAnswerResultList(),
				1);
		answer_right_gv.setAdapter(rightAdapter);
		answer_my_gv.setAdapter(myAdapter);
		testingView.setVisibility(View.GONE);
		test_result.setVisibility(View.VISIBLE);
	}

	/**
	 * Turns milliseconds into hours, minutes and seconds, dropping any part of a second. For
	 * example, 3,725,000 ms gives tins 3725, hour 1, minute 2 and second 5, which is "1时2分5秒".
	 */
	private String transferTime(long time) {
		StringBuilder sb = new StringBuilder();
		String hunit = "时";
		String munit = "分";
		String sunit = "秒";
		int tins = (int) (time / 1000);
		int hour = tins / 3600;
		// 留给分钟和秒的计算
		int minute = (tins % 3600) / 60;
		// 留给秒的计算
		int second = (tins % 3600) % 60;
		// Hours and minutes are left out when zero, but seconds are always appended, so 65,000 ms
		// gives "1分5秒" and 0 gives "0秒".
		if (hour != 0) {
			sb.append(hour).append(hunit);
		}
		if (minute != 0) {
			sb.append(minute).append(munit);
		}
		sb.append(second).append(sunit);
		return sb.toString();
	}

	/**
	 * Returns all four option icons to the unselected ball background and text colour; it runs on
	 * every exam refresh and before each option is highlighted.
	 */
	private final void resetOptionsColor() {
		answer_a_icon.setBackgroundResource(R.drawable.answer_item_ball_normal);
		answer_a_icon.setTextColor(0xFF929293);
		answer_b_icon.setBackgroundResource(R.drawable.answer_item_ball_normal);
		answer_b_icon.setTextColor(0xFF929293);
		answer_c_icon.setBackgroundResource(R.drawable.answer_item_ball_normal);
		answer_c_icon.setTextColor(0xFF929293);
		answer_d_icon.setBackgroundResource(R.drawable.answer_item_ball_normal);
		answer_d_icon.setTextColor(0xFF929293);
	}

	/**
	 * Only logs; nothing in this fragment reloads when refresh is called.
	 */
	@Override
	public void refresh() {
		Log.e(TAG, "run refresh() do no shit!");
	}

	/**
	 * Calls the superclass and logs, but visibility changes do not start, pause or reload the
	 * test.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.e(TAG, "run setUserVisibleHint do no shit!");
	}
}
