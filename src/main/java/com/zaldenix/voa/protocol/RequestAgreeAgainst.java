/*
 * Sends an agree or against vote for one comment, with protocol chosen from the two constants and
 * the comment id as query parameters. The reply's ResultCode and Message are stored before the
 * callback runs, even after a JSON error.
 */
package com.zaldenix.voa.protocol;

import com.android.volley.Response;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAgreeAgainst extends BaseJsonObjectRequest {
	private String result;
	public String message;

	public final static String PROTOCOL_AGREE = "61001";
	public final static String PROTOCOL_AGAINST = "61002";

	public RequestAgreeAgainst(String protocol, String commnetId,
			final RequestCallBack rc) {
		super("http://service.example/voa/UnicomApi?protocol=" + protocol
				+ "&id=" + commnetId);
		setResListener(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObjectRoot) {
				try {
					result = jsonObjectRoot.getString("ResultCode");
					message = jsonObjectRoot.getString("Message");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				rc.requestResult(RequestAgreeAgainst.this);
			}
		});
	}

	@Override
	public boolean isRequestSuccessful() {
		// Success is the code "001". Comparing from the literal gives false when ResultCode was
		// missing and result stayed null.
		return "001".equals(result);
	}

}
