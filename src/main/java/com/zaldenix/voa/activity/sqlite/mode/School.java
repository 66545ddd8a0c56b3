/*
 * Holds one school choice for registration: two integer ids, a type, province and name.
 */
package com.zaldenix.voa.activity.sqlite.mode;

/**
 * 用户注册信息中选择用户学校的属性类
 */
public class School {
	/**
	 * 一所学校的id
	 */
	public int id;
	/**
	 * 一所学校的id
	 */
	public int school_id;
	public int school_type;
	/**
	 * 一所学校所在的省会
	 */
	public String province;
	/**
	 * 一所学校的名字
	 */
	public String school_name;
}
