/*
 * Requests the test question for one bbcid in JSON format and fills a single VoaExam with its
 * question, three options, answer, index and id. Success is defined by the server's total field
 * equalling 1, which both gates parsing and drives isRequestSuccessful.
 */
package com.zaldenix.voa.protocol;

import com.android.volley.Response;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.sqlite.mode.VoaExam;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取Bbc的每R题的测试题目
 */
public class AnswerRequest extends BaseJsonObjectRequest {
	private static final String format = "json";
	public int result;
	public int total = 0;
	public VoaExam bbcAnswer = new VoaExam();

	/**
	 * @param bbcid 某R的bbcid
	 */
	public AnswerRequest(String bbcid,final RequestCallBack rc) {
		super("http://apps.langapp.example/minutes/questionApi.jsp?bbcid=" + bbcid + "&format=" + format);

		setResListener(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObjectRoot) {
				try {
					total = jsonObjectRoot.getInt("total");
					// Only total == 1 is parsed, and only element 0 of data is read; any other
					// count leaves bbcAnswer with its default values.
					if (total == 1) {
						JSONArray JsonArrayData = jsonObjectRoot.getJSONArray("data");
						if (null != JsonArrayData) {
							JSONObject jsonObjectData =JsonArrayData.getJSONObject(0);
							bbcAnswer.answer = jsonObjectData.getString("Answer");
							bbcAnswer.answer1 = jsonObjectData.getString("Answer1");
							bbcAnswer.answer2 = jsonObjectData.getString("Answer2");
							bbcAnswer.answer3 = jsonObjectData.getString("Answer3");
							bbcAnswer.indexId = jsonObjectData.getInt("IndexId");
							bbcAnswer.question =jsonObjectData.getString("Question");
							// BbcId is stored in the voaid field of VoaExam.
							bbcAnswer.voaid = jsonObjectData.getInt("BbcId");
						}	
					}
					// A JSONException skips this call, so the callback fires only after total was
					// read.
					rc.requestResult(AnswerRequest.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}			
			}
		});
	}

	@Override
	public boolean isRequestSuccessful() {
		return total == 1;
	}
}
