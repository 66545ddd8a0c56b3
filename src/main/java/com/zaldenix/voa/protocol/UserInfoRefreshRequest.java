/*
 * Refreshes a user's VIP status, expiry and balance by username and app id. It parses result,
 * vipStatus, expireTime and Amount in that order, then calls back. Success means result equals
 * "201".
 */
package com.zaldenix.voa.protocol;

import android.net.Uri;

import com.android.volley.Response;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;
import com.zaldenix.voa.activity.listener.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新用户VIP状态与余额，result 201 成功
 */
public class UserInfoRefreshRequest extends BaseJsonObjectRequest {
	public String result;
	public boolean vipStatus;
	/** VIP expiry in Unix seconds */
	public long expireTime;
	public String amount;

	public UserInfoRefreshRequest(String userName, String appId, final RequestCallBack rc) {
		super("http://api.example/v2/api?protocol=20001&username=" + Uri.encode(userName)
				+ "&appid=" + appId + "&format=json");
		setResListener(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObjectRoot) {
				try {
					result = jsonObjectRoot.getString("result");
					// Any value other than "1" counts as not VIP.
					vipStatus = "1".equals(jsonObjectRoot.getString("vipStatus"));
					// Parsing stops at the first missing key, and the fields after it keep their
					// defaults of false, 0 or null.
					expireTime = jsonObjectRoot.getLong("expireTime");
					amount = jsonObjectRoot.getString("Amount");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				rc.requestResult(UserInfoRefreshRequest.this);
			}
		});
	}

	@Override
	public boolean isRequestSuccessful() {
		return "201".equals(result);
	}
}
