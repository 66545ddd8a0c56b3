package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/** Stand-in for ShareSDK's Wechat platform: only its name. */
public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME);
	}
}
