/*
 * Posts a user's comment to the expression service and parses the XML reply into a result code, a
 * message, paging fields and a list of Comment rows. The constructor picks one of two URL layouts
 * by app id, and the response listener repeats the same app id test to choose one of two parsing
 * loops, so the two tests must stay in step. Once parsing ends, the callback receives this
 * request, and isRequestSuccessful reads the stored resultCode against the success code of the
 * chosen layout.
 */
package com.zaldenix.voa.protocol;

import com.android.volley.Response;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.mode.Comment;
import com.zaldenix.discoverlib.network.BaseXmlRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExpressionRequest extends BaseXmlRequest{
	/**
	 * Set from the ResultCode tag in the default layout or the result tag in the other; it stays 0
	 * if neither tag arrives, which fails both success tests.
	 */
	public int resultCode;
	public String msg;
	public ArrayList<Comment> Comments=new ArrayList<Comment>();
	/**
	 * In the second layout a new Comment is created at each row start tag, filled by the field
	 * tags that follow, and appended at the row end tag.
	 */
	private Comment tempComment;
	
	/**
	 * The paging fields hold the raw text untrimmed and stay null when their tag is absent.
	 */
	public String counts;
	public String prevPage;
	public String firstPage;
	public String lastPage;
	public String pageNumber;
	public String totalPage;
	public String nextPage;
	
	/**
	 * The content is URL-encoded twice, so a space becomes "+" and then "%2B"; the username and
	 * the image path (the user image prefix followed by userid) are encoded once.
	 */
	public ExpressionRequest(final int userid, String bbcid,
			String content,String username, final RequestCallBack rc) throws UnsupportedEncodingException {
		// apps 215 and 221 post through the topic comment interface with different parameter names
		super(!Constant.getAppid().equals("215")&&!Constant.getAppid().equals("221")?Constant.getExpressionurl()
				+ "&userid=" + userid + "&voaid=" + bbcid + "&content=" + URLEncoder.encode(URLEncoder.encode(content,"UTF-8"),"UTF-8")
				+ "&username="+URLEncoder.encode(username,"UTF-8")+"&imgsrc="+URLEncoder.encode(Constant.getUserimage()+userid, "UTF-8")
				+ "&format=xml" 
				:Constant.getExpressionurl()
						+ "&userId=" + userid + "&topicId=" + bbcid + "&comment=" + URLEncoder.encode(URLEncoder.encode(content,"UTF-8"),"UTF-8") +"&format=xml");
		setResListener(new Response.Listener<XmlPullParser>() {
			@Override
			public void onResponse(XmlPullParser parser) {
				try {
					int event = parser.getEventType();
					if(!Constant.getAppid().equals("215")&&!Constant.getAppid().equals("221")){
					while (event != XmlPullParser.END_DOCUMENT) {
						switch (event) {
						case XmlPullParser.START_TAG:
							if ("ResultCode".equals(parser.getName())) {
								// Advancing once reaches the text node inside the tag, and the
								// loop's own next() call then moves past it.
								event = parser.next();
								resultCode=Integer.parseInt(parser.getText().trim());
							} else if ("Message".equals(parser.getName())) {
								event = parser.next();
								msg=parser.getText().trim();
							}
							break;
						case XmlPullParser.END_TAG:
							if ("row".equals(parser.getName())) {
								Comments.add(tempComment);
							} 
							break;
						}
						event = parser.next();
					}
					}else{
					while (event != XmlPullParser.END_DOCUMENT) {
						switch (event) {
						case XmlPullParser.START_TAG:
							if ("counts".equals(parser.getName())) {
								event = parser.next();
								counts=parser.getText();
							} else if("pageNumber".equals(parser.getName())){
								event = parser.next();
								pageNumber=parser.getText();
							} else if("totalPage".equals(parser.getName())){
								event = parser.next();
								totalPage=parser.getText();
							} else if("pageNumber".equals(parser.getName())){
								event = parser.next();
								pageNumber=parser.getText();
							} else if("totalPage".equals(parser.getName())){
								event = parser.next();
								totalPage=parser.getText();
							} else if("firstPage".equals(parser.getName())){
								event = parser.next();
								firstPage=parser.getText();
							} else if("prevPage".equals(parser.getName())){
								event = parser.next();
								prevPage=parser.getText();
							} else if("nextPage".equals(parser.getName())){
								event = parser.next();
								nextPage=parser.getText();
							} else if("lastPage".equals(parser.getName())){
								event = parser.next();
								lastPage=parser.getText();
							} else if("result".equals(parser.getName())) {
								event = parser.next();
								resultCode=Integer.parseInt(parser.getText().trim());
							} else if ("row".equals(parser.getName())) {
								// Every new row starts with shuoshuoType 0 before its fields are
								// read.
								tempComment = new Comment();
								tempComment.shuoshuoType = 0;
							} else if ("userId".equals(parser.getName())) {
								event = parser.next();
								tempComment.userid = parser.getText();
							}else if ("userName".equals(parser.getName())) {
								event = parser.next();
								tempComment.username = parser.getText();
							}else if ("imgSrc".equals(parser.getName())) {
								event = parser.next();
								tempComment.imgsrc = parser.getText();
							}else if ("shuoShuo".equals(parser.getName())) {
								event = parser.next();
								tempComment.shuoshuo = parser.getText();
							}else if ("createDate".equals(parser.getName())) {
								event = parser.next();
								tempComment.createdate = parser.getText();
							}
							break;
						case XmlPullParser.END_TAG:
							if ("row".equals(parser.getName())) {
								Comments.add(tempComment);
							} 
							break;
						}
						event = parser.next();
					}
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// This sits after the try block, so the callback runs even when an XML or IO error
				// stopped parsing, with whatever fields were filled up to that point.
				rc.requestResult(ExpressionRequest.this);
			}
		});
	}
	/**
	 * The default layout succeeds only on 501 and apps 215 and 221 only on 1; for example, a
	 * resultCode of 501 under app 215 returns false.
	 */
	public boolean isRequestSuccessful(){
		if(!Constant.getAppid().equals("215")&&!Constant.getAppid().equals("221")){
			return resultCode==501;
		}else{
			return 1==resultCode;
		}
	}
}
