/*
 * Keeps one MediaPlayer that plays the WAV that IseManager.recordPath names for a sentence. It
 * tracks its own stopped, playing and paused state, and completion returns that state to stopped.
 * The player is created on demand by playRecord2 or initPlayer and dropped by
 * stopAndReleasePlayer; after that, the isPlaying, isPausing and isStoppedAndCouldPlay queries
 * return false until the player is created again.
 */
package com.zaldenix.voa.manager;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays back the user's reading of a sentence, the recording that IseManager made.
 */
public class RecordManager {
	private static final int STOPPED = 0, PLAYING = 1, PAUSING = 2;
	private static RecordManager instance;
	private MediaPlayer player;
	private int state = STOPPED;

	public static synchronized RecordManager getInstance(Context context) {
		if (instance == null) {
			instance = new RecordManager();
		}
		return instance;
	}

	public void initPlayer() {
		// Any earlier player is released first, so only one player exists at a time.
		stopAndReleasePlayer();
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				state = STOPPED;
			}
		});
	}

	public void playRecord2(int senIndex) {
		if (player == null) {
			initPlayer();
		}
		try {
			// reset puts the player back to idle, which lets setDataSource be called after an
			// earlier recording has played.
			player.reset();
			player.setDataSource(IseManager.recordPath(senIndex));
			// prepare blocks until the local file is ready. A missing file throws an IOException
			// and leaves the state stopped.
			player.prepare();
			player.start();
			state = PLAYING;
		} catch (IOException e) {
			e.printStackTrace();
			state = STOPPED;
		}
	}

	public void pausePlayRecord() {
		player.pause();
		state = PAUSING;
	}

	public void rePlayRecord() {
		player.start();
		state = PLAYING;
	}

	public void stopPlayRecord2() {
		// stop is called only when the state says playing or paused.
		if (player != null && state != STOPPED) {
			player.stop();
		}
		state = STOPPED;
	}

	public void resetPlayRecord() {
		if (player != null) {
			player.reset();
		}
		state = STOPPED;
	}

	public void stopAndReleasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
		state = STOPPED;
	}

	public boolean isPlaying() {
		return player != null && state == PLAYING;
	}

	public boolean isPausing() {
		return player != null && state == PAUSING;
	}

	public boolean isStoppedAndCouldPlay() {
		return player != null && state == STOPPED;
	}

	public String showPlayerState() {
		return player == null ? "released" : "state " + state;
	}

	/** The recording's length in ms; 0 when none is loaded. */
	public int getDuration() {
		// When stopped it returns 0 without touching the player, which may then be null.
		return state == STOPPED ? 0 : player.getDuration();
	}

	public int getCurrentTime() {
		return state == STOPPED ? 0 : player.getCurrentPosition();
	}
}
