/*
 * Queries a user's VIP status for one product, signing the query with an MD5 of the app id, user
 * id, product id and a fixed suffix, and parses the XML reply into string fields. The listener
 * fills result, msg, amount, VipFlg and VipEndTime, hands the request to the callback, and
 * isRequestSuccess then counts the user as VIP only when both result and VipFlg are "1".
 */
package com.zaldenix.voa.protocol;

import android.util.Log;

import com.android.volley.Response;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.discoverlib.util.MD5;
import com.zaldenix.discoverlib.network.BaseXmlRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetVipRequest extends BaseXmlRequest {
	public String result;
	public String msg;
	public String amount;
	public String VipFlg;
	public String VipEndTime;
    public GetVipRequest(final int userId,String appid,final String productId,final RequestCallBack rc){
		// The signed string joins appid, userId and productId in that order before the suffix, so
		// appid "a", user 5 and product "p" sign "a5p" plus the suffix.
		super("http://app.vendor.example/pay/apiGetVip.jsp?&userId=" + userId + "&appId=" + appid + "&productId=" + productId+ "&sign=" + MD5.getMD5ofStr(appid+userId+productId+"SIGN_SECRET_PLACEHOLDER")+"&format=xml");
		setResListener(new Response.Listener<XmlPullParser>(){
			@Override
			public void onResponse(XmlPullParser parser) {
				try {
					int event = parser.getEventType();
					while (event != XmlPullParser.END_DOCUMENT) {
						switch (event) {
						case XmlPullParser.START_TAG:
							if("result".equals(parser.getName())){
								// A value is taken only when the next event is TEXT; an empty
								// element yields END_TAG and leaves the field null.
								if(parser.next()==XmlPullParser.TEXT){
									result=parser.getText();
								}
							}else if("msg".equals(parser.getName())){
								if(parser.next()==XmlPullParser.TEXT){
									msg=parser.getText();
								}
							}else if("amount".equals(parser.getName())){
								if(parser.next()==XmlPullParser.TEXT){
									amount=parser.getText();
								}
							}else if("VipFlg".equals(parser.getName())){
								if(parser.next()==XmlPullParser.TEXT){
									VipFlg=parser.getText();
								}
							}else if ("VipEndTime".equals(parser.getName())) {
								if (parser.next() == XmlPullParser.TEXT) {
									VipEndTime = parser.getText();
									// Values of 10 or more characters keep only their first 10, so
									// a 19-character value is cut to 10 and a 10-character one is
									// unchanged.
									if(VipEndTime!=null&&VipEndTime.length()>9){
										VipEndTime=VipEndTime.substring(0,10);
									}
								}
							}else if ("msg".equals(parser.getName())) {
								if (parser.next() == XmlPullParser.TEXT) {
									msg = parser.getText();
								}
							}
							break;
						}
						event = parser.next();

					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The callback fires even after a parse error, and before the values are logged.
				rc.requestResult(GetVipRequest.this);
				Log.d("GetVipRequest result", "result:"+result+"msg:"+msg+"amount:"+amount+"VipFlg:"+VipFlg+"VipEndTime:"+VipEndTime);
			}
		});
    }
    public boolean isRequestSuccess(){
    	// Comparing against the literal first means a missing result or VipFlg simply gives false.
    	return "1".equals(result)&&"1".equals(VipFlg);
    }
}
