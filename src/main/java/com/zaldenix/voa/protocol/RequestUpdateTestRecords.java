/*
 * Uploads test records by posting the given JSON text as a UTF-8 body, then keeps the reply's
 * result, where "1" means success. Volley reads getMethod, getBodyContentType and getBody when it
 * sends, so these overrides make the request a JSON POST.
 */
package com.zaldenix.voa.protocol;

import com.android.volley.Response;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传测试记录（JSON 数组放在请求体中），result 为 1 表示成功
 */
public class RequestUpdateTestRecords extends BaseJsonObjectRequest {
	/**
	 * The text is kept as a string and encoded to bytes each time getBody is called.
	 */
	private final String json;
	private String result;

	public RequestUpdateTestRecords(String json, final RequestCallBack rc) {
		super("http://apps.langapp.example/voa/updateTestRecord.jsp?appName=" + Constant.getAppfile()
				+ "&format=json");
		this.json = json;
		setResListener(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObjectRoot) {
				try {
					// A reply without result leaves it null, which isRequestSuccessful treats as
					// failure.
					result = jsonObjectRoot.getString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				rc.requestResult(RequestUpdateTestRecords.this);
			}
		});
	}

	@Override
	public int getMethod() {
		return Method.POST;
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() {
		return json.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public boolean isRequestSuccessful() {
		return "1".equals(result);
	}
}
