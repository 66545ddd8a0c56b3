package com.zaldenix.voa.activity.widget.subtitle;

import com.zaldenix.discoverlib.subtitle.Subtitle;

/**
 * An article's subtitles, one per sentence.
 */
public class SubtitleSum extends com.zaldenix.discoverlib.subtitle.SubtitleSum {
	/** How many sentences have begun by the given time (0 before the first). */
	public int getParagraph(double seconds) {
		// This always counts by the library's Subtitle.LANG_CH times.
		return getParagraph(seconds, Subtitle.LANG_CH);
	}
}
