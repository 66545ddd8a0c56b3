package com.zaldenix.voa.activity.sqlite.mode;

/**
 * A user's VIP record on this device.
 */
public class User {
	public String userid;
	/**
	 * isvip is an integer flag; the dates are kept as text.
	 */
	public int isvip;
	public String createDate;
	public String deadline;
}
