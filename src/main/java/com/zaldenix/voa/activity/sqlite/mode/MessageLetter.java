/*
 * Holds one private-message entry: its plid, sender id and name, time, new flag, last message text
 * and the sender's avatar bitmap.
 */
package com.zaldenix.voa.activity.sqlite.mode;

import android.graphics.Bitmap;

/**
 * 私信的属性类
 */
public class MessageLetter {
	/**
	 * 这条私信的id
	 */
	public String plid;
	public int pmnum;
	/**
	 * 发给我私信的用户的id
	 */
	public String friendid;
	/**
	 * 发给我私信的用户的用户名
	 */
	public String name;
	/**
	 * 此私信发表的日期时间
	 */
	public String dateline;
	/**
	 * 如果此私信是新的，就填0
	 */
	public String isnew;
	/**
	 * 私信的内容
	 */
	public String lastmessage;
	/**
	 * 发私信用户的头像位图
	 */
	public Bitmap userBitmap;
}
