/*
 * Sends a college, student id and id number for a user id as URL query parameters, then stores the
 * "result" and "message" strings from the JSON reply before notifying the callback; success means
 * result equals "1".
 */
package com.zaldenix.voa.protocol;

import com.android.volley.Response;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestVerifyUid extends BaseJsonObjectRequest {
	public String result;
	public String message;

	public RequestVerifyUid(String College,String StudentId,String IdNumber,int uid,final RequestCallBack rc) {
		super("http://college.voaapp.example/ecollege/updateUserInfo.jsp?College="+encodeParam(College)+"&StudendId="+encodeParam(StudentId)+"&IdNumber="+encodeParam(IdNumber)+"&uid="+uid+"&format=json");
		setResListener(new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject jsonObjectRoot) {
				try {
					result = jsonObjectRoot.getString("result");
					message = jsonObjectRoot.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				rc.requestResult(RequestVerifyUid.this);
			}
		});
	}

	/**
	 * Percent-encodes a value as UTF-8 for the query string, and null stays null. UTF-8 support is
	 * guaranteed by Java, so the catch only turns a checked exception into an unchecked one.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean isRequestSuccessful() {
		return "1".equals(result);
	}

}
