/*
 * Refreshes the splash-screen ad. changeWelcome queues an AdEntryRequest; when the response is
 * successful and its start date has arrived, it stores the ad's key, link and start date in
 * ConfigManager and starts DownLoadAd to fetch the picture.
 */
package com.zaldenix.voa.manager;

import android.content.Context;

import com.android.volley.Request;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.util.DownLoadAd;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.protocol.AdEntryRequest;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @类描述 开屏广告管理类
 */
public class OpenAdManager {
	// 日期格式化
	private static DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	private Context mContext;

	public OpenAdManager(Context context) {
		mContext = context;
	}

	/**
	 * @function 换广告
	 */
	public void changeWelcome() {
		AdEntryRequest request=new AdEntryRequest(new RequestCallBack() {

			@Override
			public void requestResult(Request r) {
				AdEntryRequest rp = (AdEntryRequest) r;
				Date startTime = null, nowDate = new Date();
				try {
					if (rp.isRequestSuccessful()) {
						startTime = sdf.parse(rp.startDate);
						// Ads whose start date is still in the future are ignored, and the stored
						// ad stays as it was.
						if (startTime.getTime() <= nowDate.getTime()) {
							// Drops the first 8 and last 4 characters of the picture path; a
							// 20-character path keeps indexes 8 through 15.
							String adAddr = rp.adPicUrl.substring(8, rp.adPicUrl.length() - 4);
							// 同一图片但开始时间变了，就删除旧的开屏图片
							if (adAddr.equals(ConfigManager.Instance(mContext)
									.loadString("adAddr"))
									&& !ConfigManager.Instance(mContext)
									.loadString("adStartTime")
									.equals(rp.startDate)) {
								File imageFile = new File(Constant.getEnvir()
										+ "/ad/" + adAddr + ".jpg");
								if (imageFile.exists()) {
									imageFile.delete();
								}
							}
							ConfigManager.Instance(mContext).putString("adAddr",
									adAddr);
							ConfigManager.Instance(mContext).putString("startAdLink",
									rp.linkUrl);
							ConfigManager.Instance(mContext).putString("adStartTime",
									rp.startDate);
							String pathAddr = "http://app.example/dev/"
									+ rp.adPicUrl;
							new DownLoadAd().execute(pathAddr, adAddr);
						}
					}
				} catch (ParseException e) {
					// A start date that cannot be parsed ends the handler before any stored value
					// changes.
					e.printStackTrace();
				}
			}
		});
		CrashApplication.getInstance().getQueue().add(request);
	}
}
