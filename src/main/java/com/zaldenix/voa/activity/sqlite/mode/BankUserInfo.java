package com.zaldenix.voa.activity.sqlite.mode;

/**
 * 空中学校创建用户的属性类
 */
public class BankUserInfo {
	/**
	 * 用户的姓名
	 */
	public String Name;
	/**
	 * 用户的学号
	 */
	public String StudendId;
	/**
	 * 用户的系
	 */
	public String Department;
	/**
	 * 用户的专业
	 */
	public String Major;
	/**
	 * 用户的学院
	 */
	public String College;
	/**
	 * 用户的性别
	 */
	public String Sex;
	/**
	 * 用户的生日
	 */
	public String Birthday;
	/**
	 * 用户是否为党员
	 */
	public String Post;
	/**
	 * 用户注册的时间
	 */
	public String RegTime;
	/**
	 * 用户的邮箱地址
	 */
	public String Email;
	/**
	 * 用户的uid
	 */
	public int uid;
	/**
	 * Image source string for this user, kept exactly as given. No path or URL check is made here.
	 */
	public String ImgSrc;
	/**
	 * 用户的手机号码
	 */
	public String TelNumber;
	/**
	 * 用户的班级
	 */
	public String YearClass;
}
