/*
 * Builds a discovery screen of tappable entries, each of which opens another activity, some from
 * this library and some supplied by the host app. onCreateView first copies three activity classes
 * from the fragment arguments into static fields of Account. initView then uses them to hide the
 * word-collection and friend entries when no class was passed, and the shared click listener uses
 * them to launch those entries. Entries that need a signed-in user check Account.uid and open the
 * login activity class instead while it is zero. mContext, captured in onAttach, is the source
 * context for every Intent.
 */
package com.zaldenix.discoverlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldenix.discoverlib.manager.Account;
import com.zaldenix.discoverlib.util.MD5;

public class DiscoverFragment extends Fragment {
    /**
     * Entry views from the inflated layout; every one is wired to the single shared listener ocl.
     */
    private View news;
    private View exam;
    private View all;
    private View searchWord;
    private View collectWord;
    private View findFriend;
    private View saying;
    private View credit2gift;
    private View vibrate;
    private View choujiang;
    /**
     * Set in onAttach and used as the source context of each Intent built in the click listener.
     */
    private Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment adds no items to the host's options menu.
        this.setHasOptionsMenu(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // These must be stored before initView runs, because initView checks them for null. A
        // missing key yields null, and the static fields keep their values after this fragment is
        // gone.
        Account.loginActivityClass = (Class) getArguments().getSerializable("loginactivity");
        Account.wordActivityClass = (Class) getArguments().getSerializable("wordactivity");
        Account.findFriendActivityClass = (Class) getArguments().getSerializable("friendactivity");

        // With a null parent the view is not attached here; the fragment framework attaches the
        // returned view to its container.
        View view = inflater.inflate(R.layout.discoverlib_main_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // A host with its own action bar hides r1. If the flag is absent, getBoolean returns false
        // and r1 is shown.
        if (getArguments().getBoolean("hasActionBar")) {
            view.findViewById(R.id.r1).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.r1).setVisibility(View.VISIBLE);
        }

        news = view.findViewById(R.id.news);
        news.setOnClickListener(ocl);

        exam = view.findViewById(R.id.exam);
        exam.setOnClickListener(ocl);

        all = view.findViewById(R.id.all);
        all.setOnClickListener(ocl);

        searchWord = view.findViewById(R.id.search_word);
        searchWord.setOnClickListener(ocl);

        saying = view.findViewById(R.id.saying);
        saying.setOnClickListener(ocl);

        collectWord = view.findViewById(R.id.collect_word);
        collectWord.setOnClickListener(ocl);
        // The listener is still attached, but a hidden entry can't be tapped, so the listener
        // never launches a null class from here.
        if (Account.wordActivityClass == null) {
            collectWord.setVisibility(View.GONE);
        }

        findFriend = view.findViewById(R.id.discover_search_friend);
        // Hides both the entry and the discover_friend view when the host passed no friend
        // activity.
        if (Account.findFriendActivityClass == null) {
            findFriend.setVisibility(View.GONE);
            view.findViewById(R.id.discover_friend).setVisibility(View.GONE);
        }
        findFriend.setOnClickListener(ocl);

        vibrate = view.findViewById(R.id.discover_vibrate);
        vibrate.setOnClickListener(ocl);

        choujiang = view.findViewById(R.id.choujiang);
        choujiang.setOnClickListener(ocl);

        credit2gift = view.findViewById(R.id.credit2gift);
        credit2gift.setOnClickListener(ocl);
    }

    /**
     * Only delegates to the superclass, so nothing is refreshed when the user returns to this
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    private View.OnClickListener ocl = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // library resource ids are not constants, so no switch here
            int id = view.getId();
            if (id == R.id.news) {
                Intent intent = new Intent(mContext,
                        AppGround.class);
                // Passes the string resource id as an int extra, unlike the "all" branch, which
                // passes resolved text from getString; AppGround therefore receives an int under
                // "title".
                intent.putExtra("title", R.string.discover_news);
                startActivity(intent);
            } else if (id == R.id.exam) {
                Intent intent = new Intent(mContext,
                        AppGround.class);
                intent.putExtra("title", R.string.discover_exam);
                startActivity(intent);
            } else if (id == R.id.all) {
                Intent intent = new Intent();
                intent.setClass(mContext,
                        Web.class);
                intent.putExtra("url",
                        "http://app.example/android");
                intent.putExtra("title",
                        getString(R.string.discover_about_offical));
                startActivity(intent);
            } else if (id == R.id.collect_word) {
                Intent intent = new Intent();
                intent.setClass(mContext, Account.wordActivityClass)
                        .putExtra("fragmentname", "word");
                startActivity(intent);
            } else if (id == R.id.saying) {
                Intent intent = new Intent();
                intent.setClass(mContext, Saying.class);
                startActivity(intent);
            } else if (id == R.id.discover_search_friend) {
                // A uid of 0 counts as signed out, and the login activity opens instead of the
                // friend finder.
                if (Account.uid != 0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, Account.findFriendActivityClass);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, Account.loginActivityClass);
                    startActivity(intent);
                }
            } else if (id == R.id.choujiang) {
                if (Account.uid != 0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, Web.class);
                    // The token is the MD5.getMD5ofStr result for the uid text followed by a fixed
                    // suffix, so each uid always maps to the same token.
                    intent.putExtra("url",
                            "http://m.example/m_login/present.jsp?uid=" + Account.uid + "&token="
                                    + MD5.getMD5ofStr(Account.uid + "TOKEN_SALT_PLACEHOLDER"));
                    intent.putExtra("title", "示例活动");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, Account.loginActivityClass);
                    startActivity(intent);
                }
            } else if (id == R.id.credit2gift) {
                if (Account.uid != 0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, Web.class);
                    // Sends uid, a fixed platform value and Account.appid, with no token, and
                    // opens only when uid is nonzero.
                    intent.putExtra("url",
                            "http://class.example/ex.jsp?uid=" + Account.uid + "&platform=android&appid=" + Account.appid);
                    intent.putExtra("title", "积分兑换礼品");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, Account.loginActivityClass);
                    startActivity(intent);
                }
            }

        }

    };

    /**
     * Both branches pass the same value as isChecked to BasicActivity.setNight; this method
     * changes none of the fragment's own views.
     */
    public void setNightMode(boolean isChecked) {
        if (isChecked) {
            BasicActivity.setNight(true);
        } else {
            BasicActivity.setNight(false);
        }
    }

}
