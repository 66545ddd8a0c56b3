/*
 * Holds one posted message or mood entry with its author, reply count, time, text, avatar bitmap
 * and the IP it was posted from.
 */
package com.zaldenix.voa.activity.sqlite.mode;

import android.graphics.Bitmap;

/**
 * 这是新闻相关的内容
 */
public class DoingsInfo {
	/**
	 * 这条新闻或心情的id
	 */
	public String doid;
	/**
	 * 这条新闻或心情的用户id
	 */
	public String uid;
	/**
	 * 这条新闻或心情的用户名
	 */
	public String username;
	/**
	 * 这条新闻或心情的回复的数量
	 */
	public String replynum;
	/**
	 * 这条新闻或心情的日期时间
	 */
	public String dateline;
	/**
	 * 这是新闻的内容
	 */
	public String message;
	/**
	 * 这条新闻或心情的用户头像位图
	 */
	public Bitmap userBitmap;
	/**
	 * 用户发表此条新闻或心情时的IP地址
	 */
	public String ip;
	public String from;
	
	
	
}
