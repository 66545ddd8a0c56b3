/*
 * Records the user reading a sentence as 16 kHz mono 16-bit microphone audio on a new thread until
 * stopEvaluating clears the flag, and reports the loudness of each buffer it reads. It then writes
 * the audio with a 44-byte WAV header to recordPath, scores it with PronunciationScorer and
 * colours the sentence by the score. There is one shared instance, and the evaluating flag is
 * written by the caller's thread and read by the recording thread. Each getInstance call replaces
 * the handler, so messages go to the handler passed in last. RecordManager plays back the same
 * path.
 */
package com.zaldenix.voa.manager;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.zaldenix.standin.PronunciationScorer;
import com.zaldenix.voa.activity.setting.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the user reading a sentence and scores it. While recording it sends the handler
 * message 2 with the loudness (0 to 100) in arg1; when stopped it keeps the recording as the
 * sentence's WAV file and sends message 6 with the score in arg1 and whether the reading was
 * rejected in obj.
 */
public class IseManager {
	private static final int SAMPLE_RATE = 16000;
	private static IseManager instance;
	private Handler handler;
	/**
	 * It is volatile so that the recording loop, on its own thread, sees the change when
	 * stopEvaluating is called from another thread.
	 */
	private volatile boolean evaluating;
	private SpannableStringBuilder senStyle;

	public static synchronized IseManager getInstance(Context context, Handler handler) {
		if (instance == null) {
			instance = new IseManager();
		}
		instance.handler = handler;
		return instance;
	}

	/** Where the reading of the open article's sentence is kept. */
	public static String recordPath(int senIndex) {
		// The name depends on the voaTemp held by VoaDataManager at the moment of the call. For
		// example, voaid 123 and sentence 4 give record/123_4.wav under the environment directory.
		return Constant.getEnvir() + "/record/" + VoaDataManager.getInstance().voaTemp.voaid + "_" + senIndex
				+ ".wav";
	}

	public boolean isEvaluating() {
		return evaluating;
	}

	public void startEvaluate(final String sentence, final int senIndex) {
		evaluating = true;
		// The path is worked out here on the caller's thread, so the file takes the name of the
		// article that was open when recording started.
		final String path = recordPath(senIndex);
		new Thread(new Runnable() {
			@Override
			public void run() {
				evaluate(sentence, path);
			}
		}).start();
	}

	public void stopEvaluating() {
		evaluating = false;
	}

	/** The last sentence read, coloured by its score. */
	public SpannableStringBuilder getSenStyle() {
		return senStyle;
	}

	private void evaluate(String sentence, String path) {
		// The buffer is the platform minimum or 1024 bytes, whichever is larger. A negative error
		// code from getMinBufferSize also ends up as 1024.
		int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 1024);
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		byte[] buffer = new byte[size];
		recorder.startRecording();
		while (evaluating) {
			int n = recorder.read(buffer, 0, buffer.length);
			if (n > 0) {
				pcm.write(buffer, 0, n);
				int peak = 0;
				// Each sample is little-endian: the low byte is masked to unsigned and the high
				// byte is shifted with its sign. A trailing odd byte is skipped.
				for (int i = 0; i + 1 < n; i += 2) {
					peak = Math.max(peak, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
				}
				// The peak is scaled to a 0–100 range. A peak of 16384 gives 50, and a full-scale
				// -32768 gives abs 32768, which is 100.
				handler.obtainMessage(2, peak * 100 / 32768, 0).sendToTarget();
			} else {
				try {
					// Nothing was read, so the loop waits 20 ms instead of spinning.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		recorder.stop();
		recorder.release();
		byte[] samples = pcm.toByteArray();
		try {
			// A failed save is only logged, and scoring still uses the samples held in memory.
			saveWav(path, samples);
		} catch (IOException e) {
			e.printStackTrace();
		}
		PronunciationScorer.Result result = PronunciationScorer.score(sentence, samples, SAMPLE_RATE);
		senStyle = new SpannableStringBuilder(sentence);
		// A score above 80 is green, 60 to 80 is blue and below 60 is red. For example, a score of
		// 80 is blue.
		int colour = result.score > 80 ? Color.rgb(46, 125, 50) : result.score >= 60 ? Color.rgb(21, 101, 192)
				: Color.rgb(198, 40, 40);
		senStyle.setSpan(new ForegroundColorSpan(colour), 0, sentence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		handler.obtainMessage(6, result.score, 0, result.rejected).sendToTarget();
	}

	private static void saveWav(String path, byte[] samples) throws IOException {
		new File(path).getParentFile().mkdirs();
		// The header holds the RIFF size (36 + data), a 16-byte fmt chunk, PCM format 1, one
		// channel, the rate, a byte rate of rate*2, block align 2, 16 bits and the data length.
		// One second is 32000 bytes, which gives a RIFF size of 32036.
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes()).putInt(36 + samples.length).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
				.putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples.length);
		FileOutputStream out = new FileOutputStream(path);
		out.write(header.array());
		out.write(samples);
		out.close();
	}
}
