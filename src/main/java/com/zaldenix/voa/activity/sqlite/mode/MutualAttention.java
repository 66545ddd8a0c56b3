/*
 * Holds one friend in a mutual-follow list: followuid, name, avatar, follow status, sound file,
 * follow time and a VIP flag that defaults to false.
 */
package com.zaldenix.voa.activity.sqlite.mode;

import android.graphics.Bitmap;

/**
 * 互相关注的朋友的属性
 */
public class MutualAttention {
	public String followuid;
	/**
	 * 此朋友的头像位图
	 */
	public Bitmap userBitmap;
	/**
	 * 此朋友的用户名
	 */
	public String fusername;
	/**
	 * “我”是否关注此朋友
	 */
	public String status;
	/**
	 * 提示音所在的文件，仅在别关注时有值
	 */
	public String bkname;
	/**
	 * 此朋友关注"我"的时间，仅在别关注时有值
	 */
	public String dateline;
	/**
	 * 己知，如果是VIP用户这个值为true
	 */
	public boolean isvip;
}
