/*
 * Base for list strategies that share one flag controlling when an adapter is installed.
 */
package com.zaldenix.voa.activity.fragment.strategy.ad;

import android.widget.BaseAdapter;
import android.widget.ListView;

public abstract class ShowNewsListContentStrategy {
    /**
     * Set by each subclass init after setAdapter; undoInit clears it so the next init installs
     * again.
     */
    protected boolean isAlreadyInited = false;

    public abstract void init(ListView lv, BaseAdapter adapter);

    public abstract BaseAdapter buildWorkAdapter(
            BaseAdapter sAdapter,
            BaseAdapter wAdapter
    );

    public void undoInit() {
        isAlreadyInited = false;
    }
}
