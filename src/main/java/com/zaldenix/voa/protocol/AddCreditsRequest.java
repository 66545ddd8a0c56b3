/*
 * Reports a share to the credits server, with the uid, article id and share type in the query
 * string. It reads result, addcredit and totalcredit from the JSON reply and passes itself to the
 * callback. Success means result equals "200".
 */
package com.zaldenix.voa.protocol;

import com.android.volley.Response;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享得积分：shareType 19 或 41，result 200 成功，返回本次所得与总积分
 */
public class AddCreditsRequest extends BaseJsonObjectRequest {
	public String result;
	public String addCredit;
	public String totalCredit;

	public AddCreditsRequest(int uid, int voaid, int shareType, final RequestCallBack rc) {
		super("http://api.example/credits/updateScore.jsp?srid=" + shareType + "&uid=" + uid
				+ "&idindex=" + voaid + "&appid=" + Constant.getAppid() + "&format=json");
		setResListener(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObjectRoot) {
				// A missing key stops parsing there, so later fields stay null, but the callback
				// still runs.
				try {
					result = jsonObjectRoot.getString("result");
					addCredit = jsonObjectRoot.getString("addcredit");
					totalCredit = jsonObjectRoot.getString("totalcredit");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				rc.requestResult(AddCreditsRequest.this);
			}
		});
	}

	@Override
	public boolean isRequestSuccessful() {
		// The constant comes first, so a null result gives false.
		return "200".equals(result);
	}
}
