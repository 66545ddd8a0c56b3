package com.zaldenix.voa.activity.widget.subtitle;

/**
 * Hears a tapped word or sentence of the subtitles.
 */
public interface TextPageSelectTextCallBack extends
		com.zaldenix.discoverlib.subtitle.TextPageSelectTextCallBack {
}
