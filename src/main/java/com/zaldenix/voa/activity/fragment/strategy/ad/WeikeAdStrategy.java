/*
 * Installs the given adapter on the list once per init cycle. buildWorkAdapter chooses the source
 * adapter until init has run, then the working adapter.
 */
package com.zaldenix.voa.activity.fragment.strategy.ad;

import android.widget.BaseAdapter;
import android.widget.ListView;

public class WeikeAdStrategy extends NonVipStrategy {
    @Override
    public void init(ListView lv, BaseAdapter adapter) {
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
