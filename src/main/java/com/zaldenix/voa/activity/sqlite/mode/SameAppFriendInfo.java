package com.zaldenix.voa.activity.sqlite.mode;

/**
 * 同一个客户端的属性类
 */
public class SameAppFriendInfo {
	/**
	 * 此用户使用的app的id
	 */
	public String appid;
	/**
	 * 此用户的用户名
	 */
	public String username;
	/**
	 * 此用户的uid
	 */
	public String uid;
	/**
	 * 此用户使用的app的名字
	 */
	public String appname;
}
