/*
 * Shows one three-option quiz question for the item held in VoaDataManager's voaTemp and marks the
 * option the user taps. On view creation the question is looked up in the local store through
 * VoaExamOp. When a record is found, message 0 binds it to the views. Otherwise message 1 fetches
 * it with an AnswerRequest on the application's Volley queue, and the callback binds it and saves
 * it. A tap calls checkAnswer, which compares the option index with the index getAnswer derives
 * from the stored letter.
 */
package com.zaldenix.voa.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.sqlite.mode.VoaExam;
import com.zaldenix.voa.activity.sqlite.op.VoaExamOp;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.VoaDataManager;
import com.zaldenix.voa.manager.VoaTestManager;
import com.zaldenix.voa.protocol.AnswerRequest;

import java.util.ArrayList;
import java.util.List;

public class StudyBBCTestFragment extends StudyBaseFragment
{
	private static final String TAG = "StudyBBCTestFragment";
	
	private Context mContext;
	private View exercise;
	private TextView question;
	/**
	 * Slots 0 to 2 match answer1 to answer3 and their tick images; they are filled only when
	 * message 0 is handled, which is also when the click listeners that read them are attached.
	 */
	private TextView[] answer = new TextView[3];
	private ImageView[] tick = new ImageView[3];
	/**
	 * Only the first element is ever read; the network path replaces the whole list with one
	 * fetched item.
	 */
	private List<VoaExam> bbcExercise = new ArrayList<VoaExam>();
	private VoaExamOp eOp;
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.mContext = activity;
		// Created once and reused across reattachment; onCreateView needs it, and onAttach runs
		// before it.
		if (eOp == null) {
			eOp = new VoaExamOp();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		exercise = inflater.inflate(R.layout.bbctest_layout, container, false);
		initView(exercise);
		return exercise;
	}
	
	private void initView(View exercise)
	{
		// Uses voaTemp's voaid, so the current item must be set before this fragment builds its
		// view.
		bbcExercise = eOp.findDataByVoaId(VoaDataManager.getInstance().voaTemp.voaid);
		if (bbcExercise != null && bbcExercise.size() > 0 ) {
			// Binding is posted through the handler rather than done inline, so it runs after
			// onCreateView has returned the inflated view.
			answerHandler.sendEmptyMessage(0);
		} else {
			answerHandler.sendEmptyMessage(1);
		}
	}

	Handler answerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				question = (TextView) exercise.findViewById(R.id.textView_answer_question_info);
				question.setText(bbcExercise.get(0).question);
				answer[0] = (TextView) exercise.findViewById(R.id.textView_answer_answer1_info);
				answer[0].setText(bbcExercise.get(0).answer1);
				answer[0].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						checkAnswer(0);
					}
				});
				answer[1] = (TextView) exercise.findViewById(R.id.textView_answer_answer2_info);
				answer[1].setText(bbcExercise.get(0).answer2);
				answer[1].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						checkAnswer(1);
					}
				});
				answer[2] = (TextView) exercise.findViewById(R.id.textView_answer_answer3_info);
				answer[2].setText(bbcExercise.get(0).answer3);
				answer[2].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						checkAnswer(2);
					}
				});
				tick[0] = (ImageView) exercise.findViewById(R.id.answer1_tick);
				tick[1] = (ImageView) exercise.findViewById(R.id.answer2_tick);
				tick[2] = (ImageView) exercise.findViewById(R.id.answer3_tick);
				break;
			// No local record: request the question by voaid; nothing is bound until the callback
			// arrives.
			case 1:
				AnswerRequest request = new AnswerRequest(String.valueOf(VoaDataManager.getInstance().voaTemp.voaid), new RequestCallBack() {
					
					@Override
					public void requestResult(Request request) {
						AnswerRequest answer = (AnswerRequest)request;
						bbcExercise.clear();
						// The list is cleared and holds only the fetched answer, so index 0 in the
						// binding code is this item.
						bbcExercise.add(answer.bbcAnswer);
						if (bbcExercise != null && bbcExercise.size() > 0 ) {
							answerHandler.sendEmptyMessage(0);
							// Saved after binding is posted so the next opening finds it through
							// findDataByVoaId and skips the request.
							eOp.saveData(bbcExercise);
						}
					}
				});
				CrashApplication app = CrashApplication.getInstance();
				RequestQueue queue = app.getQueue();
				queue.add(request);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * For example, if the stored letter is "b" (right = 1) and option 0 is tapped, tick 0 shows
	 * the wrong mark, tick 1 the right mark, and answer 1 turns red.
	 */
	private void checkAnswer(int i)
	{
		int right = getAnswer();
		if (i == right)
		{
			tick[i].setImageDrawable(getResources().getDrawable(R.drawable.tickright));
			tick[i].setVisibility(View.VISIBLE);
			answer[i].setTextColor(Color.RED);
		}
		else
		{
			tick[i].setImageDrawable(getResources().getDrawable(R.drawable.tickwrong));
			tick[i].setVisibility(View.VISIBLE);
			tick[right].setImageDrawable(getResources().getDrawable(R.drawable.tickright));
			tick[right].setVisibility(View.VISIBLE);
			answer[right].setTextColor(Color.RED);
		}
	}
	
	// Maps the answer letter to its option index; anything other than a/b counts as the third option.
	private int getAnswer()
	{
		String answer = bbcExercise.get(0).answer;
		if (answer.equals("a") || answer.equals("A"))
			return 0;
		else if (answer.equals("b") || answer.equals("B"))
			return 1;
		else
			return 2;
	}

	@Override
	public void refresh()
	{
		// Order matters: the status is set before the last record is saved, and a new record is
		// begun only after that save.
		VoaTestManager.testStatus = 1;
		VoaTestManager.saveLastTestRecord();
		VoaTestManager.newRecord();
	}
}
