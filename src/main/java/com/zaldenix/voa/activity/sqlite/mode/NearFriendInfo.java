package com.zaldenix.voa.activity.sqlite.mode;

/**
 * 附近朋友签到信息的属性类
 */
public class NearFriendInfo {
	/**
	 * 此朋友的uid
	 */
	public int uid;
	/**
	 * 此朋友的用户名
	 */
	public String username;
	/**
	 * 己知，没有值主要是唯一区分同一经纬度的人
	 */
	public int id;
	/**
	 * 此朋友所现在干的事
	 */
	public String description;
	/**
	 * 此朋友的签到日期时间
	 */
	public String signTime;
	/**
	 * 此朋友签到时的纬度
	 */
	public double latitude;
	/**
	 * 此朋友签到时的经度
	 */
	public double longitude;
	/**
	 * 我和这个朋友之间的距离
	 */
	public double distance;
	/**
	 * 此朋友是否为VIP会员
	 */
	public boolean isvip;
}
