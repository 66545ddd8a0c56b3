/*
 * Holds one user's profile and account values, with defaults so an unfilled instance has uid 0, an
 * empty username, zero counts and string flags of "0".
 */
package com.zaldenix.voa.activity.sqlite.mode;

/**
 * 用户的信息
 *
 */
public class UserInfo {
	public String icoins = "0"; // 个人积分
	public int iyubi = 0; // 用户的金币
	public String email;
	public String distance;
	
	public int credits; // 积分
	
	public int uid = 0; // 用户的唯一标识
	
	public String username = ""; // 用户名
	
	public int doings = 0; // 0——无权限、1——普通用户、2——初级、3——中级、4——？被广电特使、5——？黑名单特使
	
	public String views = "0";
	
	public String gender = "0"; // 性别，UNknow——未知、Secrecy——保密、Female——女、Male——男
	
	public int follower = 0; // 追随者数量
	
	public int relation = 0; // 朋友关系
	
	public String text; // 用户显示在主界面上的名次
	
	public int following = 0; // 跟随的人数
	
	public String vipStatus = "0"; // 0非VIP用户，1永久VIP用户，其他跟expireTime有关
	
	public String notification = "0"; // 是否有详细通知信息，0无，1有
	
	public int studytime = 0;
	
	public String position = "100000"; // 中国
	
	/**
	 * Starts empty; per the vipStatus comment, vipStatus values other than 0 and 1 depend on this
	 * field.
	 */
	public String expireTime = "";
}
