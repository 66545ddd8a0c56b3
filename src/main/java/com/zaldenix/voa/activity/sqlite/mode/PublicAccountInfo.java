/*
 * Holds one followed account's id, name, avatar, follower count and relation.
 */
package com.zaldenix.voa.activity.sqlite.mode;

import android.graphics.Bitmap;

/**
 * “我”关注的人的属性类
 */
public class PublicAccountInfo {
	/**
	 * 此用户的uid
	 */
	public String uid = "";
	/**
	 * 此用户的用户名
	 */
	public String username;
	/**
	 * 此用户的的头像位图
	 */
	public Bitmap userBitmap;
	/**
	 * 此用户粉丝数量
	 */
	public String followers;
	public String ps;
	/**
	 * “我”与此用户之间的相互关系，互相关注为1
	 */
	public String relation;
	/**
	 * uid and pubSign start as empty strings, so they are non-null even when unset.
	 */
	public String pubSign = "";
}
