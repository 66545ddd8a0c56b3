package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

/** Stand-in for ShareSDK's WechatFavorite platform: only its name. */
public class WechatFavorite extends Platform {
	public static final String NAME = "WechatFavorite";

	public WechatFavorite() {
		super(NAME);
	}
}
