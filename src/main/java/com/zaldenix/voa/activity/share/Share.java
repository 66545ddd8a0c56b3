/*
 * Builds and shows a share dialog for either a played item or a single sentence. Each
 * prepareMessage assembles an image path, text, link and site name, then passes them to
 * shareMessage. shareMessage fills a NewOneKeyShare, so a completed share earns credits, adds
 * coordinates when a location fix exists, and shows the dialog. The item variant shares a
 * screenshot; the sentence variant shares the launcher icon written to a file.
 */
package com.zaldenix.voa.activity.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zaldenix.discoverlib.util.GetLocation;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.util.ScreenShot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享
 */
public class Share {
	/**
	 * Handles message 0 by saving a screenshot to the configured address; the handler is bound to
	 * the looper of the constructing thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ScreenShot.savePic(mContext, Constant.getScreenShotAddr());
				break;

			default:
				break;
			}
		};
	};

	private Context mContext;

	public Share(Context mContext) {
		this.mContext = mContext;

	}

	// *
	// * 直接进行分享操作
	// *
	// */
	private void shareMessage(final String imagePath, final String text, final String url, final String site) {

		NewOneKeyShare oks = new NewOneKeyShare(mContext);
		// title标题
		oks.setTitle(site);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		oks.setText(text);
		oks.setImagePath(imagePath);
		oks.setImageUrl(url);
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment("示例学堂的这款应用" + Constant.getAppname() + "真的很不错啊~推荐！");
		// site是分享此内容的网站名称
		oks.setSite(Constant.getAppname());
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);

		// 有定位信息时附带经纬度
		String[] location = GetLocation.getInstance(mContext).getLocation();
		// A coordinate reading "0" means no fix, so both are skipped if either is "0"; index 0 is
		// latitude and index 1 is longitude.
		if (!location[1].equals("0") && !location[0].equals("0")) {
			oks.setLatitude(Float.parseFloat(location[0]));
			oks.setLongitude(Float.parseFloat(location[1]));
		}

		 oks.setSilent(false);

		oks.show(mContext);

	}

	public void prepareMessage(final int position, final String title, final String subTitle) {
		// 先截屏
		handler.sendEmptyMessage(0);

		String imagePath = Constant.getScreenShotAddr();// 图片存放地址
		// 所要分享的文字
		String text = mContext.getString(R.string.study_info) + title + "》[ http://music.example/play.jsp?SongId="
				+ position + " ]" + subTitle;
		// The link ends with the position as its id, so position 5 gives SongId=5; the title
		// doubles as the site name.
		String url = "http://music.example/play.jsp?SongId=" + position;
		String appName = title;
		// 分享之
		shareMessage(imagePath, text, url, appName);

	}

	/**
	 * 单句分享
	 */
	public void prepareMessage(String text) {

		Resources resources = mContext.getResources();
		// The share takes a picture file, so the launcher icon is written out as one.
		String imagePath = Constant.getEnvir() + "/" + resources.getResourceEntryName(R.drawable.ic_launcher) + ".png";
		// The icon is written as a PNG at quality 100; an IOException is only printed, and sharing
		// goes on with the same path.
		try {
			new File(imagePath).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(imagePath);
			BitmapFactory.decodeResource(resources, R.drawable.ic_launcher).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.e("imagePath", imagePath);
		String url = Constant.getAppshareurl();
		String appName = Constant.getAppname();// 所要分享的app的名字
		// 分享之
		shareMessage(imagePath, text, url, appName);
	}
}
