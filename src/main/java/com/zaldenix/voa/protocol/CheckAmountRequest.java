/*
 * Queries a user's account balance by user id and walks the XML reply with a pull parser, keeping
 * the text of the result and amount tags. After the loop ends, the RequestCallBack receives this
 * request, and isCheckSuccess reports whether result was "0".
 */
package com.zaldenix.voa.protocol;

import com.android.volley.Response;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.discoverlib.network.BaseXmlRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询余额
 */
public class CheckAmountRequest extends BaseXmlRequest {

	private String result;
	/**
	 * Defaults to "0", so a reply without an amount tag still reads as a zero balance.
	 */
	public String amount="0";
	public String msg;

	/**
	 * @param userId
	 * 用户Id
	 */
	public CheckAmountRequest(int userId,final RequestCallBack rc) {
		super("http://app.langapp.example/pay/checkApi.jsp?userId=" + userId);
		
		setResListener(new Response.Listener<XmlPullParser>() {

			@Override
			public void onResponse(XmlPullParser response) {
				try {
					int eventType = response.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							if ("result".equals(response.getName())) {
								// next() moves onto the text event inside the tag, and getText
								// then returns that content.
								response.next();
								result = response.getText();
							}else if ("amount".equals(response.getName())) {
								response.next();
								amount=response.getText();
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						default:
							break;
						}
						// Parsing stops as soon as result is "0", so an amount tag that comes
						// after result in that case is never read and amount stays "0".
						if ("0".equals(result)) {
							break;
						}
						eventType = response.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				rc.requestResult(CheckAmountRequest.this);
			}
		});
	}
	
	public boolean isCheckSuccess() {
		return "0".equals(result);
	}
}
