/*
 * Loads one page of comments for a content id and parses the XML reply into paging fields and a
 * list of Comment objects. Two tag layouts are handled: app ids 215 and 221 use lower-camel tags
 * with row elements, while other ids use capitalised tags with Row elements plus extra per-comment
 * counts. Each row start creates a new tempComment, its child tags fill it, and its end tag
 * appends it to Comments. hasComments applies a matching rule for each layout, so it depends on
 * the same app id as the parsing.
 */
package com.zaldenix.voa.protocol;

import com.android.volley.Response;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.sqlite.mode.Comment;
import com.zaldenix.discoverlib.network.BaseXmlRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取APP类型下id(voaid，bbcid)的讨论
 */
public class CommentRequest extends BaseXmlRequest {
	
	// 读取数据的方式
	private static final String format = "xml";
	// 每页读取的评论数
	private static final String pageCount = "20";

	// 返回数据的结果码
	public String resultCode;
	// 服务端提示信息
	public String message;
	// 请求返回的数据中的满足条件的记录数
	public String counts;
	// 指定数据的当前页数
	public String pageNumber;
	// 请求返回的数据中的总页数
	public String totalPage;
	// 首页
	public String firstPage;
	// 上一页
	public String prevPage;
	// 下一页
	public String nextPage;
	// 末页
	public String lastPage;
	// 请求返回的数据总数
	public int total;

	// 存储单个评论的组件
	private Comment tempComment;
	// 本次返回的评论的数组
	public ArrayList<Comment> Comments = new ArrayList<Comment>();
	/**
	 * The page number the caller asked for, kept so hasComments can compare it with lastPage from
	 * the reply; pageNumber holds the page the server reports.
	 */
	private int requestPageNumber;

	/**
	 * @param bbcid 该评论所属内容的id
	 * @param pageNumber 要读取的评论页数
	 */
	public CommentRequest(String bbcid, int pageNumber,final RequestCallBack rc) {
		// The id is appended directly after the comment URL, followed by the page, a fixed page
		// size of 20 and the xml format.
		super(Constant.getCommenturl() + bbcid + "&pageNumber=" + pageNumber
				+ "&pageCounts=" + pageCount + "&format=" + format);
		requestPageNumber = pageNumber;
		setResListener(new Response.Listener<XmlPullParser>() {

			@Override
			public void onResponse(XmlPullParser response) {
				try {
					int eventType = response.getEventType();
					// The app id picks the tag layout; both loops walk events the same way, where
					// next() on a value tag moves onto its text.
					if (Constant.getAppid().equals("215")||Constant.getAppid().equals("221")) {
						while (eventType != XmlPullParser.END_DOCUMENT) {
							switch (eventType) {
							case XmlPullParser.START_DOCUMENT:
								break;
							case XmlPullParser.START_TAG:
								if ("result".equals(response.getName())) {
									response.next();
									resultCode = response.getText();
								} else if ("msg".equals(response.getName())) {
									response.next();
									message = response.getText();
								} else if ("pageNumber".equals(response.getName())) {
									response.next();
									CommentRequest.this.pageNumber = response.getText();
								} else if ("totalPage".equals(response.getName())) {
									response.next();
									totalPage = response.getText();
								} else if ("firstPage".equals(response.getName())) {
									response.next();
									firstPage = response.getText();
								} else if ("prevPage".equals(response.getName())) {
									response.next();
									prevPage = response.getText();
								} else if ("nextPage".equals(response.getName())) {
									response.next();
									nextPage = response.getText();
								} else if ("lastPage".equals(response.getName())) {
									response.next();
									lastPage = response.getText();
								} else if ("counts".equals(response.getName())) {
									response.next();
									// The counts tag feeds total, not the counts string field.
									total = Integer.parseInt(response.getText());
								} else if ("row".equals(response.getName())) {
									tempComment = new Comment();
									// This layout has no type tag, so each comment gets
									// shuoshuoType 0 here.
									tempComment.shuoshuoType = 0;
								} else if ("userId".equals(response.getName())) {
									response.next();
									// Child tags write into the Comment created by the latest row
									// start tag.
									tempComment.userid = response.getText();
								} else if ("userName".equals(response.getName())) {
									response.next();
									tempComment.username = response.getText();
								} else if ("imgSrc".equals(response.getName())) {
									response.next();
									tempComment.imgsrc = response.getText();
								} else if ("shuoShuo".equals(response.getName())) {
									response.next();
									tempComment.shuoshuo = response.getText();
								} else if ("createDate".equals(response.getName())) {
									response.next();
									tempComment.createdate = response.getText();
								}
								break;
							case XmlPullParser.END_TAG:
								if ("row".equals(response.getName())) {
									// A comment is added only at its closing row tag, so a row cut
									// off before its end tag is not added.
									Comments.add(tempComment);
								}
								break;
							default:
								break;
							}
							eventType = response.next();
						}
					}else{
						while (eventType != XmlPullParser.END_DOCUMENT) {
							switch (eventType) {
							case XmlPullParser.START_DOCUMENT:
								break;
							case XmlPullParser.START_TAG:
								if ("ResultCode".equals(response.getName())) {
									response.next();
									resultCode = response.getText();
								} else if ("Message".equals(response.getName())) {
									response.next();
									message = response.getText();
								} else if ("PageNumber".equals(response.getName())) {
									response.next();
									CommentRequest.this.pageNumber = response.getText();
								} else if ("TotalPage".equals(response.getName())) {
									response.next();
									totalPage = response.getText();
								} else if ("FirstPage".equals(response.getName())) {
									response.next();
									firstPage = response.getText();
								} else if ("PrevPage".equals(response.getName())) {
									response.next();
									prevPage = response.getText();
								} else if ("NextPage".equals(response.getName())) {
									response.next();
									nextPage = response.getText();
								} else if ("LastPage".equals(response.getName())) {
									response.next();
									lastPage = response.getText();
								} else if ("Counts".equals(response.getName())) {
									response.next();
									total = Integer.parseInt(response.getText());
								} else if ("Row".equals(response.getName())) {
									tempComment = new Comment();
								} else if ("id".equals(response.getName())) {
									response.next();
									tempComment.id = response.getText();
								} else if ("Userid".equals(response.getName())) {
									response.next();
									tempComment.userid = response.getText();
								} else if ("UserName".equals(response.getName())) {
									response.next();
									tempComment.username = response.getText();
								} else if ("ImgSrc".equals(response.getName())) {
									response.next();
									tempComment.imgsrc = response.getText();
								} else if ("ShuoShuoType".equals(response.getName())) {
									response.next();
									// ShuoShuoType, agreeCount and againstCount are parsed as ints
									// in this layout only.
									tempComment.shuoshuoType = Integer.parseInt(response.getText());
								} else if ("ShuoShuo".equals(response.getName())) {
									response.next();
									tempComment.shuoshuo = response.getText();
								} else if ("agreeCount".equals(response.getName())) {
									response.next();
									tempComment.agreeCount = Integer.parseInt(response.getText());
								} else if ("againstCount".equals(response.getName())) {
									response.next();
									tempComment.againstCount = Integer.parseInt(response.getText());
								} else if ("CreateDate".equals(response.getName())) {
									response.next();
									tempComment.createdate = response.getText();
								}
								break;
							case XmlPullParser.END_TAG:
								if ("Row".equals(response.getName())) {
									Comments.add(tempComment);
								}
								break;
							default:
								break;
							}
							// 结果码为510时停止解析
							if ("510".equals(resultCode)) {
								// Every field after the result code is left unset, so Comments
								// stays empty and hasComments returns false.
								break;
							}
							eventType = response.next();
						}
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Runs after the try, so the callback fires even when parsing threw part-way, with
				// whatever was read up to then.
				rc.requestResult(CommentRequest.this);
			}
		});
	}

	/**
	 * 请求成功，且返回数据
	 */
	public boolean hasComments() {
		// This test must mirror the app id test in the parser, since each layout signals success
		// with a different code.
		if (Constant.getAppid().equals("215")||Constant.getAppid().equals("221")) {
			// For these apps, success means result "1" and at least one parsed row.
			if ("1".equals(resultCode) && Comments.size()>0) {
				return true;
			}else{
				return false;
			}
		}else{
			// Other apps signal a page of data with 511; any other code, including 510, gives
			// false.
			if ("511".equals(resultCode)) {
				// A requested page beyond lastPage returns false even if rows arrived; for
				// example, asking for page 4 when lastPage is 3 gives false. lastPage must be
				// numeric text here, since Integer.parseInt runs on it.
				if(requestPageNumber>Integer.parseInt(lastPage)) {
					return false;
				}else{
					if (Comments.size()>0) {
						return true;
					}else{
						return false;
					}
				}
				
			}else{
				return false;
			}
		}
	}
}
