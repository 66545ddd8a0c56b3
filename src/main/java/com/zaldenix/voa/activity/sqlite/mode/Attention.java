/*
 * Holds one followed user's data for display: uid, username, text, status, mutual flag, sound file
 * name, follow time and avatar bitmap.
 */
package com.zaldenix.voa.activity.sqlite.mode;

import android.graphics.Bitmap;

/**
 * 一个粉丝的属性类
 */
public class Attention {
	/**
	 * 这个人的uid
	 */
	public String followuid;
	/**
	 * 这个人的头像位图
	 */
	public Bitmap userBitmap;
	/**
	 * 这个人的用户名
	 */
	public String fusername;
	/**
	 * 这个人的话
	 */
	public String doing;
	public String status;
	/**
	 * 是否互相关注
	 */
	public String mutual;
	/**
	 * 这个人提示音所在mp3文件
	 */
	public String bkname;
	/**
	 * 这个人刚关注的日期时间
	 */
	public String dateline;
	
}
