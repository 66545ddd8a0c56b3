/*
 * Each playUrl releases any earlier MediaPlayer and prepares the new source asynchronously.
 * Playback starts in onPrepared; on completion the player is released and listener.playCompletion
 * is called. If the source can't be set or preparation can't start, the player is released and
 * listener.playFaild is called.
 */
package com.zaldenix.discoverlib.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.zaldenix.discoverlib.callback.OnPlayStateChangedListener;

/**
 * Plays one sound file or URL once, telling the listener, if any, when it fails or ends.
 */
public class Player {
	private final OnPlayStateChangedListener listener;
	private MediaPlayer mediaPlayer;

	public Player(Context context, OnPlayStateChangedListener listener) {
		this.listener = listener;
	}

	public void playUrl(String url) {
		// Releasing first means a new call cuts off any sound still playing.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					// Clearing the field keeps a later playUrl from releasing a player that is
					// already released.
					mediaPlayer = null;
					if (listener != null) {
						listener.playCompletion();
					}
				}
			});
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e("Player", "can't play " + url, e);
			mediaPlayer.release();
			mediaPlayer = null;
			if (listener != null) {
				listener.playFaild();
			}
		}
	}
}
