/*
 * Extends the one-key share dialog so that a completed share earns credits. After the parent's
 * completion handling, onComplete picks a share type from the platform and takes the current
 * article id. It then queues an AddCreditsRequest on the application's Volley queue. The request's
 * callback logs and toasts the credits gained and the new total.
 */
package com.zaldenix.voa.activity.share;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Request;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.manager.VoaDataManager;
import com.zaldenix.voa.protocol.AddCreditsRequest;

import java.util.HashMap;

public class NewOneKeyShare extends OnekeyShare {
	/**
	 * Context used for the credit toast, kept from construction.
	 */
	private Context mContext;

	// 对于一些要在分享后回调处理的，这里可以写方法覆盖父类的回调方法
	/**
	 * @param mContext 
	 */
	public NewOneKeyShare(Context mContext) {
		this.mContext=mContext;
	}

	

	@Override
	public void onComplete(Platform platform, int arg0,
			HashMap<String, Object> arg2) {
		super.onComplete(platform, arg0, arg2);
		// The default type 19 covers QZone, Moments, Weibo and any platform not listed; for
		// example, a QQ share becomes 41.
		int sharetype=19;
		String platformName = platform.getName();
		//取得对应的平台名
		if(platformName.equals(QQ.NAME) || platformName.equals(Wechat.NAME)
				||platformName.equals(WechatFavorite.NAME)){
			sharetype=41;
		}else if(platformName.equals(QZone.NAME) ||platformName.equals(WechatMoments.NAME)
				||platformName.equals(SinaWeibo.NAME)){
			sharetype=19;
		}
		// Sharing the app before any article was opened credits article 0.
		int ttsid = VoaDataManager.getInstance().voaTemp == null ? 0
				: VoaDataManager.getInstance().voaTemp.voaid;
		AddCreditsRequest addCreditsRequest=new AddCreditsRequest(AccountManager.getInstance().userId,
				ttsid, sharetype,
				new RequestCallBack() {
					
					@Override
					public void requestResult(Request request) {
						// The callback receives the generic request; the cast reads the credit
						// fields that this same request type fills in.
						AddCreditsRequest addExReq = (AddCreditsRequest) request;
						Log.e(
								"AddIntergralRequest",
								"分享成功获得" + addExReq.addCredit
										+ "积分,您目前获得拥有" + addExReq.totalCredit
										+ "积分");
					
						// The toast stays on screen for 2000 ms.
						CustomToast.showToast(mContext,
									"分享成功获得" + addExReq.addCredit
									+ "积分,您目前获得拥有" + addExReq.totalCredit
									+ "积分", 2000);
					}
				});
		CrashApplication.getInstance()
		.getQueue().add(addCreditsRequest); // 增加积分

	}
	
	
}
