package com.zaldenix.voa.activity.sqlite.mode;

import android.graphics.Bitmap;

/**
 * 用户关注好友的通知信息的属性类
 */
public class NotificationInfo {

	/**
	 * 这条通知的id
	 */
	public String id;
	/**
	 * 己知有：love、follow
	 */
	public String type;
	/**
	 * 是新通知为1，已读通知为0
	 */
	public String isnew;
	/**
	 * 这条通知的出处id
	 */
	public String from_id;
	/**
	 * 己知出处有：doing、feeds
	 */
	public String from_idtype;
	/**
	 * 这条通知的出处数量
	 */
	public String from_num;
	/**
	 * 这条通知发送用户的用户id
	 */
	public String authorid;
	/**
	 * 这条通知发送用户的用户名
	 */
	public String author;
	/**
	 * 这条通知的内容
	 */
	public String note;
	/**
	 * 这条通知发送的日期时间
	 */
	public String dateline;
	/**
	 * 这条通知发送用户的头像位图
	 */
	public Bitmap userBitmap;
}
