/*
 * Logs a user in with the encoded username, the MD5 of the password, the coordinates and the app
 * id. It always reads result, and only when result is "101" does it read the id, name, picture,
 * VIP flag, expiry and amount. The callback runs on success and failure alike.
 */
package com.zaldenix.voa.protocol;

import android.net.Uri;

import com.android.volley.Response;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;
import com.zaldenix.discoverlib.util.MD5;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录：result 101 成功，102 用户名不存在，103 密码错误
 */
public class LoginRequest extends BaseJsonObjectRequest {
	/**
	 * Starting as empty keeps isLoginSuccess false until a reply arrives.
	 */
	public String result = "";
	public int uid;
	public String username;
	public String imgsrc;
	/** "1" for a VIP user */
	public String vip;
	/** VIP expiry in Unix seconds */
	public String validity;
	public String amount;

	public LoginRequest(String userName, String userPwd, String lat, String lon,
			Response.ErrorListener el, final RequestCallBack rc) {
		// The longitude goes in x and the latitude in y, even though the constructor takes
		// latitude first.
		super("http://api.example/v2/api?protocol=11001&username=" + Uri.encode(userName)
				+ "&password=" + MD5.getMD5ofStr(userPwd) + "&x=" + lon + "&y=" + lat
				+ "&appid=" + Constant.getAppid() + "&format=json", el);
		setResListener(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObjectRoot) {
				try {
					result = jsonObjectRoot.getString("result");
					// On codes 102 or 103 the user fields keep their defaults (0 or null).
					if (isLoginSuccess()) {
						uid = jsonObjectRoot.getInt("uid");
						username = jsonObjectRoot.getString("username");
						imgsrc = jsonObjectRoot.getString("imgSrc");
						vip = jsonObjectRoot.getString("vip");
						validity = jsonObjectRoot.getString("expireTime");
						amount = jsonObjectRoot.getString("Amount");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				rc.requestResult(LoginRequest.this);
			}
		});
	}

	public boolean isLoginSuccess() {
		return "101".equals(result);
	}

	@Override
	public boolean isRequestSuccessful() {
		return isLoginSuccess();
	}
}
