package com.zaldenix.standin;

/**
 * Stand-in for the speech-evaluation SDK that scores a reading, which can't be had here. It
 * scores a recording (16-bit mono PCM) against the sentence from what it can measure: how long
 * the voice sounds against the time the sentence's words need, and how loud it is. A recording
 * with almost no voice is rejected.
 */
public class PronunciationScorer {
	/** a frame this loud (RMS) or louder counts as voice */
	private static final double VOICE_RMS = 500;
	/** a voice this loud (RMS) counts as fully clear */
	private static final double CLEAR_RMS = 3000;
	/** the time a word takes when read at a learner's pace */
	private static final double SECONDS_PER_WORD = 0.4;

	public static class Result {
		public final int score;
		public final boolean rejected;

		Result(int score, boolean rejected) {
			this.score = score;
			this.rejected = rejected;
		}
	}

	public static Result score(String sentence, byte[] pcm, int sampleRate) {
		int frame = sampleRate / 50;
		int voiced = 0;
		double loudness = 0;
		for (int start = 0; start + frame * 2 <= pcm.length; start += frame * 2) {
			double sum = 0;
			for (int i = start; i < start + frame * 2; i += 2) {
				short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
				sum += (double) sample * sample;
			}
			double rms = Math.sqrt(sum / frame);
			if (rms >= VOICE_RMS) {
				voiced++;
				loudness += rms;
			}
		}
		if (voiced < 5) {
			return new Result(voiced * 2, true);
		}
		double voicedSeconds = voiced / 50.0;
		double expected = sentence.trim().split("\\s+").length * SECONDS_PER_WORD;
		double lengthFit = Math.min(voicedSeconds, expected) / Math.max(voicedSeconds, expected);
		double clarity = Math.min(1, loudness / voiced / CLEAR_RMS);
		return new Result((int) Math.round(100 * (0.7 * lengthFit + 0.3 * clarity)), false);
	}
}
