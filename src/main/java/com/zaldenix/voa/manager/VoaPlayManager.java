/*
 * Plays one sentence on the shared Background.vv player. playSen takes the start and end in ms
 * from voaDetailsTemp in VoaDataManager, seeks and starts. A runnable on the main looper then
 * checks every 50 ms and stops at the end. Pause and stop remove that check and replay adds it
 * again, while state records which of the three was called last.
 */
package com.zaldenix.voa.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaldenix.voa.activity.sqlite.mode.VoaDetail;
import com.zaldenix.voa.service.Background;

import java.util.List;

/**
 * Plays one sentence of the open article on the shared player and stops by itself at the
 * sentence's end (the next sentence's start when it has no end).
 */
public class VoaPlayManager {
	private static final int STOPPED = 0, PLAYING = 1, PAUSING = 2;
	private static VoaPlayManager instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int state = STOPPED;
	private int startMs, endMs;

	private final Runnable stopAtEnd = new Runnable() {
		@Override
		public void run() {
			// Once the position reaches endMs, playback stops; until then the check is posted
			// again.
			if (Background.vv.getCurrentPosition() >= endMs) {
				stopPlaySen();
			} else {
				handler.postDelayed(this, 50);
			}
		}
	};

	public static synchronized VoaPlayManager getInstance(Context context) {
		if (instance == null) {
			instance = new VoaPlayManager();
		}
		return instance;
	}

	public void playSen(int senIndex) {
		List<VoaDetail> details = VoaDataManager.getInstance().voaDetailsTemp;
		VoaDetail sentence = details.get(senIndex);
		// Sentence times are in seconds, so a startTime of 12.5 becomes 12500 ms.
		startMs = (int) (sentence.startTime * 1000);
		// An endTime of 0 counts as no end. The next sentence's start is used instead, or the
		// track's duration for the last sentence.
		if (sentence.endTime != 0) {
			endMs = (int) (sentence.endTime * 1000);
		} else if (senIndex + 1 < details.size()) {
			endMs = (int) (details.get(senIndex + 1).startTime * 1000);
		} else {
			endMs = Background.vv.getDuration();
		}
		Background.vv.seekTo(startMs);
		rePlaySen();
	}

	public void pausePlaySen() {
		Background.vv.pause();
		// The check is removed so that it can't stop the sentence while it is paused.
		handler.removeCallbacks(stopAtEnd);
		state = PAUSING;
	}

	public void rePlaySen() {
		Background.vv.start();
		state = PLAYING;
		// The first check runs on the main looper soon after playback starts.
		handler.post(stopAtEnd);
	}

	public void stopPlaySen() {
		Background.vv.pause();
		handler.removeCallbacks(stopAtEnd);
		state = STOPPED;
	}

	public boolean isStoppedAndCouldPlay() {
		// Beyond being stopped, it also needs the player to exist and not be preparing.
		return state == STOPPED && Background.vv != null && !Background.vv.isPreparing();
	}

	public boolean isPlaying() {
		return state == PLAYING;
	}

	public boolean isPausing() {
		return state == PAUSING;
	}

	public String showBackVideoviewState() {
		return "state " + state + ", player " + (Background.vv.isPlaying() ? "playing" : "not playing");
	}

	/** The sentence's length, in ms. */
	public long getDuration() {
		// For example, 12500 to 15000 gives 2500.
		return endMs - startMs;
	}

	/** How far into the sentence the player is, in ms. */
	public long getCurTime() {
		// Measured from startMs, so the value is relative to the sentence and not to the track.
		return Background.vv.getCurrentPosition() - startMs;
	}
}
