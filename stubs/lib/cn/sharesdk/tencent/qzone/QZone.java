package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/** Stand-in for ShareSDK's QZone platform: only its name. */
public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone() {
		super(NAME);
	}
}
