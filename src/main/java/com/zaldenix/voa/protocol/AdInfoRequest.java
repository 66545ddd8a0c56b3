/*
 * Fetches ad details for the current app id with flag 2 and stores them in public string fields
 * for the caller. parseNetworkResponse keeps only the first object of the returned JSON array. The
 * listener then reads result and every data field, and passes this request to the RequestCallBack
 * whatever the outcome.
 */
package com.zaldenix.voa.protocol;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告信息
 */
public class AdInfoRequest extends BaseJsonObjectRequest {
	/**
	 * These fields stay null until a response is parsed; isRequestSuccessful compares from the
	 * literal side, so a null result yields false.
	 */
	public String result;
	public String adId;
	public String picUrl;
	public String beginTime;
	public String classNum;
	public String desc;
	public String url;
	public String firstLevel;
	public String secondLevel;
	public String thirdLevel;
	public String title;

	public AdInfoRequest(final RequestCallBack rc) {
		super("http://app.langapp.example/dev/getAdEntryAll.jsp?appId="
				+ Constant.getAppid() + "&flag=2");

		setResListener(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObjectRoot) {
				try {
					result = jsonObjectRoot.getString("result");

					// data is read regardless of result; a missing key stops the remaining
					// assignments, leaving later fields null or stale.
					JSONObject data = jsonObjectRoot.getJSONObject("data");
					adId = data.getString("adId");
					picUrl = data.getString("picUrl");
					classNum = data.getString("classNum");
					beginTime=data.getString("beginTime");
					desc = data.getString("desc1");
					url = data.getString("url");
					firstLevel = data.getString("firstLevel");
					secondLevel = data.getString("secondLevel");
					thirdLevel = data.getString("thirdLevel");
					title = data.getString("title");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This call sits outside the try, so the callback runs even after a JSONException;
				// callers should check isRequestSuccessful before reading fields.
				rc.requestResult(AdInfoRequest.this);
			}
		});
	}

	@Override
	public boolean isRequestSuccessful() {
		return "1".equals(result);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> parsedResponse;
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// For example, a body of [{"result":"1","data":{...}}] yields the inner object, while
			// an empty array throws and becomes a ParseError.
			parsedResponse =Response.success(new JSONArray(jsonString).getJSONObject(0), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			parsedResponse = Response.error(new ParseError(e));
		} catch (JSONException je) {
			parsedResponse = Response.error(new ParseError(je));
		}
		return parsedResponse;
	}
}
