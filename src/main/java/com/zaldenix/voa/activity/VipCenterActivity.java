/*
 * Shows a member page with two panels: a logged-out panel with a login button, or a logged-in
 * panel with avatar, name, VIP state, expiry and a grid of VIP rights. Each resume with a
 * logged-in user calls autoRefresh. Offline, autoRefresh shows a network toast and draws the page
 * from cached config values. Online, it shows the waiting dialog, updates the stored balance and
 * asks AccountManager for the VIP state, whose callback posts message 2 so the handler redraws the
 * page through Assignment. The isvip and refresh fields are shared by this flow and the refresh
 * button.
 */
package com.zaldenix.voa.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.listener.OnResultListener;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.util.NetStatusUtil;
import com.zaldenix.voa.activity.widget.NoScrollGridView;
import com.zaldenix.voa.activity.widget.cdialog.CustomDialog;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.activity.widget.cdialog.WaittingDialog;
import com.zaldenix.voa.adapter.VipRightsAdapter;
import com.zaldenix.voa.frame.components.ConfigManager;
import com.zaldenix.voa.manager.AccountManager;
import com.zaldenix.voa.manager.PayManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

public class VipCenterActivity extends BasicActivity implements View.OnClickListener{
	
	private final static String TAG = VipCenterActivity.class.getSimpleName();
	
	private Context mContext;

    private Button backBtn;
    private ImageButton contact;
    private Button loginBtn;
    private ImageView photo;	//头像
    private TextView username;	//用户名
    private TextView state;	//用户状态
    private TextView deadline;	//用户到期
    private Button buy;
    private CustomDialog waitingDialog;
    private View backView;
    private Button buy_refresh;
    private VipRightsAdapter adapter;
    private View relativeLayout_noLogin,relativetLayout_login;
    private NoScrollGridView viprights;
    /**
     * 1 means VIP and any other value means an ordinary user; it comes from the cached "isvip"
     * config entry or from the refresh callback.
     */
    private int isvip;
    /**
     * True from the start of an online refresh until its callback runs; the refresh button does
     * nothing while it is set.
     */
    private boolean refresh=false;
    
    //客服QQ
    private static final String contactQQ="123456789";

    /**
     * Created on the thread that builds the activity, so callbacks that post here have their UI
     * work run on that thread: 6 shows the dialog, 2 and 4 dismiss it and redraw, 3 and 5 show
     * toasts.
     */
    private Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 6:
				waitingDialog.show();
				break;
			case 2:
				waitingDialog.dismiss();
				Assignment();
				break;
			case 3:
				CustomToast.showToast(mContext, R.string.play_check_network, 1000);
				break;
			case 4:
				waitingDialog.dismiss();
				Assignment();
				break;
			case 5:
				CustomToast.showToast(mContext, R.string.person_vip_limit, 1000);
				break;
			default:
				break;
			}
        };
    };
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.person_home);
		mContext=this;
		// Built before any refresh can post 6 or 2, since those cases use it without a null check.
		waitingDialog=new WaittingDialog().wettingDialog(mContext);
		initview();
	}
    private void initview(){
    	backView=findViewById(R.id.backlayout);
		backView.setBackgroundColor(Constant.getBackgroundColor());
    	
    	relativeLayout_noLogin=findViewById(R.id.relativeLayout_noLogin);
    	relativetLayout_login=findViewById(R.id.relativeLayout_Login);
    	
    	backBtn=(Button) findViewById(R.id.button_back);
    	contact=(ImageButton) findViewById(R.id.btn_contact);
    	loginBtn=(Button) findViewById(R.id.button_to_login);
    	photo=(ImageView) findViewById(R.id.user_photo);
    	username=(TextView) findViewById(R.id.username);
    	state=(TextView) findViewById(R.id.userstate);
    	deadline=(TextView) findViewById(R.id.deadline);
    	buy=(Button) findViewById(R.id.button_buy);
    	buy_refresh=(Button) findViewById(R.id.btn_refresh);
    	viprights=(NoScrollGridView) findViewById(R.id.vip_right_gv);
    	
    	
    	
    	// Must come after the findViewById calls above, or the listeners would be set on null
    	// views.
    	initOnClickListener();
    	initGridview();
    }
    
    private void initGridview(){
    	adapter=new VipRightsAdapter(mContext);
    	viprights.setAdapter(adapter);
    }
    
    private void initOnClickListener(){
    	backBtn.setOnClickListener(this);
    	contact.setOnClickListener(this);
    	loginBtn.setOnClickListener(this);
    	photo.setOnClickListener(this);
    	buy.setOnClickListener(this);
    	buy_refresh.setOnClickListener(this);
    }
    
  //初始化页面信息
    private void Assignment(){
    	username.setText(AccountManager.getInstance().userName);

    	
	    	// The image fades in over 800 ms after a 400 ms delay, and the default avatar is shown
	    	// if loading fails.
	    	DisplayImageOptions options=new DisplayImageOptions.Builder()
			.displayer(new FadeInBitmapDisplayer(800))
			.delayBeforeLoading(400)
			//加载失败显示的图片
			.showImageOnFail(R.drawable.defaultavatar).build();
	    	// URL is the base from Constant, then the user id, then "&size=big"; for id 42 it ends
	    	// in "42&size=big".
	    	ImageLoader.getInstance().displayImage(
	    			Constant.getUserimage()+AccountManager.getInstance().userId+"&size=big", photo,options);
	    	
    	
    	if (isvip == 1) {
    		state.setText("VIP");
    		// A stored validity string containing "2099" is shown as a fixed label instead of the
    		// date itself.
    		if(ConfigManager.Instance(mContext).loadString("validity").contains("2099")){
    			deadline.setText("终身VIP");
    		}else{
    			deadline.setText(ConfigManager.Instance(mContext).loadString("validity"));
    		}
		} else {
			state.setText(R.string.person_common_user);
        	deadline.setText(R.string.person_not_vip);
		}
    }
    
    
    private void autoRefresh(){

    	Log.e(TAG,"start autoRefresh");
    	
    	// With no connection the page is drawn from cached values, and only for a logged-in user.
    	if (!NetStatusUtil.isConnected(mContext)) {
    		Log.e(TAG,"no net");
    		handler.sendEmptyMessage(3);
			if (AccountManager.getInstance().checkUserLogin()) {
	    		isvip = ConfigManager.Instance(mContext).loadInt("isvip");
	    		Assignment();
	    	}
		} else {
			// Goes through the handler rather than calling show directly, so the dialog is opened
			// on the handler's thread.
			handler.sendEmptyMessage(6);
			refresh=true;
			// Runs alongside the VIP request; its result only goes to config and is not awaited
			// here.
			checkAmount();
			Log.e(TAG,"after checkAmount");
			AccountManager.getInstance().VipRefresh(mContext, new AccountManager.VipRefreshListener() {
				
				@Override
				public void onVipRefresh(boolean isVip) {
					if (isVip) {
						refresh=false;
						isvip = 1;
					} else {
						isvip = 0;
						refresh=false;
					}
					// Redraw is posted instead of called, because this callback may not run on the
					// UI thread.
					handler.sendEmptyMessage(2);
				}
			});
		}
    }
    
   	/**
   	 * Checks the network again itself, since it is public and may be called outside autoRefresh.
   	 */
   	public void checkAmount(){
   		if (NetStatusUtil.isConnected(mContext)) {
   			PayManager.getInstance(mContext).checkAmount(AccountManager.getInstance().userId, new OnResultListener() {
   				
   				@Override
   				public void OnSuccessListener(String result) {
   					// The raw result string is stored as the balance under "currUserAmount".
   					ConfigManager.Instance(mContext).putString("currUserAmount", result);
   				}
   				
   				@Override
   				public void OnFailureListener(String error) {
   					// On failure the balance is reset to "0" instead of keeping the previous
   					// value.
   					ConfigManager.Instance(mContext).putString("currUserAmount", "0");
   				}
   			});
   		}
   	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
		// The panel is chosen on every resume, so returning from the login screen switches it.
		if (!AccountManager.getInstance().checkUserLogin()) {
			relativeLayout_noLogin.setVisibility(View.VISIBLE);
			relativetLayout_login.setVisibility(View.GONE);
		}
		else{
	    	relativeLayout_noLogin.setVisibility(View.GONE);
	    	relativetLayout_login.setVisibility(View.VISIBLE);
	    	// Loaded from cache first; autoRefresh then either reloads it offline or replaces it
	    	// in the VIP callback.
	    	isvip = ConfigManager.Instance(mContext).loadInt("isvip");
			autoRefresh();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.user_photo) {
			Intent intent=new Intent();
			intent.setClass(mContext, UpLoadImageActivity.class);
			intent.putExtra("reguid", AccountManager.getInstance().userId);
			startActivity(intent);
			// This page is closed, so it is only rebuilt when the user opens it again.
			finish();
		} else if (id == R.id.button_to_login) {
			Intent loginintent=new Intent();
			loginintent.setClass(mContext, LoginActivity.class);
			startActivity(loginintent);
		} else if (id == R.id.button_back) {
			finish();
		} else if (id == R.id.btn_contact) {
			// Opens a chat link for the contact number through whatever app handles this URI
			// scheme.
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + contactQQ;
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else if (id == R.id.button_buy) {
			Intent intent=new Intent();
			intent.setClass(mContext, BuyVipActivity.class);
			startActivity(intent);
		} else if (id == R.id.btn_refresh) {
			Log.e(TAG,""+AccountManager.getInstance().checkUserLogin());
			if (AccountManager.getInstance().checkUserLogin()) {
				// Skips a second request while the previous one has not yet called back.
				if (!refresh) {
					autoRefresh();
				}
			}
			else{
				CustomToast.showToast(mContext, R.string.person_login, 1000);
			}
		}

	}
}
