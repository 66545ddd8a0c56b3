package com.zaldenix.voa.activity.sqlite.mode;

import android.graphics.Bitmap;

/**
 * 粉丝的属性类
 */
public class Fans {
	/**
	 * 此粉丝的uid
	 */
	public String uid;
	/**
	 * 此粉丝的用户名
	 */
	public String username;
	/**
	 * 此粉丝现在干什么事
	 */
	public String doing;
	/**
	 * 此粉丝与"我"的相互关系
	 */
	public String mutual;
	/**
	 * 这个粉丝是不是新用户
	 */
	public String isnew;
	/**
	 * 这个粉丝所在的组
	 */
	public String bkname;
	/**
	 * 此粉丝的位图头像
	 */
	public Bitmap userBitmap;
	/**
	 * 此粉丝的dateline
	 */
	public String dateline;
}
