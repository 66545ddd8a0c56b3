/*
 * Builds the main screen's side menu, showing the user's avatar and greeting, and opens a screen
 * or action for each menu entry. The host activity is kept as the context in onAttach, and a
 * receiver for the "user_login" broadcast is registered on it in onCreate and unregistered in
 * onDestroy. onCreateView inflates the layout, and initView binds the views and routes their
 * clicks to onClick. The user area is refreshed by setUserUI on every resume and again whenever
 * the login broadcast arrives. onResume and onPause bracket the analytics page record for
 * "SlidingMenu".
 */
package com.zaldenix.voa.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldenix.resource.R;
import com.zaldenix.voa.activity.AboutActivity;
import com.zaldenix.voa.activity.Feedback;
import com.zaldenix.voa.activity.FragmentHolderActivity;
import com.zaldenix.voa.activity.HelpUseActivity;
import com.zaldenix.voa.activity.MeActivity;
import com.zaldenix.voa.activity.PreferanceSettingActivity;
import com.zaldenix.voa.activity.setting.Constant;
import com.zaldenix.voa.activity.share.Share;
import com.zaldenix.voa.activity.util.NetStatusUtil;
import com.zaldenix.voa.activity.widget.CircularImageView;
import com.zaldenix.voa.manager.AccountManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面侧边栏
 */
public class MainSlidingMenuFragment extends Fragment implements View.OnClickListener {

    // 界面
    private CircularImageView userImageView;
    private TextView usernameTextView;
    private Button userhomeButton;
    private View aboutUsView;
    private View feedbackView;
    private View setView;
    private View recommandView;
    private View helpuseView;
    private View wordView;
    private View localView;
    /**
     * Host activity saved in onAttach; used to start activities, for the network check, for
     * sharing, and for registering and unregistering the receiver.
     */
    private Context mContext;

    // 功能
    private DisplayImageOptions optionsBuilder = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).displayer(new FadeInBitmapDisplayer(800)).delayBeforeLoading(400).showImageOnFail(R.drawable.defaultavatar).build();

    @Override
    public void onAttach(Activity activity) {
        // Stored before onCreate runs, because onCreate registers the receiver through this
        // context.
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance and paired with the unregister in onDestroy; the
        // filter lets through only the "user_login" action.
        mContext.registerReceiver(loginReceiver,new IntentFilter("user_login"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View settingView  = inflater.inflate(R.layout.fragment_slidingmenu, container, false);
        // Binds the views and click listeners before the view is returned, so onResume can update
        // them through setUserUI.
        initView(settingView);
        return settingView;
    }

    private void initView(View root){
        userImageView = (CircularImageView)root.findViewById(R.id.user_image);
        usernameTextView = (TextView)root.findViewById(R.id.username_textview);
        userhomeButton = (Button)root.findViewById(R.id.userhome_button);
        aboutUsView = root.findViewById(R.id.aboutbook_relativelayout);
        feedbackView = root.findViewById(R.id.feedback_relativelayout);
        setView = root.findViewById(R.id.setting_relativelayout);
        recommandView = root.findViewById(R.id.recommend_relativelayout);
        helpuseView = root.findViewById(R.id.help_relativelayout);
        wordView = root.findViewById(R.id.word_relativelayout);
        localView = root.findViewById(R.id.local_relativelayout);

        // Every menu view shares this fragment as its listener, and onClick tells them apart by
        // view id.
        userImageView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        userhomeButton.setOnClickListener(this);
        setView.setOnClickListener(this);
        recommandView.setOnClickListener(this);
        helpuseView.setOnClickListener(this);
        wordView.setOnClickListener(this);
        localView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is recorded as one page view.
        MobclickAgent.onPageStart("SlidingMenu");
        setUserUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SlidingMenu");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registration in onCreate; unregistering the same receiver twice throws
        // IllegalArgumentException.
        mContext.unregisterReceiver(loginReceiver);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The avatar and the user home button both open MeActivity; the two FragmentHolderActivity
        // entries differ only in the "fragmentname" extra: "word" or "localdownload".
        if (id == R.id.user_image) {
            // 用户头像
            startActivity(new Intent(mContext, MeActivity.class));
        } else if (id == R.id.aboutbook_relativelayout) {
            // 关于书籍
            startActivity(new Intent(mContext, AboutActivity.class));
        } else if (id == R.id.userhome_button) {
            // 用户中心
            startActivity(new Intent(mContext, MeActivity.class));
        } else if (id == R.id.feedback_relativelayout) {
            // 意见反馈
            startActivity(new Intent(mContext, Feedback.class));
        } else if (id == R.id.setting_relativelayout) {
            // 设置
            startActivity(new Intent(mContext, PreferanceSettingActivity.class));
        } else if (id == R.id.recommend_relativelayout) {
            // 推荐给朋友
            String s = getString(R.string.setting_share1) + Constant.getAppname() +
                    getString(R.string.setting_share2) +
                    "：http://app.example/android/androidDetail.jsp?id=" +
                    Constant.getAppid();
            // The text is built from two string resources, the app name and a detail link ending
            // in the app id, and is handed to Share to send.
            new Share(mContext).prepareMessage(s);
        } else if (id == R.id.help_relativelayout) {
            // 帮助用户
            startActivity(new Intent(mContext, HelpUseActivity.class).putExtra("isFirstInfo", 1));
        } else if (id == R.id.word_relativelayout) {
            // 生词本
            startActivity(new Intent(mContext, FragmentHolderActivity.class).putExtra("fragmentname", "word"));
        } else if (id == R.id.local_relativelayout) {
            // 本地文件
            startActivity(new Intent(mContext, FragmentHolderActivity.class).putExtra("fragmentname", "localdownload"));
        }
    }

    /**
     * 头像显示
     */
    private void setUserUI(){
        // Three outcomes: logged in and online loads the remote avatar; logged in and offline
        // shows the default avatar; logged out shows the default avatar and a login prompt.
        if (AccountManager.getInstance().checkUserLogin()) {
            usernameTextView.setText("欢迎回来   " + AccountManager.getInstance().userName);

            if (NetStatusUtil.isConnected(mContext)) {
                // The URL is the user image base, then the user id, then "&size=big", so user 42
                // gives base + "42&size=big". The options turn off memory and disk caching, so
                // each resume fetches the image again. They wait 400 ms, fade in over 800 ms, and
                // show the default avatar if loading fails.
                ImageLoader
                        .getInstance()
                        .displayImage(
                                Constant.getUserimage()
                                        + AccountManager.getInstance().userId + "&size=big",
                                userImageView, optionsBuilder);
            } else {
                // Skips the request when there is no connection, so the avatar does not stay on
                // whatever image was shown before.
                userImageView.setImageResource(R.drawable.defaultavatar);
            }
        } else {
            userImageView.setImageResource(R.drawable.defaultavatar);
            usernameTextView.setText("在个人中心登录后享受更多学习功能~");
        }
    }

    /**
     * Refreshes the user area right after a login, without waiting for the next onResume.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again, even though the registered filter already allows only
            // "user_login".
            if("user_login".equals(intent.getAction())) {
                setUserUI();
            }
        }
    };
}
