/*
 * Reports a promotion download by building a GET URL from the source argument plus the app id,
 * URL-encoded app name, MAC address and version name. The reply's "result" string is parsed into a
 * public int that isRequestSuccessful compares with 1.
 */
package com.zaldenix.voa.protocol;

import com.android.volley.Response;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.util.MacAddressUtil;
import com.zaldenix.voa.manager.VersionManager;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionDownloadRequest extends BaseJsonObjectRequest {

	public int result;

	public PromotionDownloadRequest(String source)
			throws UnsupportedEncodingException {
		// Only the app name is URL-encoded, so that encode call is the sole source of
		// UnsupportedEncodingException.
		super((new StringBuilder()
				.append(Constant.getPromotiondownloadurl()).append("source=")
				.append(source).append("&appId=").append(Constant.getAppid())
				.append("&appName=")
				.append(URLEncoder.encode(Constant.getAppname(), "UTF-8"))
				.append("&mac=").append(MacAddressUtil.getMacAddress())
				.append("&version=").append(VersionManager.VERSION_NAME))
				.toString());
		setResListener(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObjectRoot) {
				try {
					// If the "result" key is missing, result keeps its default 0 and the request
					// counts as failed.
					result = Integer.parseInt(jsonObjectRoot
							.getString("result"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 推广统计上传
	 * 成功标识为1
	 */
	@Override
	public boolean isRequestSuccessful() {
		return result == 1;
	}
}
