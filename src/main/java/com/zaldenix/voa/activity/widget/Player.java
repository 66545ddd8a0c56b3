package com.zaldenix.voa.activity.widget;

import android.content.Context;

import com.zaldenix.voa.activity.listener.OnPlayStateChangedListener;

/**
 * The library's player for the app's listener: it plays one sound file or URL once, and the
 * listener, if any, hears when it fails or ends. A sound given here starts at once.
 */
public class Player extends com.zaldenix.discoverlib.widget.Player {

	public Player(Context context, final OnPlayStateChangedListener listener, String url) {
		// A null listener is passed on as null. Otherwise each library callback goes to the app's
		// listener.
		super(context, listener == null ? null : new com.zaldenix.discoverlib.callback.OnPlayStateChangedListener() {
			@Override
			public void playFaild() {
				listener.playFaild();
			}

			@Override
			public void playCompletion() {
				listener.playCompletion();
			}
		});
		// With a null url nothing plays until the caller starts a sound.
		if (url != null) {
			playUrl(url);
		}
	}
}
