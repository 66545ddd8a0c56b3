/*
 * Nearby-user record: distance, doing, gender, name, vip, followers, app name and ids.
 */
package com.zaldenix.discoverlib.mode;

public class FindFriends {
	public double distance;
	public String doing;
	public String gender;
	public String userName;
	public String vip;
	public String followers;
	public String appName;
	public int userid;
	public int appid;
}
