/*
 * Uses the same once-only install as the ad strategies, but with no ad wrapping. Init sets the
 * adapter only while the flag is clear. buildWorkAdapter picks the source adapter before init and
 * the working one after.
 */
package com.zaldenix.voa.activity.fragment.strategy.ad;

import android.widget.BaseAdapter;
import android.widget.ListView;

public class VipStrategy extends ShowNewsListContentStrategy {
    @Override
    public void init(
            ListView lv,
            android.widget.BaseAdapter adapter
    ) {
        if (!isAlreadyInited) {
            lv.setAdapter(adapter);
            isAlreadyInited = true;
        }
    }

    @Override
    public BaseAdapter
    buildWorkAdapter(
            BaseAdapter sAdapter,
            BaseAdapter wAdapter
    ) {
        return !isAlreadyInited ? sAdapter : wAdapter;
    }
}
