/*
 * Holds one college entry: its id, type, name and the user's uid.
 */
package com.zaldenix.voa.activity.sqlite.mode;

/**
 * 伊语宝学员个人信息中院校的内容
 */
public class College {
	/**
	 * 用户所在院校的id
	 */
	public int collegeId;
	public int collegeType;
	/**
	 * 用户所在院校的名字
	 */
	public String collegeName;
	/**
	 * 用户的uid
	 */
	public int uid;	
}
