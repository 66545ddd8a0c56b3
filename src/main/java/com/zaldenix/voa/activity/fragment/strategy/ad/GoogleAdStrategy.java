/*
 * Installs an adapter on the list view only once until undoInit clears the shared flag. Before
 * that, buildWorkAdapter returns the source adapter; afterwards it returns the working one.
 */
package com.zaldenix.voa.activity.fragment.strategy.ad;

import android.widget.BaseAdapter;
import android.widget.ListView;

public class GoogleAdStrategy extends NonVipStrategy {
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
