/*
 * Holds one user found by a user search: uid, username, avatar bitmap and a similar string.
 */
package com.zaldenix.voa.activity.sqlite.mode;

import android.graphics.Bitmap;

/**
 * 用户搜索用户的属性类
 */
public class SearchItem {
	/**
	 * 搜索的用户的uid
	 */
	public String uid;
	/**
	 * 搜索的用户的用户名
	 */
	public String username;
	/**
	 * 搜索的用户的头像位图
	 */
	public Bitmap userBitmap;
	public String similar;
}
