/*
 * Process-wide static settings: VIP flag, user id, app id and activity classes to launch.
 */
package com.zaldenix.discoverlib.manager;

public class Account {
	public static boolean isVip = false;
	public static int uid = 0;
	public static String appid = "3";
	public static Class<?> loginActivityClass;
	public static Class<?> wordActivityClass;
	public static Class<?> findFriendActivityClass;
}
