/*
 * Setters only put values in a map that show passes on as is. Picking a platform calls onComplete,
 * which is empty here, whereas ShareSDK's own show sends the content to the chosen platform.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's one-key share, which no registry serves and whose platforms can't be
 * reached: it keeps the share's fields, shows the platforms to pick from, and reports the share
 * as completed on the picked one without sending anything.
 */
public class OnekeyShare {
	public static final int ACTION_SHARE = 9;
	private static final String[] PLATFORMS = { Wechat.NAME, WechatMoments.NAME, WechatFavorite.NAME,
			QQ.NAME, QZone.NAME, SinaWeibo.NAME };
	private final HashMap<String, Object> params = new HashMap<String, Object>();

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setLatitude(float latitude) {
		params.put("latitude", latitude);
	}

	public void setLongitude(float longitude) {
		params.put("longitude", longitude);
	}

	public void setSilent(boolean silent) {
		params.put("silent", silent);
	}

	public void show(Context context) {
		new AlertDialog.Builder(context).setTitle(String.valueOf(params.get("title")))
				.setItems(PLATFORMS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onComplete(new Platform(PLATFORMS[which]), ACTION_SHARE, params);
					}
				}).show();
	}

	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
	}
}
