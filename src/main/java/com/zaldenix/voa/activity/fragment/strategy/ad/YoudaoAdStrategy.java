package com.zaldenix.voa.activity.fragment.strategy.ad;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * The Youdao ad network's strategy. Its SDK can't be had, so the list is shown without its ads.
 */
public class YoudaoAdStrategy extends NonVipStrategy {
    /**
     * context and pos are not used.
     */
    public YoudaoAdStrategy(Context context, List<Integer> pos) {
    }

    @Override
    public void init(ListView lv, BaseAdapter adapter) {
        // The plain adapter is set only once; later calls keep it.
        if (!isAlreadyInited) {
            lv.setAdapter(adapter);
            isAlreadyInited = true;
        }
    }

    @Override
    public BaseAdapter buildWorkAdapter(BaseAdapter sAdapter, BaseAdapter wAdapter) {
        // Returns sAdapter until init has run, and wAdapter after.
        return !isAlreadyInited ? sAdapter : wAdapter;
    }
}
