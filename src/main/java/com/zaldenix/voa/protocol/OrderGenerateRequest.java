/*
 * Asks the pay server to create a purchase order, placing each given field in the query string. It
 * reads result and message and passes itself to the callback. Success means result equals "1".
 */
package com.zaldenix.voa.protocol;

import com.android.volley.Response;
import com.zaldenix.discoverlib.network.BaseJsonObjectRequest;
import com.zaldenix.voa.activity.listener.RequestCallBack;

import org.json.JSONObject;

/**
 * 生成购买爱语币的订单，result 1 成功；订单要付款后才到账
 */
public class OrderGenerateRequest extends BaseJsonObjectRequest {
	public String result;
	public String message;

	public OrderGenerateRequest(String seller, String outTradeNo, String subject, String price, String body,
			String showUrl, String appId, String userId, String amount, final RequestCallBack rc) {
		super("http://app.vendor.example/pay/orderGenerate.jsp?seller=" + seller + "&out_trade_no=" + outTradeNo
				+ "&subject=" + subject + "&total_fee=" + price + "&body=" + body + "&show_url=" + showUrl
				+ "&app_id=" + appId + "&userId=" + userId + "&amount=" + amount + "&format=json");
		setResListener(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObjectRoot) {
				// optString gives an empty string for a missing key, so the fields are never null
				// and parsing can't throw.
				result = jsonObjectRoot.optString("result");
				message = jsonObjectRoot.optString("message");
				rc.requestResult(OrderGenerateRequest.this);
			}
		});
	}

	@Override
	public boolean isRequestSuccessful() {
		return "1".equals(result);
	}
}
