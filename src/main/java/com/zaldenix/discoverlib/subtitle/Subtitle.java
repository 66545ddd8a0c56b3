/*
 * Holds one timed subtitle or lyric line: its paragraph number, its time offsets, its language and
 * its text.
 */
package com.zaldenix.discoverlib.subtitle;

public class Subtitle {

	public int paragraph; // 段次
	public long millisecond;
	public double pointInTime;
	public static final int LANG_EN=0;
	public static final int LANG_CH=1;
	public int language=LANG_EN;
	public String content;
}
