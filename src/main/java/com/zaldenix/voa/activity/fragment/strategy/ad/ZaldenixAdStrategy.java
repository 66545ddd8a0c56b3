/*
 * Puts ads into the news list. Before the first init, buildWorkAdapter wraps the card-list source
 * in an ad adapter built from the stored context and positions. Init installs an adapter only
 * once, until undoInit clears the flag.
 */
package com.zaldenix.voa.activity.fragment.strategy.ad;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zaldenix.voa.adapter.ZaldenixAdAdapter;
import com.zaldenix.voa.adapter.NewCardListAdapter;

import java.util.List;

public class ZaldenixAdStrategy extends NonVipStrategy {
    private Context mContext;
    /**
     * Ad positions handed to each new ZaldenixAdAdapter; the list reference is stored as given.
     */
    private List<Integer> adpos;

    public ZaldenixAdStrategy(Context context, List<Integer> pos) {
        mContext = context;
        adpos = pos;
    }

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
            BaseAdapter adapter
    ) {
        // Before init, wraps the source in an ZaldenixAdAdapter with the ad positions; sAdapter must
        // be a NewCardListAdapter or the cast throws.
        return !isAlreadyInited ? new ZaldenixAdAdapter(mContext, (NewCardListAdapter) sAdapter, adpos) : adapter;
    }
}
