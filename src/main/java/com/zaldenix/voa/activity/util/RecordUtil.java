package com.zaldenix.voa.activity.util;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;

/**
 * Records the microphone as AMR into a file, showing the loudness as the level of an image
 * (1 to 7) while it records.
 */
public class RecordUtil {
	private final File file;
	private final ImageView levelView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaRecorder recorder;

	private final Runnable showLevel = new Runnable() {
		@Override
		public void run() {
			if (recorder != null) {
				// getMaxAmplitude gives 0 to 32767 since its last call, so the level runs 1 to 7:
				// 16384 gives 1 + 98304/32767 = 4.
				levelView.setImageLevel(1 + recorder.getMaxAmplitude() * 6 / 32767);
				// Repeats every 200 ms until recorder is null.
				handler.postDelayed(this, 200);
			}
		}
	};

	public RecordUtil(File file, ImageView levelView) {
		this.file = file;
		this.levelView = levelView;
	}

	public void startRecord() {
		// The output folder must exist before prepare.
		file.getParentFile().mkdirs();
		recorder = new MediaRecorder();
		try {
			// MediaRecorder takes source, then format, then encoder, then file, all before
			// prepare.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getPath());
			recorder.prepare();
			recorder.start();
			handler.post(showLevel);
		} catch (Exception e) {
			e.printStackTrace();
			// After a failure recorder is null again, so stopRecord does nothing.
			recorder.release();
			recorder = null;
		}
	}

	/** Ends the recording; nothing happens when none was started. */
	public void stopRecord() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stopped too soon after the start: there is no recording
			file.delete();
		}
		recorder.release();
		recorder = null;
		handler.removeCallbacks(showLevel);
	}
}
