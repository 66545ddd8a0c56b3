/*
 * Holds one feedback post with its author, avatar, title, body, time and ids.
 */
package com.zaldenix.voa.activity.sqlite.mode;

import android.graphics.Bitmap;

/**
 * 同步参考书App发布意见反馈的属性类
 */
public class FeedInfo {
	/**
	 * 发表反馈信息的id
	 */
	public String id;
	/**
	 * 发表此反馈的用户id
	 */
	public String uid;
	/**
	 * 用户的用户名
	 */
	public String username;
	/**
	 * 用户的头像位图
	 */
	public Bitmap userBitmap;
	/**
	 * 反馈的标题
	 */
	public String title;
	/**
	 * 反馈的内容
	 */
	public String body;
	/**
	 * 反馈得日期时间
	 */
	public String dateline;
	/**
	 * 此条反馈的id
	 */
	public String feedid;
	/**
	 * 此条反馈的id类型
	 */
	public String idtype;
	/**
	 * The location fields are strings; longitude and latitude are not parsed to numbers here.
	 */
	public String hot;
	public String locationDesc;
	public String longitude;
	public String latitude;
}
