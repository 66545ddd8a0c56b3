/*
 * Wraps one MediaPlayer and mirrors its lifecycle in the state field, so the study screen can
 * query playback without asking the player. setVideoPath resets the player and starts asynchronous
 * preparation. The player's own callbacks then move state to PREPARED, COMPLETED or back to IDLE
 * and pass the events on to the listeners the caller set. Each control method checks state first,
 * so a call in the wrong state does nothing or returns 0 instead of reaching the player.
 */
package com.zaldenix.voa.activity.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * The study player: a MediaPlayer that keeps its own state, so callers can ask whether it is
 * preparing, playing, paused or done, and may call it in any state.
 */
public class VideoView {
	private static final String TAG = VideoView.class.getSimpleName();
	/**
	 * The values are ordered: isReady treats every state from PREPARED upward (prepared, playing,
	 * paused, completed) as ready, so a new state must be numbered to match.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_COMPLETED = 5;

	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private int state = STATE_IDLE;
	private OnPreparedListener onPreparedListener;
	private OnCompletionListener onCompletionListener;
	private OnBufferingUpdateListener onBufferingUpdateListener;

	public VideoView(Context context) {
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Set before the caller's listener runs, so that listener can already start or
				// seek.
				state = STATE_PREPARED;
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(mp);
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// COMPLETED still counts as ready, which lets start() play the finished article
				// again from the beginning.
				state = STATE_COMPLETED;
				if (onCompletionListener != null) {
					onCompletionListener.onCompletion(mp);
				}
			}
		});
		mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (onBufferingUpdateListener != null) {
					onBufferingUpdateListener.onBufferingUpdate(mp, percent);
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error handled, so MediaPlayer does not also call the
				// completion listener. IDLE turns every control call into a no-op until a new path
				// is set.
				state = STATE_IDLE;
				return true;
			}
		});
	}

	/** Loads a file path or URL and prepares it; the OnPreparedListener hears when it is ready. */
	public void setVideoPath(String path, SurfaceHolder holder) {
		// reset() returns the player to idle whatever it was doing, so a new source can be set
		// even mid-playback. If setDataSource or prepareAsync throws, state stays IDLE and the
		// failure is only logged.
		mediaPlayer.reset();
		state = STATE_IDLE;
		try {
			mediaPlayer.setDataSource(path);
			setmSurfaceHolder(holder);
			mediaPlayer.prepareAsync();
			state = STATE_PREPARING;
		} catch (Exception e) {
			Log.e(TAG, "can't play " + path, e);
		}
	}

	public void setVideoPath(String path) {
		setVideoPath(path, null);
	}

	/** Shows the video on the given surface, or on none. */
	public void setmSurfaceHolder(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
	}

	private boolean isReady() {
		return state >= STATE_PREPARED;
	}

	/** Plays on, or from the start again once the article has ended. */
	public void start() {
		if (isReady()) {
			mediaPlayer.start();
			state = STATE_PLAYING;
		}
	}

	public void pause() {
		// Only a playing player is paused; a call while prepared, paused or completed is ignored.
		if (state == STATE_PLAYING) {
			mediaPlayer.pause();
			state = STATE_PAUSED;
		}
	}

	public void seekTo(int msec) {
		if (isReady()) {
			mediaPlayer.seekTo(msec);
		}
	}

	public int getCurrentPosition() {
		// Returns 0 until the player reaches a ready state.
		return isReady() ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return isReady() ? mediaPlayer.getDuration() : 0;
	}

	public boolean isPlaying() {
		return state == STATE_PLAYING;
	}

	public boolean isPausing() {
		return state == STATE_PAUSED;
	}

	public boolean isCompleted() {
		return state == STATE_COMPLETED;
	}

	public boolean isPreparing() {
		return state == STATE_PREPARING;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		onCompletionListener = l;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		onBufferingUpdateListener = l;
	}
}
