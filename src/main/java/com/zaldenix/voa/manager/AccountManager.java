/*
 * Keeps one process-wide account state. login sends a LoginRequest through the application's
 * Volley queue, and its response callback fills the user fields, stores the VIP flag, expiry and
 * points in ConfigManager, broadcasts ACTION_LOGIN and posts toast codes to handler.
 * checkUserLogin and isVip read the in-memory state while the network is up, and fall back to
 * stored credentials and the stored "isvip" value when it is down. VipRefresh re-queries VIP
 * status for the current userName, and loginOut resets the fields and the stored VIP values.
 * Callers reach it through the synchronized getInstance.
 */
package com.zaldenix.voa.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zaldenix.discoverlib.util.GetLocation;
import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.listener.RequestCallBack;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.util.NetStatusUtil;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.frame.crash.CrashApplication;
import com.zaldenix.voa.protocol.LoginRequest;
import com.zaldenix.voa.protocol.UserInfoRefreshRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountManager {
	//确保正常登录只有一个AccountManager
	private static AccountManager instance;
	/**
	 * 页面登录成功后发送此广播
	 */
	public static final String ACTION_LOGIN = "user_login";
	public static final String EXTRAS_UID = "uid";
	public static final String EXTRAS_UNAME = "username";
	private LoginRequest loginRequest;
	/**
	 * Set to LOGIN_STATUS_LOGIN only by a successful login response and back to unlogin by
	 * loginOut; checkUserLogin reads it while online.
	 */
	private int loginStatus = LOGIN_STATUS_UNLOGIN;
	//登录成功标志
	private boolean loginSuccess = false;
	public int userId;
	public String userName;
	public String userPwd;
	public String amount;
	private String userImg;
	/**
	 * Static, unlike the other user fields; written by login, VipRefresh and loginOut, and
	 * returned by isVip while online.
	 */
	private static boolean isvip;
	private String validity;
	private static final String TAG = AccountManager.class.getSimpleName();
	//用操作值来判断用户的登录状态
	private static final int LOGIN_STATUS_LOGIN = 1;
	private static final int LOGIN_STATUS_UNLOGIN = 0;
	/**
	 * 位置坐标
	 */
	public String latitude,longitude;

	private AccountManager(){}
	
	
	
	
	/**
	 * 同步获取单例
	 */
	public synchronized static AccountManager getInstance(){
		// Created on first call; the synchronized method keeps two threads from each building an
		// instance.
		if(instance == null){
			instance = new AccountManager();
		}
		return instance;
	}
	
	/**
	 * 先根据网络分两种情况分别判断相应的登录状态
	 * @return
	 */
	public boolean checkUserLogin(){
		boolean result;
		Context context = CrashApplication.getInstance();
		// Online, only a successful login in this process counts; offline, credentials stored by
		// saveUserNameAndPwd are enough.
		if(NetStatusUtil.isConnected(context)){
			if (loginStatus == LOGIN_STATUS_LOGIN) {
				result = true;
			} else{
				result = false;
			}
		}else{
			if (checkOffLineLogin(context)){
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 
	 * 登录判断
	 * 原理:判断账号密码是否存储过
	 * @param context
	 * @return
	 */
	public boolean checkOffLineLogin(Context context){
		boolean isLogin = false;
		// Both stored values must be non-empty; on success userName is also reloaded from storage,
		// so offline callers still have a name.
		if(!"".equals(ConfigManager.Instance(context).loadString("userName"))
				&&!"".equals(ConfigManager.Instance(context).loadString("userPwd"))){
			userName = ConfigManager.Instance(context).loadString("userName");
			isLogin = true;
		}
		
		return isLogin;
	}
	
	/**
	 * 
	 * 登录函数
	 * @param context
	 * @param uName	用户名
	 * @param uPwd
	 * @param rc
	 * @return
	 */
	public boolean login(final Context context,
			String uName,String uPwd,final RequestCallBack rc){
		return login(context, uName, uPwd, rc, true);
	}

	/**
	 *
	 * 登录函数
	 * @param context
	 * @param uName	用户名
	 * @param uPwd
	 * @param rc
	 * @param hastoast 是否发送成功登录Toast
	 * @return
	 */
	public boolean login(final Context context,
						 String uName, String uPwd, final RequestCallBack rc, final boolean hastoast){

		// Fields are overwritten before the request is built, and loginSuccess is cleared so a
		// true left from an earlier login does not carry over.
		userName = uName;
		userPwd = uPwd;
		loginSuccess = false;

		// The first two entries of the location array are passed to LoginRequest in that order.
		String latAndLon[] = GetLocation.getInstance(context).getLocation();

		loginRequest = new LoginRequest(userName, userPwd, latAndLon[0], latAndLon[1],
				new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						/**
						 * 网络连不上
						 */
						if(error instanceof NoConnectionError){

						}
						// Message 2 shows the generic login-failed toast; rc still receives the
						// request so the caller can inspect it.
						handler.sendEmptyMessage(2);
						if(rc != null)
							rc.requestResult(loginRequest);
					}
				},new RequestCallBack() {

					@Override
					public void requestResult(Request r) {
						LoginRequest rr = (LoginRequest)r;
						//用户登录成功
						if(rr.isLoginSuccess()){
							// On success the uid, avatar path and the server's username replace
							// the fields, and loginStatus is what later makes checkUserLogin
							// return true online.
							userId = rr.uid;
							loginSuccess = true;
							//登录状态存储
							loginStatus = LOGIN_STATUS_LOGIN;
							//用户头像路径
							userImg = rr.imgsrc;
							userName = rr.username;
							//这里填写VIP的处理
							if ("1".equals(rr.vip)){
								isvip = true;
								Log.e(TAG,"Login success and set vip");
								/**
								 * VIP过期时间换算
								 */
								Date date = new Date(Long.parseLong(rr.validity)*1000L);
								SimpleDateFormat sdfDateFormat = new SimpleDateFormat("yyyy-MM-dd");
								ConfigManager.Instance(context).putInt("isvip",isvip?1:0);
								validity = sdfDateFormat.format(date);
								ConfigManager.Instance(context).putBoolean("highspeed_download",true);
								ConfigManager.Instance(context).putString("validity",validity);

							}else {
								// A non-VIP login clears the stored VIP flag, expiry text and
								// high-speed download flag.
								ConfigManager.Instance(context).putInt("isvip",0);
								ConfigManager.Instance(context).putString("validity","");
								ConfigManager.Instance(context).putBoolean("highspeed_download",false);
							}

							//触发登录事件
							Intent intent = new Intent(ACTION_LOGIN);
							intent.putExtra(EXTRAS_UNAME, userName);
							intent.putExtra(EXTRAS_UID, userId);
							context.sendBroadcast(intent);

							//用户总积分
							ConfigManager.Instance(context).putString("currUserAmount", rr.amount);ConfigManager.Instance(context).putString("lastLogin", System.currentTimeMillis()+"");
							// Message 4 shows the welcome toast; the handler reads userName when
							// it runs, which is the server's name set above.
							if(hastoast)
								handler.sendEmptyMessage(4);
							if(rc != null)
								rc.requestResult(loginRequest);
						}else{
							//登录失败
							int errNum = Integer.parseInt(rr.result);
							Log.i(TAG, "error result : " + errNum);

							Message msg = handler.obtainMessage(1);
							msg.obj = errNum;
							handler.sendMessage(msg);
							loginSuccess = false;
							if(rc != null)
								rc.requestResult(loginRequest);

						}
					}
				});

		/**
		 * 将该请求放入到发送请求队列里
		 */
		CrashApplication.getInstance().getQueue().add(loginRequest);
		// The request is only queued here; the outcome reaches rc through the callbacks above once
		// Volley delivers the response.
		return loginSuccess;
	}



	/**
	 * 用户退出
	 * @return
	 */
	public boolean loginOut(){
		// Resets the in-memory user fields and the stored isvip and validity values; the
		// credentials saved by saveUserNameAndPwd stay in storage, so checkOffLineLogin can still
		// succeed while offline.
		loginStatus = LOGIN_STATUS_UNLOGIN;
		userId = 0;
		userName = null;
		userImg = null;
		userPwd = null;
		isvip = false;
		validity = "";
		ConfigManager.Instance(CrashApplication.getInstance()).putInt("isvip", isvip?1:0);
		ConfigManager.Instance(CrashApplication.getInstance()).putString("validity", validity);
		return true;
	}
	
	/**
	 * 先退出再重新登录
	 * @param context
	 * @param uName
	 * @param uPwd
	 * @return
	 */
	public boolean replaceUserLogin(Context context,String uName,String uPwd){
		// loginOut always returns true, so the result is whatever login returns.
		if(loginOut() && login(context,uName, uPwd,null)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 记录用户登录成功的用户名和密码
	 * @param userName
	 * @param userPwd
	 */
	public void saveUserNameAndPwd(String userName ,String userPwd){
		ConfigManager.Instance(CrashApplication.getInstance()).putString("userName", userName);
		ConfigManager.Instance(CrashApplication.getInstance()).putString("userPwd", userPwd);
	}
	
	/**
	 * 
	 * 获取存储的用户名和密码,index=0:userName;index=1:userPwd
	 * @param mContext
	 * @return
	 */
	public String[] getUserNameAndPwd(Context mContext){
		String[] loginId = {ConfigManager.Instance(mContext).loadString("userName"),
							ConfigManager.Instance(mContext).loadString("userPwd")};
		return loginId;
	}
	
	
	public void VipRefresh(final Context context, final VipRefreshListener listener){
		// Queries by the current userName; when the request is not successful nothing is stored
		// and the listener is not called.
		UserInfoRefreshRequest urq = new UserInfoRefreshRequest(userName, Constant.getAppid(), new RequestCallBack() {
			@Override
			public void requestResult(Request r) {
				//VIP的判断
				UserInfoRefreshRequest res= (UserInfoRefreshRequest) r;
				if (res.isRequestSuccessful()){
					//VIP的有效期刷新
					if (res.vipStatus){
						isvip = true;
						// expireTime is treated as seconds and scaled to milliseconds before being
						// formatted as yyyy-MM-dd.
						Date date = new Date(res.expireTime*1000L);
						SimpleDateFormat sdfDateFormat = new SimpleDateFormat("yyyy-MM-dd");
						ConfigManager.Instance(context).putInt("isvip",isvip?1:0);
						validity = sdfDateFormat.format(date);
						Log.e("vip time", validity);
						ConfigManager.Instance(context).putString("validity",validity);
						if (listener != null){
							listener.onVipRefresh(true);
						}
					}else{
						isvip = false;
						ConfigManager.Instance(context).putInt("isvip",0);
						ConfigManager.Instance(context).putString("validity","");
						if (listener != null){
							listener.onVipRefresh(false);
						}
					}
					Log.e(TAG, res.amount+"");
					// Points are stored for both VIP and non-VIP responses.
					ConfigManager.Instance(context).putString("currUserAmount", res.amount+"");
				}
			}
		});
		CrashApplication.getInstance().getQueue().add(urq);



	}

	public boolean isVip(Context context){
		boolean isVip;
		// Offline, the answer comes from storage and needs saved credentials; without them the
		// user is never a VIP.
		if (!NetStatusUtil.isConnected(context)){
			if(checkOffLineLogin(context)){
				//无网情况下可以检测VIP状态

				isVip = ConfigManager.Instance(context).loadInt("isvip")==1;
			}else {

				isVip = false;
			}
		}else {

			// While online this returns the static isvip kept by login, VipRefresh and loginOut.
			isVip = !NetStatusUtil.isConnected(context)?false:isvip;
		}
		return isVip;
	}
	public interface VipRefreshListener{
		public void onVipRefresh(boolean isVip);
	}
	/**
	 * Built with the no-argument constructor, so it handles messages on the Looper of the thread
	 * that first creates the singleton. Codes: 1 is a login error with an Integer in obj, 2 a
	 * request error, 3 the VIP limit, 4 the welcome message.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1:
					int errNum = (Integer) msg.obj;
					// Codes 102 and 103 have their own texts; every other code gets the general
					// one.
					if (errNum == 102) {
						CustomToast.showToast(CrashApplication.getInstance(),
								R.string.acc_mana_info102, 1000);
					} else if (errNum == 103) {
						CustomToast.showToast(CrashApplication.getInstance(),
								R.string.acc_mana_info103, 1000);
					} else {
						CustomToast.showToast(CrashApplication.getInstance(),
								R.string.acc_mana_info1, 1000);
					}
					break;
				case 2:
					CustomToast.showToast(
							CrashApplication.getInstance(),
							R.string.login_faild, 1000);
					break;
				case 3:
					CustomToast.showToast(CrashApplication.getInstance(), R.string.person_vip_limit, 1000);
					break;
				case 4:
					CustomToast.showToast(CrashApplication.getInstance(),
							CrashApplication.getInstance().getResources().getString(
									R.string.welcome)+userName, 1000);
					break;
				default:
					break;
			}
		}
	};
}
