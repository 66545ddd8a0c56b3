/*
 * Reacts to headset broadcasts that carry a "state" extra. On plug-in it shows a toast and starts
 * the shared Background.vv player if the "autoplay" setting is on and the player is idle. On
 * unplug it shows a toast and pauses the player if "autostop" is on and it is playing.
 */
package com.zaldenix.voa.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zaldenix.voa.activity.widget.VideoView;
import com.zaldenix.voa.activity.widget.cdialog.CustomToast;
import com.zaldenix.voa.frame.components.ConfigManager;

public class HeadsetPlugReceiver extends BroadcastReceiver {
    private static final String TAG = HeadsetPlugReceiver.class.getSimpleName();
    /**
     * Unplug events are ignored until this receiver instance has seen a plug-in, so an initial
     * state of 0 gives no toast and no pause.
     */
    private boolean first = true;
    private VideoView vv;

    @Override
    public void onReceive(Context context, Intent intent) {
        vv = Background.vv;
        Log.e(TAG, "first : " + first);
        Log.e(TAG, "name : " + intent.getStringExtra("name"));
        Log.e(TAG, "state : " + intent.getIntExtra("state", 0));
        Log.e(TAG, "microphone : " + intent.getIntExtra("microphone", 0));
        if (intent.hasExtra("state")) {
            if (intent.getIntExtra("state", 0) == 1) {
                CustomToast.showToast(context, "耳机已插入", 1000);
                boolean isAutoPlay = ConfigManager.Instance(context)
                        .loadBoolean("autoplay");
                if (isAutoPlay && !vv.isPlaying()) {
                    vv.start();
                }
                first = false;
            } else if (intent.getIntExtra("state", 0) == 0 && !first) {
                CustomToast.showToast(context, "耳机已拔出", 1000);
                boolean isAutoStop = ConfigManager.Instance(context)
                        .loadBoolean("autostop");
                if (isAutoStop && vv.isPlaying()) {
                    vv.pause();
                }
            }
        }
    }
}
