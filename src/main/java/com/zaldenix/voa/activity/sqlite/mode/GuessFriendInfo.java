package com.zaldenix.voa.activity.sqlite.mode;

import android.graphics.Bitmap;

/**
 * 推荐的朋友属性类
 */
public class GuessFriendInfo {
	/**
	 * 此朋友的uid
	 */
	public String uid;
	/**
	 * 此朋友的位图头像
	 */
	public Bitmap userBitmap;
	/**
	 * 此朋友的头像地址
	 */
	public String avatar;
	/**
	 * 此朋友的用户名
	 */
	public String username;
	/**
	 * 此朋友性别，0为女，1为男
	 */
	public String gender;
	/**
	 * 此朋友所现在干的事
	 */
	public String doing;
	/**
	 * 此朋友真实的姓名
	 */
	public String realname;
	/**
	 * 此朋友是否为VIP会员
	 */
	public String vip;
}
